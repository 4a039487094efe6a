/*
 * Hosts the column pager of a home tab: a ViewPager with one child fragment per column, a
 * MagicIndicator tab strip driven by a SearchNavigator, a top bar styled from
 * readApp.uiConfig.getTopSyle() and readApp.carouselStyle, and a popup grid for reordering and
 * subscribing to columns. Column lists arrive through the ColumnEditView callbacks of
 * HomeColumnsPresenter (moveColumn, showSubscribed, showUnsubscribed) and through EventBus events.
 * Each path rewrites the shared columns list and then rebuilds titles, fragments and the pager in
 * that order, so the three lists stay index-aligned. updatePager feeds the adapter and builds the
 * indicator once. onPageSelected sends link and mini-program columns outside the app and returns
 * to the previous page, stops media on the page being left, and reports statistics; public helpers
 * let the host pause or stop media on the current page.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.HomeColumnsPresenter;
import com.galvovex.product.home.presenter.UpdatePresenter;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.HomeColumnIndexMessage;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.bean.TopHotWordsMessage;
import com.galvovex.product.home.bean.TopViewPagerColorEvent;
import com.galvovex.product.home.view.ItemTouchCallback;
import com.galvovex.product.home.view.ColumnEditView;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.home.ui.adapter.ColumnPopupAdapter;
import com.galvovex.product.home.ui.adapter.BaseViewHolder;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.api.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.ui.MemberCenterFragmentActivity;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.search.HotWordsBannerAdapter;
import com.galvovex.product.tvOrbroadcast.ui.TVColumnChannelDetailH5Fragment;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.MiniProgramLauncher;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.multiplechoicealbun.AlbumRedDotUtil;
import com.galvovex.product.view.DragGridView;
import com.galvovex.product.view.SearchNavigator;
import com.galvovex.product.view.ColorLineIndicator;
import com.galvovex.product.view.RoundedStrokeView;
import com.galvovex.product.view.ColorTransitionTitleView;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.galvovex.product.widget.TextBanner;
import com.galvovex.product.widget.TypefaceTextView;
import com.galvovex.product.widget.ColumnTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 栏目页面
 */
public class NewsViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener,ColumnEditView, ColumnPopupAdapter.PopupListener, DragGridView.DragListener {
    /**
     * Id of the column this pager belongs to, read from the "thisAttID" argument. It is passed to
     * HomeColumnsPresenter, forms part of the popup's cache keys, is matched against
     * EventMessage.RedDot ids, and is compared with the id of readApp.columnList.get(0) in
     * updatePager to decide whether the home top bar stays visible.
     */
    public int attId = 0;
    /**
     * Name of the parent column, taken from the arguments. When it differs from topColumnName,
     * ReloadNightModel and onConfigurationChanged treat this pager as a secondary one: they use
     * other_tool_bar_layout instead of home_toolbar_layout, with this name as its title.
     */
    private String parentColumnName = "";
    private String tag2 = "NewsViewPagerFragment";
    /**
     * Index of the selected page. Before the pager exists, moveColumn sets it to the first column
     * whose isSelected is 1, so initIndicator can jump there. After that, onPageSelected keeps it
     * in step with the ViewPager, and showColumnPopup hands it to the popup adapters as their
     * selected position.
     */
    private int currentIndex = 0;
    /**
     * Page shown before the last onPageSelected. onPageSelected returns to it after handing a
     * column to a mini program or to the external link screen.
     */
    private int previousIndex = 0;
    /**
     * titles, columns and fragments are parallel lists: entry i of each describes the same page.
     * updateTitles and createFragments rebuild them from columns, so any change to columns needs
     * both calls and then updatePager to keep tabs, pages and lookups by index aligned.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Column> columns = new ArrayList<>();
    /**
     * Filled by showSubscribed. It is passed to the popup adapter as its second list and cached
     * under the cache_unselected_columns key when the popup reports a data change.
     */
    private ArrayList<Column> unselectedColumns = new ArrayList<>();
    /**
     * Filled by showUnsubscribed. selectCityColumn searches it for the city column and indexes it
     * with citySelectedPos.
     */
    private ArrayList<Column> allColumns = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set to true by the popup's move and data-change callbacks and by setColumnsChanged. The
     * popup's dismiss listener rebuilds the pager only while it is true, and then clears it.
     */
    public boolean columnsChanged = false;
    /**
     * Index of the first column whose style is "205", or -1 until one is found. While it is -1,
     * moveColumn builds the pager at once; otherwise the build waits for showUnsubscribed or
     * selectedColumnComplete, and selectCityColumn writes the chosen city column into this slot.
     */
    private int style205Index = -1;
    /**
     * Saved choices read from the "readerMsg" preferences in lazyLoad, where -1 means none.
     * citySelectedPos indexes allColumns, while rightCitySelectedPos only switches on the cached
     * right-side city column.
     */
    private int citySelectedPos = -1;
    private int rightCitySelectedPos = -1;
    /**
     * One entry per title, appended by buildColorItems, each with a color from a five-color cycle.
     */
    private List<TitleItem> titleItems = new ArrayList<>();
    private BasePresenter presenter = null;
    private NewsFragmentPagerAdapter pagerAdapter;
    private UpdatePresenter homePresenter = null;
    /**
     * The page fragment now shown. updatePager resets it to the first fragment and onPageSelected
     * moves it along. The media and web-view helpers near the end act on it or on the child
     * fragment it holds.
     */
    private Fragment currentFragment;
    /**
     * The page fragment just left; onPageSelected stops its video player or TV video, or pauses
     * its nested web view.
     */
    private Fragment previousFragment;

    private SharedPreferences prefs;
    /**
     * Name of readApp.columnList.get(0), filled in ReloadNightModel. While it stays empty, this
     * pager is treated as the top column's pager and home_toolbar_layout is shown.
     */
    private String topColumnName = "";
    /**
     * Last index passed to a title view's onSelect, so a repeated select callback for the same tab
     * does not reload its icon; -1 before the first selection.
     */
    private int lastTopPos = -1;
    boolean loaded = false;

    /**
     * Handles the taps bound by ButterKnife. The subscribe button opens the column popup and hides
     * the column red dot. The two top buttons open readApp.firstColumn or secondColumn through
     * FragmentFactory, or MemberCenterFragmentActivity when that column's style index is 218. The
     * right column button opens rightColumn, and the search box opens SearchNewsActivity. A branch
     * does nothing when the column it needs is null.
     */
    @OnClick({R.id.rl_news_subcribe,R.id.home_top_right,R.id.home_top_left,R.id.home_column_left,R.id.home_column_right,R.id.logo_left_search_lay})
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.rl_news_subcribe: {
                //点击订阅按钮
                try {
                    // appContext is cast to Activity, so it must be the hosting Activity. Any
                    // exception in this branch, including a failed cast or a failure while
                    // building the popup, is caught and printed instead of ending the tap with a
                    // crash.
                    if (appContext == null || ((Activity) appContext).isFinishing()) {
                        return;
                    }
                    showColumnPopup();
                    columnRedDot.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.home_column_right:{
                //右侧首栏目
                if(rightColumn!=null)
                    FragmentFactory.openColumn(appContext, rightColumn);
                break;
            }
            case R.id.home_column_left:
            case R.id.home_top_left:{
                if (readApp.firstColumn != null) {
                    //会员中心
                    if (readApp.firstColumn.getColumnStyleIndex() == 218) {

                        // Before the member center opens from the left button, "currentPos" is set
                        // to 0 and the current night flag is stored in the "CurrentFragmentFlag"
                        // preferences. commit writes synchronously, so the values are stored
                        // before the activity starts. The right-button path below starts the same
                        // activity without writing them.
                        SharedPreferences sharedPreferences = readApp.getSharedPreferences("CurrentFragmentFlag", 0);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putInt("currentPos", 0);
                        edit.putBoolean("currentNight", readApp.nightMode);
                        edit.commit();

                        Intent intentlead = new Intent();
                        intentlead.setClass(activity, MemberCenterFragmentActivity.class);
                        startActivity(intentlead);
                    } else {
                        FragmentFactory.openColumn(appContext, readApp.firstColumn);
                    }
                    // The top-left red dot is cleared whichever screen was opened, but only when
                    // firstColumn is set.
                    homeTopLeftReddoc.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.home_top_right:
                if (readApp.secondColumn != null) {
                    //会员中心
                    if (readApp.secondColumn.getColumnStyleIndex() == 218) {
                        Intent intentlead = new Intent();
                        intentlead.setClass(activity, MemberCenterFragmentActivity.class);
                        startActivity(intentlead);
                    } else {
                        FragmentFactory.openColumn(appContext, readApp.secondColumn);
                    }
                    home_top_right_reddoc.setVisibility(View.GONE);
                }
                break;
            // The tap opens search only when there are no hot words. With hot words,
            // updateHotWords has replaced the hint text with the rolling banner, and this branch
            // does nothing.
            case R.id.logo_left_search_lay:
                //点击搜索
                if(topWords == null || topWords.size()==0){
                    Intent searchIntent = new Intent();
                    searchIntent.setClass(appContext, SearchNewsActivity.class);
                    startActivity(searchIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created by the first updateHotWords call that finds hot words and attached to
     * textBanner_hotwords; later calls only hand it the new list.
     */
    private HotWordsBannerAdapter hotWordsAdapter;

    /**
     * Null until the first initIndicator call. That call applies the top style, builds the tab
     * adapter and attaches the navigator to mIndicator. While the field is non-null, later
     * initIndicator calls skip all of that.
     */
    private SearchNavigator commonNavigator;


    /**
     * Shows presenter errors as a long toast. The loading and network callbacks further down are
     * left empty.
     */
    @Override
    public void showError(String msg) {
        ToastUtil.showLong(appContext, msg);
    }

    /**
     * Starts this fragment's data flow. It restores the saved city choices, subscribes to events,
     * hides the logo and search views, styles the top bar, and starts HomeColumnsPresenter, whose
     * callbacks then fill the column lists and build the pager.
     */
    @Override
    protected void lazyLoad() {
        prefs = appContext.getSharedPreferences("readerMsg", 0);
        citySelectedPos = prefs.getInt("citySelectedPos", -1);
        rightCitySelectedPos = prefs.getInt("rightCitySelectedPos", -1);
        DebugLog.d(tag, tag + "-onFirstUserVisible-");
        // A pending sticky column choice runs during register and rebuilds the pager, which asks
        // homePresenter for updates, so it is created first.
        homePresenter = new UpdatePresenter(appContext, readApp);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The logo, title and search views stay hidden until updateTopStyle, run from the first
        // initIndicator, shows the ones the top style needs. updatePager hides them again for a
        // pager that does not belong to the first app column.
        hideTopViews();
        initTopBar();
        presenter = new HomeColumnsPresenter(appContext, this, attId, readApp);
        presenter.start();
    }

    /**
     * 首页顶部是否整体透明
     */
    public boolean isTopTransparent() {
        // Transparency applies only while HomeActivity shows its first bottom tab
        // (selectedPosition 0). On any other tab the top counts as opaque whatever
        // isAllTopTransparent holds; initTopBar sets that flag when useTopFrontImage() is true.
        if (((HomeActivity) activity).selectedPosition != 0) {
            return false;
        }
        return isAllTopTransparent;
    }

    /**
     * 首页栏目指示器是否透明
     */
    public boolean isIndicatorTransparent() {
        // Same tab rule as isTopTransparent, applied to the indicator flag. Title colors,
        // indicator colors and the subscribe icon's white variant all follow this result.
        if (((HomeActivity) activity).selectedPosition != 0) {
            return false;
        }
        return isTopIndicatorTransparent;
    }

    /**
     * True when the top style is 0 or 1, the carousel style is not 2, 3, 9 or 10, and uiConfig has
     * a non-blank top front image. In that case initTopBar makes both the top bar and the
     * indicator transparent and lays the image over layout_home_top_view.
     */
    public boolean useTopFrontImage() {
        return (readApp.uiConfig.getTopSyle() == 0 || readApp.uiConfig.getTopSyle() == 1) && readApp != null
                && readApp.uiConfig != null
                && readApp.carouselStyle != 2 && readApp.carouselStyle != 3 && readApp.carouselStyle != 9 && readApp.carouselStyle != 10
                && !StringUtils.isBlank(readApp.uiConfig.getTopFrontImage());
    }

    /**
     * Styles the top bar from readApp.uiConfig and readApp.carouselStyle. It first sets up the
     * gradient layers behind the bar. Then, for top styles 0 and 1 only, it sets the divider,
     * logo, logo and search-box sizes, toolbar background, search-box colors, right-button size
     * and front image. It reads isNight, isGray and themeColor as they stand when lazyLoad calls
     * it.
     */
    public void initTopBar() {
        if (useTopFrontImage()) {
            isAllTopTransparent = true;
            isTopIndicatorTransparent = true;
        }
        // With a transparent top, carousel styles 2, 3, 9 and 10 draw their own gradient layers
        // behind the bar, and the other styles hide both layers. An opaque top hides them too.
        if (isAllTopTransparent) {
            if (readApp.carouselStyle != 2 && readApp.carouselStyle != 3 && readApp.carouselStyle != 9 && readApp.carouselStyle != 10) {
                view_gradientbg.setVisibility(View.GONE);
                view_gradientbg_below.setVisibility(View.GONE);
            } else {
                view_gradientbg.setVisibility(View.VISIBLE);
                appContext.getResources().getDimension(R.dimen.statusbar_view_height);
                DensityUtil.dip2px(appContext, 88f);
                String aspectRatio = getResources().getString(R.string.headrviewAspectRatio);
                try {
                    Float.valueOf(aspectRatio).floatValue();
                } catch (Exception e) {
                }
                WindowManager wm = ((Activity) appContext).getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int mScreenWidth = outMetrics.widthPixels;
                if (readApp.carouselStyle == 9 || readApp.carouselStyle == 10) {
                    DensityUtil.dp2px(appContext, 30f);
                }
                // The lower gradient layer is stretched to the full parent height, so its color
                // shows beneath the transparent bar and indicator.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_gradientbg_below.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view_gradientbg_below.setLayoutParams(layoutParams);
                view_gradientbg_below.setVisibility(View.VISIBLE);
                // Falls back to a fixed red when uiConfig has no theme color. The gradient is
                // drawn only when the top is really transparent, that is, on HomeActivity's first
                // tab.
                String topColor = readApp.uiConfig != null && !StringUtils2.isEmpty(readApp.uiConfig.getThemeColor())
                        ? readApp.uiConfig.getThemeColor() : "#D24844";
                if (isTopTransparent()) {
                    applyTopGradient(Color.parseColor(topColor));
                }
            }
        } else {
            view_gradientbg.setVisibility(View.GONE);
            view_gradientbg_below.setVisibility(View.GONE);
        }
        // Everything below applies only to top styles 0 and 1. Header buttons for every style,
        // including style 2, are set up later by updateTopStyle.
        if (readApp.uiConfig.getTopSyle() == 0 || readApp.uiConfig.getTopSyle() == 1) {
            if (!isNight) {
                home_mainview_split.setBackgroundColor(appContext.getResources().getColor(R.color.home_top_divider));
            } else {
                home_mainview_split.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
            }
            if (readApp.uiConfig.getLogo() != null) {
                // In gray mode the logo load adds a bitmap transformation. Both loads cache on
                // disk and fall back to title_logo on error.
                if (isGray) {
                    Glide.with(this).load(readApp.uiConfig.getLogo()).fitCenter().crossFade().bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(appContext)})
                            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.title_logo).into(img_home_title);
                } else {
                    Glide.with(this).load(readApp.uiConfig.getLogo()).fitCenter().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.title_logo).into(img_home_title);
                }
            }
            // Logo and search-box sizes depend on whether a right button exists. Top style 0 with
            // secondColumn gives a 110dp logo and a 29dp-tall search box without margins, leaving
            // room for the button. Without secondColumn the logo is 120dp and the box gets a
            // 12.5dp right margin. Weight 0 lets the fixed width take effect inside the
            // LinearLayout.
            if (readApp.uiConfig.getTopSyle() == 0 && readApp.secondColumn != null) {
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) img_home_title.getLayoutParams();
                titleParams.width = DensityUtil.dp2px(appContext, 110f);
                titleParams.weight = 0f;
                img_home_title.setLayoutParams(titleParams);
                LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) logo_left_search_lay.getLayoutParams();
                searchParams.height = DensityUtil.dp2px(appContext, 29f);
                searchParams.setMargins(0, 0, 0, 0);
                logo_left_search_lay.setLayoutParams(searchParams);
            } else if (readApp.uiConfig.getTopSyle() == 0) {
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) img_home_title.getLayoutParams();
                titleParams.width = DensityUtil.dp2px(appContext, 120f);
                titleParams.weight = 0f;
                img_home_title.setLayoutParams(titleParams);
                LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) logo_left_search_lay.getLayoutParams();
                searchParams.setMargins(0, 0, DensityUtil.dp2px(appContext, 12.5f), 0);
                logo_left_search_lay.setLayoutParams(searchParams);
            }
            // Opaque top: the background is white in display mode 1 and the theme color otherwise,
            // and the top image is drawn over it when one is configured. The height becomes the
            // status-bar dimension plus 51dp. For example, with a 75px status-bar dimension at 3x
            // density, 51dp is about 153px, so the bar is about 228px tall.
            if (!isTopTransparent()) {
                if (readApp != null && readApp.displayMode == 1) {
                    home_toolbar_all_layout.setBackgroundColor(Color.WHITE);
                } else {
                    home_toolbar_all_layout.setBackgroundColor(Color.parseColor(themeColor));
                }
                if (readApp != null && readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    Toolbar.LayoutParams params = (Toolbar.LayoutParams) home_toolbar_all_layout.getLayoutParams();
                    params.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext, 51f);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    home_toolbar_all_layout.setLayoutParams(params);
                    if (!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                        BackgroundImageUtil.setBackgroundImage((Activity) appContext, home_toolbar_all_layout, readApp.uiConfig.getTopImage());
                    }
                }
            } else {
                // Transparent top: the bar keeps the same height when a top image exists, but no
                // image is drawn, so the gradient layers show through.
                home_toolbar_all_layout.setBackgroundColor(Color.TRANSPARENT);
                if (readApp != null && readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    Toolbar.LayoutParams params = (Toolbar.LayoutParams) home_toolbar_all_layout.getLayoutParams();
                    params.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext, 51f);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    home_toolbar_all_layout.setLayoutParams(params);
                }
            }
            // Search-box styling, in priority order: night mode first. Next come carousel styles
            // 3, 8, 9 and 10, which use a tinted rounded background with a white icon and text.
            // Otherwise, display mode 0 with carousel 1, 4 or 6 gets white on translucent, the
            // rest get gray, and carousel 7 gets square corners. Every branch except night mode
            // sets the hint text.
            if (logo_left_search_lay != null) {
                if (isNight) {
                    logo_left_search_lay.setBackgroundResource(R.drawable.top_search_corners_bg_night);
                } else if (readApp != null && (readApp.carouselStyle == 3 || readApp.carouselStyle == 8
                        || readApp.carouselStyle == 9 || readApp.carouselStyle == 10)) {
                    // The top_search_corners_bg drawable is recolored: carousel 3 gets a
                    // translucent white, and styles 8, 9 and 10 get a translucent black.
                    GradientDrawable searchBg = (GradientDrawable) ContextCompat.getDrawable(appContext, R.drawable.top_search_corners_bg);
                    if (readApp.carouselStyle == 3) {
                        searchBg.setColor(Color.parseColor("#32FFFFFF"));
                    } else {
                        searchBg.setColor(Color.parseColor("#1A000000"));
                    }
                    logo_left_search_lay.setBackground(searchBg);
                    logo_left_search_img.setImageResource(R.drawable.icon_home_top_search_white);
                    logo_left_search_tv.setTextColor(appContext.getResources().getColor(R.color.text_color_fff));
                    logo_left_search_tv.setText("搜一搜你感兴趣的内容");
                } else {
                    if (readApp.displayMode == 0 && (readApp.carouselStyle == 1 || readApp.carouselStyle == 4 || readApp.carouselStyle == 6)) {
                        GradientDrawable searchBg = (GradientDrawable) ContextCompat.getDrawable(appContext, R.drawable.top_search_corners_bg);
                        searchBg.setColor(Color.parseColor("#32FFFFFF"));
                        logo_left_search_lay.setBackground(searchBg);
                        logo_left_search_lay.setBackground(searchBg);
                        logo_left_search_img.setImageResource(R.drawable.icon_home_top_search_white);
                        logo_left_search_tv.setTextColor(appContext.getResources().getColor(R.color.text_color_fff));
                    } else {
                        logo_left_search_lay.setBackgroundResource(R.drawable.top_search_corners_bg);
                        logo_left_search_img.setImageResource(R.drawable.icon_home_top_search_gray);
                        logo_left_search_tv.setTextColor(appContext.getResources().getColor(R.color.text_color_999));
                    }
                    // Carousel 7 drops the corner radius. In display mode 0 it also takes the
                    // translucent background with a white icon and text; otherwise it keeps the
                    // gray icon and text set just above.
                    if (readApp.carouselStyle == 7) {
                        GradientDrawable searchBg = (GradientDrawable) ContextCompat.getDrawable(appContext, R.drawable.top_search_corners_bg);
                        searchBg.setCornerRadius(0f);
                        if (readApp.displayMode == 0) {
                            searchBg.setColor(Color.parseColor("#32FFFFFF"));
                            logo_left_search_lay.setBackground(searchBg);
                            logo_left_search_img.setImageResource(R.drawable.icon_home_top_search_white);
                            logo_left_search_tv.setTextColor(appContext.getResources().getColor(R.color.text_color_fff));
                        }
                        logo_left_search_lay.setBackground(searchBg);
                    }
                    logo_left_search_tv.setText("搜一搜你感兴趣的内容");
                }
            }
            // The right icon is 18dp with 2dp vertical margins and no frame background, so it
            // takes 22dp of height. For carousel 9 and 10 it shrinks to 15dp with 5dp margins
            // (25dp in all) inside a translucent round background of radius 18dp.
            if (readApp.carouselStyle != 9 && readApp.carouselStyle != 10) {
                FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) homeTopRightBtn.getLayoutParams();
                rightParams.height = DensityUtil.dp2px(appContext, 18f);
                rightParams.width = DensityUtil.dp2px(appContext, 18f);
                rightParams.setMargins(DensityUtil.dp2px(appContext, 10f), DensityUtil.dp2px(appContext, 2f),
                        DensityUtil.dp2px(appContext, 10f), DensityUtil.dp2px(appContext, 2f));
                homeTopRightBtn.setLayoutParams(rightParams);
                top_right_search_icon_layout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) homeTopRightBtn.getLayoutParams();
                rightParams.height = DensityUtil.dp2px(appContext, 15f);
                rightParams.width = DensityUtil.dp2px(appContext, 15f);
                rightParams.setMargins(DensityUtil.dp2px(appContext, 10f), DensityUtil.dp2px(appContext, 5f),
                        DensityUtil.dp2px(appContext, 10f), DensityUtil.dp2px(appContext, 5f));
                homeTopRightBtn.setLayoutParams(rightParams);
                Drawable roundBg = DrawableUtil.createRoundRect(Color.parseColor("#1A000000"), 0, 0, 0f, 0f,
                        DensityUtil.dp2px(appContext, 18f));
                top_right_search_icon_layout.setBackground(roundBg);
            }
            // The front image goes onto layout_home_top_view. useTopFrontImage already requires it
            // to be non-blank.
            if (useTopFrontImage() && !StringUtils.isBlank(readApp.uiConfig.getTopFrontImage())) {
                BackgroundImageUtil.setSecondaryBackground((Activity) appContext, layout_home_top_view, readApp.uiConfig.getTopFrontImage());
            }
            // On HomeActivity's first tab these carousel styles clear the top view's own
            // background, so the layers drawn by applyTopGradient stay visible.
            if ((readApp.carouselStyle == 2 || readApp.carouselStyle == 3 || readApp.carouselStyle == 9 || readApp.carouselStyle == 10)
                    && ((HomeActivity) activity).selectedPosition == 0) {
                layout_home_top_view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * View fields bound by ButterKnife from the fragment's layout. They are null until binding, so
     * only code that runs after the views are bound may use them.
     */
    @Bind(R.id.vp_news)
    ViewPager vpNews;
    @Bind(R.id.main_column_indicator)
    MagicIndicator mIndicator;

    @Bind(R.id.other_tool_bar_layout)
    RelativeLayout other_tool_bar_layout;
    @Bind(R.id.ll_actionBar1)
    View ll_actionBar;
    @Bind(R.id.column_bar_layout)
    LinearLayout column_bar_layout;
    @Bind(R.id.frame_news_sub)
    FrameLayout frame_news_sub;
    @Bind(R.id.rl_news_subcribe)
    RelativeLayout rl_news_subcribe;
    @Bind(R.id.home_top_right)
    ImageView homeTopRightBtn;
    @Bind(R.id.home_top_left)
    ImageView homeTopLeftBtn;
    @Bind(R.id.home_top_left_layout)
    View homeTopLeftLayout;
    @Bind(R.id.other_title)
    TypefaceTextView other_title;
    @Bind(R.id.tv_home_title)
    TextView tv_home_title;
    @Bind(R.id.img_home_title)
    ImageView img_home_title;
    @Bind(R.id.home_toolbar_layout)
    LinearLayout home_toolbar_layout;

    @Bind(R.id.home_toolbar_all_layout)
    LinearLayout home_toolbar_all_layout;

    @Bind(R.id.home_mainview_split)
    View home_mainview_split;
    @Bind(R.id.line)
    View line_divider;

    @Bind(R.id.logo_left_search_lay)
    RelativeLayout logo_left_search_lay;
    @Bind(R.id.logo_left_search_tv)
    TextView logo_left_search_tv;
    @Bind(R.id.img_logo_left_search)
    ImageView logo_left_search_img;
    @Bind(R.id.textBanner_hotwords_rolling)
    TextBanner textBanner_hotwords;
    @Bind(R.id.top_right_search_icon_layout)
    FrameLayout top_right_search_icon_layout;

    @Bind(R.id.one_column_top_title)
    TypefaceTextView one_column_top_title;
    @Bind(R.id.one_column_top_layout)
    RelativeLayout one_column_top_layout;

    @Bind(R.id.iv_news_subcribe)
    ImageView newsSubcribe;
    @Bind(R.id.layout_content_viewpager)
    RelativeLayout layout_content_viewpager;

    @Bind(R.id.home_top_right_reddoc)
    ImageView home_top_right_reddoc;
    @Bind(R.id.home_column_left_reddoc)
    View homeColumnLeftReddoc;
    @Bind(R.id.column_red_dot)
    ImageView columnRedDot;
    @Bind(R.id.home_top_left_reddoc)
    ImageView homeTopLeftReddoc;
    @Bind(R.id.home_mainview_split1)
    View view_divier1;
    @Bind(R.id.layout_home_top)
    LinearLayout layout_home_top_view;
    @Bind(R.id.popwindow_anchor)
    View popwindow_anchor;
    @Bind(R.id.layout_home_top_gradientbg)
    LinearLayout view_gradientbg;
    @Bind(R.id.layout_home_top_gradientbg_below)
    View view_gradientbg_below;

    @Bind(R.id.layout_home_top_gradientbg_nine)
    LinearLayout view_gradientbg_nine;

    @Bind(R.id.img_home_top_alpha_nine)
    ImageView img_home_top_alpha_nine;

    @Bind(R.id.layout_home_top_gradientbg_alpha)
    LinearLayout view_gradientbg_alpha;//十号样式  渐变view

    @Bind(R.id.view_custom_bottom_divider)
    View view_custom_bottom_divider;

    @Bind(R.id.layout_home_top_custom)
    LinearLayout layout_home_top_custom;


    /**
     * Comes from the "column" argument. ReloadNightModel reads its column type to decide on the
     * secondary toolbar, and onEditFinished appends it to the columns.
     */
    private Column fragmentColumn;
    /**
     * Read from the cache by selectCityColumn. When rightCitySelectedPos is set and a style-205
     * slot exists, it is placed in that slot.
     */
    private Column rightCityColumn;
    /**
     * Supplied by moveColumn and opened when the right column button is tapped.
     */
    private Column rightColumn;//右侧首栏目
    /**
     * The first style-205 column that moveColumn finds; keepLocalColumn writes it back into lists
     * before they are cached.
     */
    private Column styleColumn;
    /**
     * Reads the three arguments through getArguments() rather than the bundle passed in. Missing
     * keys give 0 for the id and null for the name and column.
     */
    @Override
    protected void initArguments(Bundle arguments) {
        attId = getArguments().getInt("thisAttID");
        parentColumnName = getArguments().getString("theParentColumnName");
        fragmentColumn = (Column) getArguments().getSerializable("column");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_view_pager;
    }

    /**
     * The loading, exception and network-error callbacks of the view interface have no effect in
     * this fragment.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetError() {

    }

    /**
     * Prepares the pager and the column popup. popupView is inflated once and reused by every
     * PopupWindow that showColumnPopup creates. Its RecyclerView gets a grid and an
     * ItemTouchHelper so that items can be dragged to reorder them. Hot words and night colors are
     * applied last.
     */
    @Override
    protected void initViewsAndEvents() {
        DebugLog.d(tag, tag+"-initViewsAndEvents-");
        vpNews.addOnPageChangeListener(this);
        vpNews.setVisibility(View.VISIBLE);
        View view = popwindow_anchor;
        popupView = View.inflate(appContext, R.layout.activity_column_pop, null);
        if (isNight) {
            popupView.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
        }
        columnRecycler = (RecyclerView) popupView.findViewById(R.id.recy);
        //切换成Grid布局
        gridLayoutManager = new GridLayoutManager(appContext, 4);
        // Four spans per row. The span lookup installed in showColumnPopup gives column items one
        // span each and every other item type the whole row.
        columnRecycler.setLayoutManager(gridLayoutManager);
        //实现拖动排序的效果
        ItemTouchCallback callback = new ItemTouchCallback();
        touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
        //绑定ItemTouchHelper和RecyclerView的关联
        touchHelper.attachToRecyclerView(columnRecycler);
        updateHotWords();
        ReloadNightModel();
    }
    /**
     * Applies night and gray colors and chooses which toolbar this pager shows. A pager whose
     * parent column differs from the first app column is secondary: it shows other_tool_bar_layout
     * only when fragmentColumn's type is "4003". The top column's pager shows home_toolbar_layout.
     */
    private void ReloadNightModel() {
        if (isNight) {
            layout_content_viewpager.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
        } else {
            layout_content_viewpager.setBackgroundColor(appContext.getResources().getColor(R.color.background_list));
        }
        if (isNight) {
            line_divider.setBackgroundColor(appContext.getResources().getColor(R.color.night_404040));
        }
        if (isGray) {
            // Gray mode tints both red dots with -1, the int value of Color.WHITE.
            Drawable reddoc = DrawableUtil.tintDrawable(getResources()
                    .getDrawable(R.drawable.red_doc), -1);
            columnRedDot.setImageDrawable(reddoc);
            home_top_right_reddoc.setImageDrawable(reddoc);
            if (isNight) {
                home_mainview_split.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
            }
        } else {
            if (isNight) {
                home_mainview_split.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
            }
        }
        if (isNight&&logo_left_search_lay!=null) {
            logo_left_search_lay.setBackgroundResource(R.drawable.top_search_corners_bg_night);
        }

        one_column_top_title.setTextColor(Color.WHITE);
        one_column_top_layout.setBackgroundColor(Color.parseColor(themeColor));
        if (readApp.columnList != null&&readApp.columnList.size()>0&&readApp.columnList.get(0)!=null) {
            topColumnName = readApp.columnList.get(0).getColumnName();
        }
        // Secondary pager. The title is white. On an opaque top, display mode 1 uses the
        // white-theme helper and other modes use the configured theme color; a transparent top
        // clears the background.
        if (!TextUtils.isEmpty(topColumnName) && !topColumnName.equals(parentColumnName)) {
            if (!StringUtils.isBlank(fragmentColumn.getColumnType()) && "4003".equals(fragmentColumn.getColumnType())) {
                other_tool_bar_layout.setVisibility(View.VISIBLE);
                other_title.setTextColor(getResources().getColor(R.color.white));
                other_title.setText(parentColumnName);
                if (!isTopTransparent()) {
                    if (readApp != null && readApp.displayMode == 1) {
                        //渐变
                        BackgroundImageUtil.applyWhiteTheme(appContext, other_tool_bar_layout, other_title);
                    } else {
                        if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                            other_tool_bar_layout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                    }
                } else {
                    other_tool_bar_layout.setBackgroundColor(Color.TRANSPARENT);
                }

                // With a top image, the bar is the status-bar dimension plus 50dp tall, and the
                // image is drawn only while the top is opaque.
                if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    other_title.setTextColor(getResources().getColor(R.color.white));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) other_tool_bar_layout.getLayoutParams();
                    
                    params.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext, 50f);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    other_tool_bar_layout.setLayoutParams(params);
                    if (!isTopTransparent() && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                        String topNavBarImage = readApp.uiConfig.getTopImage();

                        BackgroundImageUtil.setBackgroundImage((Activity) appContext,other_tool_bar_layout,topNavBarImage);
                    }
                }
            } else {
                other_tool_bar_layout.setVisibility(View.GONE);
            }
        } else {
            // The top column's pager, or topColumnName is still empty.
            home_toolbar_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a column is chosen in the popup. It switches the pager, then dismisses the popup
     * and clears the field so the next showColumnPopup builds a fresh window. The dismiss listener
     * still runs and rebuilds the pager if columns changed.
     */
    @Override
    public void onChosenPosition(int pos) {
        selectPage(pos);
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
                popupWindow = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the subscribe area. It is visible when checked. When unchecked, it is hidden
     * for positions 0 to 3 and shown from 4 on: (2, false) hides it, (5, false) shows it.
     */
    @Override
    public void setItemChecked(int position, boolean isChecked) {
        if (isChecked) {
            frame_news_sub.setVisibility(View.VISIBLE);
        } else {
            if (position <= 3) {
                frame_news_sub.setVisibility(View.GONE);
            } else {
                frame_news_sub.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 订阅栏目数据回调
     *
     * @param selectedColumns  最新的订阅栏目数据
     * @param chosenColumnPos  当前选中栏目位置
     * @param selectedColumn   当前选中栏目
     */
    @Override
    public void moveColumn(ArrayList<Column> selectedColumns, int chosenColumnPos, Column selectedColumn,Column rightColunm) {
        // The presenter's list is used as-is and later also becomes
        // ReaderApplication.cachedColumns. A null list ends the call right after columns is set to
        // it, before rightColumn, chosenPos or selectedColumn change.
        columns = selectedColumns;
        if (columns==null){
            return;
        }
        //更改当前选中的栏目
        chosenPos = chosenColumnPos;
        rightColumn = rightColunm;
        this.selectedColumn = selectedColumn;
        EventBus.getDefault().post(new MemberSession.FlagHolder(false));
        {
            // Only the first style-205 column is recorded, as its index and the column itself.
            // Each non-null column needs a non-null style, since equalsIgnoreCase is called on it.
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                if (column != null && column.getColumnStyle().equalsIgnoreCase("205")) {
                    style205Index = i;
                    styleColumn = column;
                    break;
                }
            }

            // currentIndex becomes the first column flagged isSelected 1. With none flagged it
            // keeps its old value, and initIndicator jumps to it whenever it is not 0.
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                if (column != null && column.getIsSelected() == 1) {
                    currentIndex = i;
                    break;
                }
            }
            DebugLog.d(tag2, "locationIndex:" + style205Index);
            // When a style-205 column exists, the pager is not built here. showUnsubscribed builds
            // it after selectCityColumn has filled that slot, or selectedColumnComplete builds it
            // with the column chosen elsewhere.
            if (style205Index == -1) {
                updateTitles(columns);
                fragments = createFragments(columns);
                updatePager();
            }

            ReaderApplication.cachedColumns = columns;
        }
    }

    /**
     * Stores the presenter's list as unselectedColumns, the popup's second list; nothing is
     * rebuilt.
     */
    @Override
    public void showSubscribed(ArrayList<Column> columnList) {
        this.unselectedColumns = columnList;

    }

    /**
     * Stores the full list, puts the city column into the style-205 slot, and then rebuilds
     * titles, fragments and pager from columns. If moveColumn has not run yet, columns is still
     * the initial empty list and an empty pager is built.
     */
    @Override
    public void showUnsubscribed(ArrayList<Column> unselectedColumnList) {
        this.allColumns = unselectedColumnList;
        selectCityColumn(allColumns);
        DebugLog.d(tag2, "chosenColumn:" + columns);
        updateTitles(columns);
        fragments = createFragments(columns);
        updatePager();
    }

    /**
     * Appends fragmentColumn to the current columns and rebuilds. Each call appends it once more;
     * with no "column" argument nothing happens.
     */
    @Override
    public void onEditFinished() {
        if (fragmentColumn != null) {
            columns.add(fragmentColumn);
            updateTitles(columns);
            fragments = createFragments(columns);
            updatePager();
        }
    }

    /**
     * Picks the city column for the style-205 slot. The city name starts as
     * ReaderApplication.savedCity, or a fixed default when that is blank. It is replaced by the
     * name at citySelectedPos when that index lies within the list: with five columns, index 2
     * uses entry 2's name and index 7 is ignored.
     */
    private void selectCityColumn(ArrayList<Column> allColumnList) {
        String cityName = ReaderApplication.savedCity;
        if (StringUtils.isBlank(cityName)) {
            cityName = "北京";
        }
        // The bound check uses allColumnList while the name is read from allColumns. The only
        // caller passes allColumns itself, so both refer to the same list.
        if (citySelectedPos != -1 && citySelectedPos < allColumnList.size()) {
            cityName = allColumns.get(citySelectedPos).getColumnName();
        }
        // A saved right-side choice loads its column from the cache under a key built from
        // ReaderApplication.siteId. When that column exists and a style-205 slot exists, it takes
        // the slot before any name match is tried.
        if (rightCitySelectedPos != -1) {
            rightCityColumn = (Column) mCache.getAsObject("right_column_siteID_" + ReaderApplication.siteId);
        }

        DebugLog.d(tag, "cityName:" + cityName);
        if (rightCitySelectedPos != -1 && rightCityColumn != null && style205Index != -1) {
            columns.set(style205Index, rightCityColumn);
        } else {
            // Otherwise the first column whose name occurs inside cityName is used, so a column
            // named after a place matches a longer city string that contains it. The loop stops at
            // the first match even when there is no style-205 slot to fill.
            for (int i = 0; i < allColumnList.size(); i++) {
                Column column = allColumnList.get(i);
                if (column != null && !StringUtils.isBlank(cityName) && cityName.contains(column.getColumnName())) {
                    if (style205Index != -1) {
                        columns.set(style205Index, column);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds titles from columns in order, so title i names column i; every column must be
     * non-null. buildColorItems then adds one color entry per title, and the first title is
     * published as ReaderApplication.homeColumnName.
     */
    private void updateTitles(ArrayList<Column> columnList) {
        titles.clear();
        for (Column column : columnList) {
            titles.add(column.getColumnName());
        }
        if (null != titles && titles.size() > 0) {
            buildColorItems(titles.size());
            ReaderApplication.homeColumnName = titles.get(0);
        }
    }

    /**
     * Pushes fragments and titles into the pager. The adapter is created on the first call with
     * HomeActivity's support FragmentManager and afterwards only receives new data.
     * currentFragment is reset to the first fragment and initIndicator builds the tabs once. A
     * pager that does not belong to the first app column hides the logo, search box and home
     * toolbar. homePresenter must exist by now, because checkUpdate is called last.
     */
    private void updatePager() {
        if (pagerAdapter == null) {
            pagerAdapter = new NewsFragmentPagerAdapter(((HomeActivity) activity)
                    .getSupportFragmentManager(), fragments, titles);
            vpNews.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setData(fragments, titles);
        }
        if (fragments != null && fragments.size() > 0) {
            currentFragment = fragments.get(0);
        }
        DebugLog.d(tag, tag+"--titles--"+titles.toString());
        initIndicator();
        if(readApp!=null) {
            if (readApp.columnList!=null&&readApp.columnList.size()>0){
                Column topColumn = readApp.columnList.get(0);
                if (topColumn != null) {
                    if (topColumn.getColumnId() != attId) {
                        hideTopViews();
                        home_toolbar_layout.setVisibility(View.GONE);
                    }
                }
            }
        }

        pagerAdapter.notifyDataSetChanged();
        homePresenter.checkUpdate();
    }
    /**
     * Applies the top style to the dividers, indicator strip and header buttons. In the shown code
     * it runs only from the first initIndicator call, so the header reflects the flags and columns
     * as they were when the pager was first built.
     */
    void updateTopStyle(){
        // Divider colors follow night and gray mode on an opaque top and become transparent on a
        // transparent top.
        if (!isTopTransparent()) {
            if (readApp.nightMode) {
                home_mainview_split.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
            } else {
                if (isGray) {
                    home_mainview_split.setBackgroundColor(Color.parseColor("#999999"));
                } else {
                    home_mainview_split.setBackgroundColor(appContext.getResources().getColor(R.color.home_top_divider));
                }
            }
            if (readApp.nightMode) {
                line_divider.setBackgroundColor(appContext.getResources().getColor(R.color.night_404040));
            } else {
                line_divider.setBackgroundColor(appContext.getResources().getColor(R.color.color_ccc));
            }
        } else {
            home_mainview_split.setBackgroundColor(Color.TRANSPARENT);
            line_divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // For top styles 0 and 1, the indicator, subscribe button and column bar share one
        // background: white or the night color when opaque, transparent otherwise.
        if (readApp.uiConfig.getTopSyle() == 0 || readApp.uiConfig.getTopSyle() == 1) {
            if (!isTopTransparent()) {
                if (!readApp.nightMode) {
                    mIndicator.setBackgroundColor(Color.WHITE);
                    rl_news_subcribe.setBackgroundColor(Color.WHITE);
                    column_bar_layout.setBackgroundColor(Color.WHITE);
                } else {
                    mIndicator.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                    rl_news_subcribe.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                    column_bar_layout.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                }
                if (line_divider != null)
                    line_divider.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setBackgroundColor(Color.TRANSPARENT);
                rl_news_subcribe.setBackgroundColor(Color.TRANSPARENT);
                column_bar_layout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if(isGray){
            // Gray mode with other top styles: on a non-first HomeActivity tab with more than one
            // page, the strip is white or the night color and the divider shows. Otherwise the
            // divider is hidden and the strip is gray, or transparent on a transparent top.
            if (((HomeActivity) activity).selectedPosition != 0 && fragments.size() > 1) {
                if (line_divider != null)
                    line_divider.setVisibility(View.VISIBLE);
                if (!isNight) {
                    mIndicator.setBackgroundColor(Color.WHITE);
                    rl_news_subcribe.setBackgroundColor(Color.WHITE);
                    column_bar_layout.setBackgroundColor(Color.WHITE);
                } else {
                    mIndicator.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                    rl_news_subcribe.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                    column_bar_layout.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                }
            } else {
                if (line_divider != null)
                    line_divider.setVisibility(View.GONE);
                if (!isTopTransparent()) {
                    mIndicator.setBackgroundColor(Color.parseColor("#999999"));
                    rl_news_subcribe.setBackgroundColor(Color.parseColor("#999999"));
                    column_bar_layout.setBackgroundColor(Color.parseColor("#999999"));
                } else {
                    mIndicator.setBackgroundColor(Color.TRANSPARENT);
                    rl_news_subcribe.setBackgroundColor(Color.TRANSPARENT);
                    column_bar_layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } else if(readApp.uiConfig.getTopSyle() == 2){
            // Top style 2 changes the strip only on a non-first HomeActivity tab: transparent by
            // day, the night color at night. The first tab is handled in the style-2 header branch
            // further down.
            if (((HomeActivity) activity).selectedPosition != 0) {
                if (line_divider != null)
                    line_divider.setVisibility(View.VISIBLE);
                if (!readApp.nightMode) {
                    mIndicator.setBackgroundColor(Color.TRANSPARENT);
                    rl_news_subcribe.setBackgroundColor(Color.TRANSPARENT);
                    column_bar_layout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mIndicator.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                    rl_news_subcribe.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                    column_bar_layout.setBackgroundColor(appContext.getResources().getColor(R.color.theme_color_night));
                }
            }
        }
        // Top style 0: logo and search box, plus an optional right button for
        // readApp.secondColumn. The subscribe icon switches to its white variant when the
        // indicator is transparent. Without secondColumn, the right button and its frame are GONE.
        if (readApp.uiConfig.getTopSyle() == 0) {
            img_home_title.setVisibility(View.VISIBLE);
            {
                logo_left_search_lay.setVisibility(View.VISIBLE);
            }
            if(!isIndicatorTransparent()){
                newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column));
            } else {
                newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column_white));
            }

            if (readApp.secondColumn != null) {
                {
                    if (isGray) {
                        // Both branches load secondColumn.phoneIcon with a placeholder from
                        // FragmentFactory at immediate priority; gray mode also applies a gray
                        // color filter to the ImageView.
                        Glide.with(appContext).load(readApp.secondColumn.phoneIcon).crossFade().placeholder(FragmentFactory.getIconPlaceholder(appContext, readApp.secondColumn, false, isGray, true, readApp)).priority(Priority.IMMEDIATE).into(homeTopRightBtn);
                        homeTopRightBtn.setColorFilter(DrawableUtil.getGrayColorFilter());
                    } else {
                        Glide.with(appContext).load(readApp.secondColumn.phoneIcon).crossFade().placeholder(FragmentFactory.getIconPlaceholder(appContext, readApp.secondColumn, false, isGray, true, readApp)).priority(Priority.IMMEDIATE).into(homeTopRightBtn);
                    }
                }
                if (readApp.uiConfig.getTopSyle() == 0) {
                    homeTopRightBtn.setVisibility(View.VISIBLE);
                    top_right_search_icon_layout.setVisibility(View.VISIBLE);
                }
            } else {
                homeTopRightBtn.setVisibility(View.GONE);
                top_right_search_icon_layout.setVisibility(View.GONE);
            }
        } else if (readApp.uiConfig.getTopSyle() == 1) {
            // Top style 1: logo plus a left button for firstColumn and a right button for
            // secondColumn. A missing column makes its button INVISIBLE rather than GONE, so the
            // space it takes stays reserved.
            img_home_title.setVisibility(View.VISIBLE);
            if(!isIndicatorTransparent()){
                newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column));
            } else {
                newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column_white));
            }
            if (readApp.firstColumn != null) {
                {
                    if (isGray) {
                        Glide.with(appContext).load(readApp.firstColumn.phoneIcon).crossFade().fitCenter().placeholder(FragmentFactory.getIconPlaceholder(appContext, readApp.firstColumn, false, isGray, true, readApp)).priority(Priority.IMMEDIATE).into(homeTopLeftBtn);
                        homeTopLeftBtn.setColorFilter(DrawableUtil.getGrayColorFilter());
                    } else {
                        Glide.with(appContext).load(readApp.firstColumn.phoneIcon).crossFade().fitCenter().placeholder(FragmentFactory.getIconPlaceholder(appContext, readApp.firstColumn, false, isGray, true, readApp)).priority(Priority.IMMEDIATE).into(homeTopLeftBtn);
                    }
                }
                if (readApp.uiConfig.getTopSyle() == 1) {
                    homeTopLeftLayout.setVisibility(View.VISIBLE);
                    homeTopLeftBtn.setVisibility(View.VISIBLE);
                }
            } else {
                homeTopLeftLayout.setVisibility(View.INVISIBLE);
                homeTopLeftBtn.setVisibility(View.INVISIBLE);
            }

            if (readApp.secondColumn != null) {
                {
                    if (isGray) {
                        Glide.with(appContext).load(readApp.secondColumn.phoneIcon).crossFade().placeholder(FragmentFactory.getIconPlaceholder(appContext, readApp.secondColumn, false, isGray, true, readApp)).priority(Priority.IMMEDIATE).into(homeTopRightBtn);
                        homeTopRightBtn.setColorFilter(DrawableUtil.getGrayColorFilter());
                    } else {
                        Glide.with(appContext).load(readApp.secondColumn.phoneIcon).crossFade().placeholder(FragmentFactory.getIconPlaceholder(appContext, readApp.secondColumn, false, isGray, true, readApp)).priority(Priority.IMMEDIATE).into(homeTopRightBtn);
                    }
                }
                if (readApp.uiConfig.getTopSyle() == 1) {
                    homeTopRightBtn.setVisibility(View.VISIBLE);
                    top_right_search_icon_layout.setVisibility(View.VISIBLE);
                }
            } else {
                homeTopRightBtn.setVisibility(View.INVISIBLE);
                top_right_search_icon_layout.setVisibility(View.INVISIBLE);
            }
        } else if (readApp.uiConfig.getTopSyle() == 2) {
            //单栏目风格
            if (((HomeActivity) activity).selectedPosition != 0 && fragments.size() > 1) {
                // Top style 2 on a non-first tab with more than one page shows
                // other_tool_bar_layout titled with the parent name. With a top image, that bar
                // gets the status-bar dimension plus 50dp of height and the image as its
                // background.
                if(!isIndicatorTransparent()){
                    newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column));
                }else{
                    newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column_white));
                }
                other_tool_bar_layout.setVisibility(View.VISIBLE);
                other_title.setText(parentColumnName);
                if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) other_tool_bar_layout.getLayoutParams();
                    
                    params.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext, 50f);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    other_tool_bar_layout.setLayoutParams(params);
                    if (!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                        String topNavBarImage = readApp.uiConfig.getTopImage();
                        BackgroundImageUtil.setBackgroundImage((Activity) appContext,other_tool_bar_layout,topNavBarImage);
                    }
                }
            } else {
                // Top style 2 on the first tab, or with one page or none: both toolbars are hidden
                // and the column bar takes the theme color, or is transparent on a transparent
                // top. With a top image, the column bar grows to the status-bar dimension plus
                // 35dp. On an opaque top the image is drawn on it, and the indicator, subscribe
                // button and frame are cleared so the image shows through.
                home_toolbar_layout.setVisibility(View.GONE);
                other_tool_bar_layout.setVisibility(View.GONE);
                newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column_white));
                if (!isTopTransparent()) {
                    rl_news_subcribe.setBackgroundColor(Color.parseColor(themeColor));
                    column_bar_layout.setBackgroundColor(Color.parseColor(themeColor));
                } else {
                    rl_news_subcribe.setBackgroundColor(Color.TRANSPARENT);
                    column_bar_layout.setBackgroundColor(Color.TRANSPARENT);
                }

                if (ll_actionBar != null)
                    ll_actionBar.setVisibility(View.VISIBLE);
                if (readApp != null && readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) column_bar_layout.getLayoutParams();
                    
                    params.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext, 35f);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    column_bar_layout.setLayoutParams(params);
                    if (!isTopTransparent()) {
                        if (!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                            String topNavBarImage = readApp.uiConfig.getTopImage();
                            BackgroundImageUtil.setBackgroundImage((Activity) appContext,column_bar_layout,topNavBarImage);
                            mIndicator.setBackgroundColor(Color.TRANSPARENT);
                            rl_news_subcribe.setBackgroundColor(Color.TRANSPARENT);
                            frame_news_sub.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else {
                        column_bar_layout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        } else {
            // Any other top style shows the logo and search box and picks the subscribe icon
            // variant from the indicator's transparency.
            img_home_title.setVisibility(View.VISIBLE);
            {
                logo_left_search_lay.setVisibility(View.VISIBLE);
            }
            if(!isIndicatorTransparent()) {
                newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column));
            } else {
                newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column_white));
            }
        }
    }
    /**
     * Hides the left button area, text title, logo and search box. updateTopStyle shows again only
     * the ones the current top style uses.
     */
    private void hideTopViews(){
        homeTopLeftLayout.setVisibility(View.GONE);
        tv_home_title.setVisibility(View.GONE);
        img_home_title.setVisibility(View.GONE);
        logo_left_search_lay.setVisibility(View.GONE);
    }
    /**
     * Builds the tab strip on the first call: it applies updateTopStyle, creates the navigator and
     * its adapter, sets adjust mode, attaches the indicator to vpNews, jumps to currentIndex, and
     * decides whether the strip or a single-column title is shown. Later calls reuse the existing
     * navigator and only call its a() method.
     */
    private void initIndicator() {
        if (commonNavigator == null) {
            //处理切换风格样式
            updateTopStyle();
            commonNavigator = new SearchNavigator(getContext());
            new net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2() {
                @Override
                public int a() {
                    return 0;
                }

                @Override
                public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c a(Context context) {
                    return null;
                }

                @Override
                public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d a(Context context, int index) {
                    return null;
                }
            };
            // Adapter for the navigator. a() returns fragments.size(), so the tab count follows
            // the current page list. a(Context, int) builds the title view for one index, and
            // a(Context) builds the indicator, both from the columns and flags as they are at call
            // time.
            net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2 commonNadapter = new net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2() {
                @Override
                public int a() {
                    return fragments.size();
                }

                @Override
                public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d a(final Context context, final int index) {
                    // Title text is 17sp. The cast to ColorTransitionTitleView further down
                    // requires ColumnTitleView to be one.
                    final net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.b titleView = new ColumnTitleView(context);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    Column column = columns.get(index);
                    // isIncomPad 0 shows the page title as text. Any other value shows an icon:
                    // padIcon for the selected tab and phoneIcon for the others, or a bundled
                    // bitmap when the URL is blank.
                    if (column.getIsIncomPad() == 0) {//普通栏目模式
                        titleView.setText(pagerAdapter.getPageTitle(index));
                    } else {//多图标模式
                        titleView.setText(pagerAdapter.getPageTitle(index));
                        String iconUrl = "";
                        boolean isSelected = false;
                        // Selection is judged from currentIndex at the time the view is built, not
                        // from the pager's live position.
                        if (currentIndex == index) {
                            isSelected = true;
                            iconUrl = getColumnIcon(column, true);
                        } else {
                            iconUrl = getColumnIcon(column, false);
                        }
                        // The remote icon arrives asynchronously, and only then is the text
                        // replaced by the placeholder characters that keep the tab's width. The
                        // bundled fallback sets the same 35x30dp top drawable at once.
                        if (!StringUtils.isBlank(iconUrl)) {
                            Glide.with(getActivity())
                                    .load(iconUrl)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> arg1) {
                                            setTitleIcon(titleView, bitmap);
                                            titleView.setText("一一一");
                                        }
                                    });
                        } else {
                            BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), loadColumnIcon(appContext, isSelected));
                            drawable.setBounds(0, 0, DensityUtil.dp2px(appContext, 35f), DensityUtil.dp2px(appContext, 30f));
                            titleView.setCompoundDrawables(null, drawable, null, null);
                            titleView.setCompoundDrawablePadding(0);
                            titleView.setPadding(0, DensityUtil.dp2px(appContext, 3f), 0, 0);
                            titleView.setText("一一一");//占位字符
                        }
                    }

                    //设置选择监听器，一般用于颜色渐变
                    ((ColorTransitionTitleView) titleView).setOnSelectListener(new ColorTransitionTitleView.PositionListener() {
                        // Reloads the selected icon for icon-mode tabs and hides the line
                        // indicator under them; text tabs show the line again. lastTopPos filters
                        // out repeated calls for the same index, and the size check guards against
                        // columns that have shrunk since the view was built.
                        @Override
                        public void onSelect(int index, int totalPager) {
                            if (index == lastTopPos) {
                                return;
                            }
                            lastTopPos = index;
                            if (columns == null || columns.size() <= index) {
                                return;
                            }
                            Column column = columns.get(index);
                            if (column.getIsIncomPad() == 1) {
                                if (commonNavigator != null){
                                    commonNavigator.setHideOrShowIndicator(false);
                                }
                                //选择修改图标
                                String iconUrl = "";
                                iconUrl = getColumnIcon(column, true);
                                if (!StringUtils.isBlank(iconUrl)) {
                                    Glide.with(getActivity())
                                            .load(iconUrl)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> arg1) {
                                                    setTitleIcon(titleView, bitmap);
                                                }
                                            });
                                } else {
                                    BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), loadColumnIcon(appContext, true));
                                    drawable.setBounds(0, 0, DensityUtil.dp2px(appContext, 35f), DensityUtil.dp2px(appContext, 30f));
                                    titleView.setCompoundDrawables(null, drawable, null, null);
                                    titleView.setCompoundDrawablePadding(0);
                                    titleView.setPadding(0, DensityUtil.dp2px(appContext, 3f), 0, 0);
                                }
                            } else {
                                if (commonNavigator != null){
                                    commonNavigator.setHideOrShowIndicator(true);
                                }
                            }
                        }

                        // Puts the unselected phoneIcon (or the bundled unselected bitmap) back on
                        // an icon-mode tab when it loses selection. lastTopPos is not reset here,
                        // since onSelect updates it on every new index.
                        @Override
                        public void onDeselect(int index, int totalPager) {
                            if (columns == null || columns.size() <= index) {
                                return;
                            }
                            Column column = columns.get(index);
                            if (column.getIsIncomPad() == 1) {
                                //恢复图标：取消选择
                                String iconUrl = "";
                                iconUrl = getColumnIcon(column, false);
                                if (!StringUtils.isBlank(iconUrl)) {
                                    Glide.with(getActivity())
                                            .load(iconUrl)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> arg1) {
                                                    setTitleIcon(titleView, bitmap);
                                                }
                                            });
                                } else {
                                    BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), loadColumnIcon(appContext, false));
                                    drawable.setBounds(0, 0, DensityUtil.dp2px(appContext, 35f), DensityUtil.dp2px(appContext, 30f));
                                    titleView.setCompoundDrawables(null, drawable, null, null);
                                    titleView.setCompoundDrawablePadding(0);
                                    titleView.setPadding(0, DensityUtil.dp2px(appContext, 3f), 0, 0);
                                }
                            }
                        }

                    });
                    //开始颜色
                    if (readApp.uiConfig.getTopSyle() == 0 || readApp.uiConfig.getTopSyle() == 1) {
                        if (readApp.nightMode) {
                            titleView.setNormalColor(getResources().getColor(R.color.titleNightColor));
                        } else {
                            if(!isIndicatorTransparent()) {
                                titleView.setNormalColor(getResources().getColor(R.color.column_normalColor));
                            }else{
                                titleView.setNormalColor(Color.WHITE);
                            }
                        }
                        if(!isIndicatorTransparent()) {
                            titleView.setSelectedColor(Color.parseColor(themeColor));
                        }else{
                            titleView.setSelectedColor(Color.WHITE);
                        }
                    } else if (readApp.uiConfig.getTopSyle() == 2
                            && ((HomeActivity) activity).selectedPosition != 0) {
                        if (readApp.nightMode) {
                            titleView.setNormalColor(getResources().getColor(R.color.titleNightColor));
                        } else {
                            if(!isIndicatorTransparent()) {
                                titleView.setNormalColor(getResources().getColor(R.color.column_normalColor));
                            }else{
                                titleView.setNormalColor(Color.WHITE);
                            }
                        }
                        if(!isIndicatorTransparent()) {
                            titleView.setSelectedColor(Color.parseColor(themeColor));
                        }else{
                            titleView.setSelectedColor(Color.WHITE);
                        }
                    } else {
                        titleView.setNormalColor(getResources().getColor(R.color.white));
                        if(!isIndicatorTransparent()) {
                            titleView.setSelectedColor(Color.parseColor(themeColor));
                        }else{
                            titleView.setSelectedColor(Color.WHITE);
                        }
                    }
                    // Gray mode overrides the selected color with gray after all the branches
                    // above.
                    if (isGray) {
                        titleView.setSelectedColor(Color.parseColor("#999999"));
                    }
                    //点击事件
                    titleView.setOnClickListener(new View.OnClickListener() {
                        // A web-view page at an index above 0 whose column has mini-program
                        // parameters or link style 1 opens that target instead of switching pages.
                        // This matches the blank pages made in createFragments and the bounce in
                        // onPageSelected. Index 0 and every other page simply switch the pager.
                        @Override
                        public void onClick(View v) {
                            Fragment fmt = fragments.get(index);
                            Column column = columns.get(index);
                            if (fmt instanceof NewsWebViewFragment) {
                                if(column != null && !StringUtils.isBlank(column.getXcxParams())&& index != 0){
                                    //小程序跳转
                                    MiniProgramLauncher.launchMiniProgram(appContext,column.getXcxParams());
                                } else if(column != null && column.getLinkStyle() == 1&& index != 0){
                                    //第三方链接跳转
                                    Intent intent = new Intent();
                                    intent.setClass(activity, ColumnFragmentActivity.class);
                                    intent.putExtra("URL", column.getLinkUrl());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("column", column);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }else{
                                    vpNews.setCurrentItem(index);
                                }
                            }else{
                                vpNews.setCurrentItem(index);
                            }
                        }
                    });
                    return titleView;
                }

                // Indicator choice. Top styles 0 and 1 use ColorLineIndicator, in mode 3 for
                // carousel 2, 3, 8, 9 and 10 and in mode 1 otherwise; with those carousels and
                // three pages or fewer, it is set to adjust. Style 2 on a non-first tab uses mode
                // 1. The remaining cases use the other indicator class when the indicator is
                // opaque and a white mode-1 line when it is transparent. The color is the theme
                // color, or white when transparent.
                @Override
                public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c a(Context context) {
                    if (readApp.uiConfig.getTopSyle() == 0 || readApp.uiConfig.getTopSyle() == 1) {
                        ColorLineIndicator indicator = new ColorLineIndicator(context);
                        if (readApp.carouselStyle == 2 || readApp.carouselStyle == 3 || readApp.carouselStyle == 8
                                || readApp.carouselStyle == 9 || readApp.carouselStyle == 10) {
                            if (fragments != null && fragments.size() <= 3) {
                                indicator.setAdjust(true);
                            } else {
                                indicator.setAdjust(false);
                            }
                            indicator.setMode(3);
                        } else {
                            indicator.setMode(1);
                        }
                        if(!isIndicatorTransparent()) {
                            indicator.setColors(Color.parseColor(themeColor));
                        }else{
                            indicator.setColors(Color.WHITE);
                        }
                        return indicator;
                    } else if (readApp.uiConfig.getTopSyle() == 2
                            && ((HomeActivity) activity).selectedPosition != 0) {
                        ColorLineIndicator indicator = new ColorLineIndicator(context);
                        indicator.setMode(1);
                        if(!isIndicatorTransparent()) {
                            indicator.setColors(Color.parseColor(themeColor));
                        }else{
                            indicator.setColors(Color.WHITE);
                        }
                        return indicator;
                    } else {
                        if(!isIndicatorTransparent()) {
                            net.lucode.hackware.magicindicator.buildins.commonnavigator.b.b indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.b.b(context);
                            indicator.setVerticalPadding(0);
                            indicator.setFillColor(getResources()
                                    .getColor(R.color.white));
                            return indicator;
                        } else{
                            ColorLineIndicator indicator = new ColorLineIndicator(context);
                            indicator.setMode(1);
                            indicator.setColors(Color.WHITE);
                            return indicator;
                        }
                    }
                }
            };
            commonNavigator.setAdapter(commonNadapter);
            // Three pages or fewer set adjust mode, and four or more turn it off; 3 columns give
            // true and 4 give false.
            if (fragments.size() <= 3) {
                commonNavigator.setAdjustMode(true);
            } else {
                commonNavigator.setAdjustMode(false);
            }
            mIndicator.setNavigator(commonNavigator);
            net.lucode.hackware.magicindicator.c.a(mIndicator, vpNews);
            // The pager starts on page 0, so a column flagged as selected by moveColumn is brought
            // forward here. The change goes through onPageSelected like any other switch.
            if(currentIndex!=0){
                selectPage(currentIndex);
            }
            // Carousel 9 paints its top layers with the theme color once the tabs exist; later,
            // changeTopColor repaints them per column.
            if(isTopTransparent()&&readApp!=null&&readApp.carouselStyle==9) {
                applyTopGradient(Color.parseColor(themeColor));
            }
            // With one page or none, the strip is hidden. Top style 2 then shows a single-column
            // title: the first page's title and icon, or, with no pages, the name of the app
            // column at HomeActivity's selected position. Other styles hide that title on the
            // first tab.
            if (fragments.size() <= 1) {
                mIndicator.setVisibility(View.GONE);
                if (readApp.uiConfig.getTopSyle() == 2) {
                    if(fragments.size() >= 1 && pagerAdapter != null){
                        Column oneColumn = null;
                        if(columns != null && columns.size() >= 1){
                            oneColumn = columns.get(0);
                        }
                        showOneColumnTitle(pagerAdapter.getPageTitle(0).toString(), true, oneColumn);
                    }else{
                        setOneColumnTitle(readApp.columnList.get(((HomeActivity) activity).selectedPosition).getColumnName(), true);
                    }
                } else {
                    if(((HomeActivity) activity).selectedPosition == 0) {
                        setOneColumnTitle("", false);
                    }
                }
            } else {
                mIndicator.setVisibility(View.VISIBLE);
                if (((HomeActivity) activity).selectedPosition == 0) {
                    setOneColumnTitle("", false);
                }
            }
        } else {
            // The navigator already exists, so only its a() method is called. The adapter's count
            // and views read the current fragments and columns.
            commonNavigator.a();
        }
    }

    /**
     * Shows or hides the single-column header. A blank title falls back to a fixed default. With a
     * column, the text is cleared and the column's selected icon (padIcon) is loaded as a 58x50dp
     * top drawable once the bitmap arrives.
     */
    public void showOneColumnTitle(String strTitle, boolean isShow, Column oneColumn){
        one_column_top_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if(StringUtils.isBlank(strTitle)){
            strTitle = "区县融媒体";
        }
        one_column_top_title.setText(strTitle);
        if (oneColumn == null) {
            return;
        }
        //单图标模式的时候显示一个图标
        one_column_top_title.setText("");//占位
        Glide.with(getActivity()).load(getColumnIcon(oneColumn, true)).asBitmap().into(new SimpleTarget<Bitmap>() {//Selected状态
            @Override
            public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> arg1) {
                BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                drawable.setBounds(0, 0, DensityUtil.dp2px(appContext, 58.0f), DensityUtil.dp2px(appContext, 50f));
                one_column_top_title.setCompoundDrawables(null, drawable, null, null);
                one_column_top_title.setCompoundDrawablePadding(0);
            }
        });
    }

    /**
     * Text-only variant of showOneColumnTitle: same visibility and blank-title fallback, with no
     * icon.
     */
    public void setOneColumnTitle(String strTitle, boolean isShow){
        one_column_top_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if(StringUtils.isBlank(strTitle)){
            strTitle = "区县融媒体";
        }
        one_column_top_title.setText(strTitle);
    }

    /**
     * Puts the bitmap above a tab's text as a 35x30dp drawable with a 3dp top padding. The icon
     * and fallback paths in the adapter use the same sizes, so tabs stay the same height.
     */
    public void setTitleIcon(final net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.b titleView, final Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
        drawable.setBounds(0, 0, DensityUtil.dp2px(appContext, 35), DensityUtil.dp2px(appContext, 30));
        titleView.setCompoundDrawables(null, drawable, null, null);
        titleView.setPadding(0, DensityUtil.dp2px(appContext, 3), 0, 0);
        titleView.setCompoundDrawablePadding(0);
    }


    /**
     * Selected icons come from padIcon and unselected ones from phoneIcon; the URL is returned as
     * stored, and callers check it for blank.
     */
    public String getColumnIcon(Column column, boolean isAttention) {
        String iconUrl = "";
        if (isAttention) {
            iconUrl = column.getPadIcon();//padIcon 选中
        } else {
            iconUrl = column.getPhoneIcon();//phoneIcon 未选中图标
        }
        return iconUrl;
    }

    /**
     * Returns the bundled news icon as a bitmap; only the selected icon is tinted gray in gray
     * mode. Any exception, including a drawable that is not a BitmapDrawable, gives null, and
     * callers wrap that null in a BitmapDrawable anyway.
     */
    public Bitmap loadColumnIcon(Context context, boolean isAttention) {
        try {
            Drawable drawableIcon;
            if (isAttention) {
                drawableIcon = context.getResources().getDrawable(
                        R.drawable.ico_column_news_selected);
                if (isGray) {
                    drawableIcon =  DrawableUtil.tintDrawable(context.getResources()
                            .getDrawable(R.drawable.ico_column_news_selected),Color.parseColor("#999999"));
                }
            } else {
                drawableIcon = context.getResources().getDrawable(
                        R.drawable.ico_column_news);
            }
            // A null drawable also gives null.
            if (drawableIcon == null) {
                return null;
            }
            return ((BitmapDrawable) drawableIcon).getBitmap();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Moves the pager when its view exists. When the page changes, the ViewPager calls
     * onPageSelected, so every page switch made here goes through the same bounce, media and
     * statistics steps. Exceptions are dropped.
     */
    public void selectPage(int page) {
        try {
            if (vpNews != null) {
                vpNews.setCurrentItem(page);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sticky subscriber, so a column chosen before registration is delivered during register in
     * lazyLoad. It replaces the first style-205 column with the chosen one, rebuilds titles,
     * fragments and pager, and then removes the sticky event so it is not delivered again on a
     * later registration.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void selectedColumnComplete(MemberSession.ColumnHolder holder) {
        DebugLog.d(tag2, "selectedColumnComplete");
        Column column = holder.column;
        // With no columns yet or a null column, nothing is replaced, but the rebuild below still
        // runs with the current list.
        if(columns!=null&&columns.size()>0&&column!=null) {
            int locationIndex = -1;
            for (int i = 0; i < columns.size(); i++) {
                Column column1 = columns.get(i);
                if (column1 != null && column1.getColumnStyle().equalsIgnoreCase("205")) {
                    locationIndex = i;
                    break;
                }
            }
            if (locationIndex != -1) {
                columns.set(locationIndex, column);
            }
        }
        fragments.clear();
        updateTitles(columns);
        fragments = createFragments(columns);
        updatePager();
        EventBus.getDefault().removeStickyEvent(holder);
    }

    /**
     * Unregisters from EventBus and clears the subscribe icon's animation. The rotation uses
     * fill-after, so the icon would otherwise keep its last rotated state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //关闭动画
        if (newsSubcribe != null) {
            newsSubcribe.clearAnimation();
        }
    }


    /**
     * Scroll progress and scroll state are not used; all page logic runs in onPageSelected.
     */
    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs whenever the ViewPager settles on a new page, including switches made by selectPage and
     * tab clicks. The steps run in order: shift the current and previous fields, set the
     * carousel-9 band, send link and mini-program pages outside and return, stop media on the page
     * left, resume the arriving web view, and report the column.
     */
    @Override
    public void onPageSelected(int position) {
        previousFragment = currentFragment;
        previousIndex  = currentIndex;
        currentFragment = fragments.get(position);
        currentIndex = position;
        // The carousel-9 band below the top bar shows only for a list page with no nested child
        // fragment whose column has a positive top count; every other page hides it.
        if (currentFragment != null && currentFragment instanceof NewsColumnListFragment) {
            if (((NewsColumnListFragment) currentFragment).getCurrentFragment() != null) {
                view_gradientbg_nine.setVisibility(View.GONE);
            }else{
                if (((NewsColumnListFragment) currentFragment).getColumn().getTopCount()>0
                        &&readApp!=null&&readApp.carouselStyle==9) {
                    view_gradientbg_nine.setVisibility(View.VISIBLE);
                }else{
                    view_gradientbg_nine.setVisibility(View.GONE);
                }
            }
        } else {
            view_gradientbg_nine.setVisibility(View.GONE);
        }
        if(currentFragment != null && currentFragment instanceof NewsWebViewFragment){
            // currentIndex already equals position here, so this check bounds the
            // columns.get(position) below.
            if (columns != null && currentIndex < columns.size()) {
                Column column = columns.get(position);
                if (column != null && !StringUtils.isBlank(column.getXcxParams()) && position != 0) {
                    MiniProgramLauncher.launchMiniProgram(appContext, column.getXcxParams());
                    // Mini-program and link pages are blank placeholders, so after the target is
                    // launched the pager returns to previousIndex. For example, swiping from page
                    // 1 to a link page 2 starts ColumnFragmentActivity, then selectPage(1)
                    // triggers onPageSelected(1), where previousFragment is the link page. The
                    // return skips media handling and statistics for page 2.
                    selectPage(previousIndex);
                    return;
                } else if (column != null && column.getLinkStyle() == 1 && position != 0) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ColumnFragmentActivity.class);
                    intent.putExtra("URL", column.getLinkUrl());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("column", column);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    selectPage(previousIndex);
                    return;
                }
            }
        } else if (currentFragment!= null && currentFragment instanceof NewsColumnListFragment) {
            // A list page whose nested child is a web view with link style 1 opens the link screen
            // but stays on this page, and the remaining steps are skipped.
            Fragment fmt = ((NewsColumnListFragment) currentFragment).getCurrentFragment();
            if (fmt != null && fmt instanceof NewsWebViewFragment) {
                Column column = ((NewsColumnListFragment) currentFragment).getColumn();
                if (column.getLinkStyle() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ColumnFragmentActivity.class);
                    intent.putExtra("URL", column.getLinkUrl());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("column", column);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                }
            }
        }

        // Stops or pauses media on the page being left: video lists stop their player, TV
        // pages stop video, and nested web views are paused. Without this step, audio and video
        // keep playing off screen.
        if (previousFragment != null) {
            if (previousFragment instanceof NewsVideoColumnListFragment) {
                ((NewsVideoColumnListFragment) previousFragment).stopPlayer();
            }else if (previousFragment instanceof TVColumnChannelDetailH5Fragment) {
                ((TVColumnChannelDetailH5Fragment) previousFragment).setStopVideo();
            }else if (previousFragment != null && previousFragment instanceof NewsColumnListFragment) {
                Fragment fmt = ((NewsColumnListFragment) previousFragment).getCurrentFragment();
                if (fmt != null && fmt instanceof TVColumnChannelDetailH5Fragment) {
                    ((TVColumnChannelDetailH5Fragment) fmt).setStopVideo();
                } else if (fmt != null && fmt instanceof NewsVideoColumnListFragment) {
                    ((NewsVideoColumnListFragment) fmt).stopPlayer();
                }else if (fmt != null && fmt instanceof NewsWebViewFragment) {
                    ((NewsWebViewFragment) fmt).onPause();
                }
            }
        }
        // Resumes the arriving page's web view, or the one held by a list page, to balance the
        // pause done when that page was left.
        if(currentFragment != null && currentFragment instanceof NewsWebViewFragment){
        ((NewsWebViewFragment) currentFragment).onResume();
        }else if (currentFragment != null && currentFragment instanceof NewsColumnListFragment) {
            Fragment fmt = ((NewsColumnListFragment) currentFragment).getCurrentFragment();
            if (fmt != null && fmt instanceof NewsWebViewFragment) {
                ((NewsWebViewFragment)fmt).onResume();
            }
        }

        if (columns!=null){
            if (columns.size()>position) {
                // Reports the column's cas names and a stats event with its id. A page that
                // returned above is not reported; the nested onPageSelected reports the page
                // returned to.
                EventSubmitUtil.getInstance(readApp).reportColumnClick(columns.get(position).getCasNames());
                ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + columns.get(position).getColumnId(), 5, 0, null);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Index of the current page as tracked by onPageSelected and moveColumn; showColumnPopup
     * passes it to the popup adapters.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Creates one fragment per column through FragmentFactory and adds the result even when it is
     * null, so fragment i still matches column i.
     */
    private ArrayList<Fragment> createFragments(ArrayList<Column> columns) {
        ArrayList<Fragment> titleFrags = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            Column c = columns.get(i);
            DebugLog.d(tag, tag+"-getNewsViewPagerFragments-"+c.getColumnStyle());
            Fragment fragment = FragmentFactory.createFragment(c, null);
            // Web-view pages above index 0 with mini-program parameters or link style 1 become
            // blank pages, because selecting them only launches the target and returns.
            if (fragment != null && fragment instanceof NewsWebViewFragment && c != null) {
                if (!StringUtils.isBlank(c.getXcxParams()) && i != 0) {
                    ((NewsWebViewFragment) fragment).setBlankPage(true);
                } else if (c.getLinkStyle() == 1 && i != 0) {
                    ((NewsWebViewFragment) fragment).setBlankPage(true);
                }
            }
            // List pages receive the current hot words under "topWordsList". Their arguments
            // bundle must already exist, and the list is stored as Serializable.
            if (fragment!=null&&fragment instanceof NewsColumnListFragment){
                Bundle args = fragment.getArguments();
                args.putSerializable("topWordsList", (Serializable) topWords);
                fragment.setArguments(args);
            }
            titleFrags.add(fragment);
        }

        return titleFrags;
    }

    /**
     * RecyclerView inside popupView, set up once in initViewsAndEvents and given a new adapter on
     * each showColumnPopup.
     */
    private RecyclerView columnRecycler;
    private GridLayoutManager gridLayoutManager;
    private android.support.v7.widget.helper.ItemTouchHelper touchHelper;      //ItemTouchHelper : 实现拖动排序的效果
    /**
     * Inflated once in initViewsAndEvents, reused by each PopupWindow, and restyled by refreshType
     * when the typeface changes.
     */
    public View popupView;
    /**
     * Chosen position supplied by moveColumn.
     */
    private int chosenPos;
    /**
     * Column supplied by moveColumn as the chosen one.
     */
    public Column selectedColumn;


    /**
     * 订阅菜单弹窗
     */
    public PopupWindow popupWindow;

    /**
     * Opens the column popup. The icon rotation runs on every tap, but a window is created only
     * when none exists. The adapter gets the current columns and unselectedColumns, plus the
     * current index as the selected position. Its callbacks mark changes and write both lists to
     * the cache, and the dismiss listener rebuilds the pager when anything changed.
     */
    public void showColumnPopup() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(appContext, R.anim.homecolumnset_clockwiserotate);
        rotateAnimation.setFillAfter(true);
        newsSubcribe.startAnimation(rotateAnimation);
        if (popupWindow != null) {
            return;
        }
        // Full-screen and focusable, shown at the bottom center of popwindow_anchor, and closed by
        // touches outside it.
        popupWindow = new PopupWindow(popupView
                , ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT
                , true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(popwindow_anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The two adapter classes keep the selected position in static fields, set here before the
        // adapter is built.
        ColumnPopupAdapter.chosenPos = getCurrentIndex();
        BaseViewHolder.selectedPosition = getCurrentIndex();
        final BaseViewHolder adapter = new BaseViewHolder(appContext,touchHelper,columns,unselectedColumns);
        columns.get(currentIndex).getColumnId();
        // View types 1 and 3 take one of the four spans, and any other type spans the whole row;
        // type 0 gives 4.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return (viewType != 1 && viewType != 3)
                        ? 4 : 1;
            }
        });
        columnRecycler.setAdapter(adapter);
        adapter.setOnChannelChangeListener(new BaseViewHolder.ChannelChangeListener() {
            // A moved item marks columns as changed, follows the adapter's selected position, and
            // saves columns to the cache under a key built from attId and the site id.
            // keepLocalColumn runs first, so the saved list holds styleColumn in its style-205
            // slot.
            @Override
            public void onChannelMoved(int pick, int target) {
                columnsChanged = true;
                selectPage(BaseViewHolder.selectedPosition);
                //订阅栏目缓存
                ColumnsResponse response = new ColumnsResponse();
                response.columns = new ArrayList<>();
                response.columns.addAll(columns);
                keepLocalColumn(response.columns);
                mCache.put("cache_selected_columns_" + attId
                        + "_siteID_" + ReaderApplication.siteId, response);
            }

            @Override
            public void onDataChanged() {
                columnsChanged = true;
                //订阅栏目缓存
                ColumnsResponse response = new ColumnsResponse();
                response.columns = new ArrayList<>();
                response.columns.addAll(columns);
                keepLocalColumn(response.columns);
                mCache.put("cache_selected_columns_" + attId
                        + "_siteID_" + ReaderApplication.siteId, response);
                //推荐栏目缓存
                ColumnsResponse unsubsResponse = new ColumnsResponse();
                unsubsResponse.columns = new ArrayList<>();
                unsubsResponse.columns.addAll(unselectedColumns);
                mCache.put("cache_unselected_columns_" + attId
                        + "_siteID_" + ReaderApplication.siteId, unsubsResponse);
                if (getCurrentIndex() != BaseViewHolder.selectedPosition) {
                    selectPage(BaseViewHolder.selectedPosition);
                }
            }

            // The subscribe entry closes the popup; the dismiss listener then handles the rebuild.
            @Override
            public void onSubscribeClick() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            // Selects the tapped column only while the popup is still present, so taps after
            // dismissal do nothing.
            @Override
            public void onItemClick(View v, int pos) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    selectPage(pos);
                }
            }
        });
        //订阅监听，然后显示图标
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Rebuilds titles, fragments and pager only when columnsChanged is set, then clears
            // it. It also resets the adapter's static popupShowing flag, turns the icon back, and
            // clears the field so the next tap opens a new window.
            @Override
            public void onDismiss() {
                if (columnsChanged) {
                    columnsChanged = false;
                    fragments.clear();
                    updateTitles(columns);
                    fragments = createFragments(columns);
                    updateTitles(columns);
                    updatePager();
                }

                ColumnPopupAdapter.popupShowing = false;

                Animation rotateAnimation = AnimationUtils.loadAnimation(appContext, R.anim.homecolumnset_anticlockwiserotate);
                rotateAnimation.setFillAfter(true);
                newsSubcribe.startAnimation(rotateAnimation);

                popupWindow = null;
            }
        });
    }


    /**
     * The cache keeps the local column (styleColumn) in the slot where its city is shown, since
     * the presenter matches the cached list against the server's columns by id.
     */
    private void keepLocalColumn(ArrayList<Column> cachedColumns) {
        // The loop ends at once when styleColumn is null. Otherwise only the first style-205 slot
        // is replaced: [A, city, B] becomes [A, styleColumn, B].
        for (int i = 0; i < cachedColumns.size() && styleColumn != null; i++) {
            if (cachedColumns.get(i) != null && cachedColumns.get(i).getColumnStyle().equalsIgnoreCase("205")) {
                cachedColumns.set(i, styleColumn);
                break;
            }
        }
    }

    /**
     * Lets the popup adapter mark the columns as changed, so the dismiss listener rebuilds the
     * pager.
     */
    @Override
    public void setColumnsChanged(boolean changed) {
        this.columnsChanged = changed;
    }

    /**
     * Gives each title one of five column colors, one per position within a group of five, using
     * groups = columnSize / 5. With 7 titles, groups is 1, so i = 5 and 6 map to positions 0 and
     * 1. With 12 titles, groups is 2: i = 5 to 9 map to -5 to -1, hit the default branch and keep
     * the previous color, while 10 and 11 map to 0 and 1.
     */
    private void buildColorItems(int columnSize) {
        int groups = columnSize / 5;
        int columnColorId = R.color.white;
        for (int i = 0; i < columnSize; i++) {
            int position;
            if (i >= 5) {
                position = i - 5 * groups;
            } else {
                position = i;
            }
            switch (position) {
                case 0:
                    columnColorId = R.color.columncolor0;
                    break;
                case 1:
                    columnColorId = R.color.columncolor1;
                    break;
                case 2:
                    columnColorId = R.color.columncolor2;
                    break;
                case 3:
                    columnColorId = R.color.columncolor3;
                    break;
                case 4:
                    columnColorId = R.color.columncolor4;
                    break;
                default:
                    break;
            }
            // The same color is stored as both the normal and the selected color.
            titleItems.add(new TitleItem(titles.get(i), getResources().getColor(columnColorId), getResources().getColor(columnColorId)));
        }
    }

    /**
     * Holds a title with its normal and selected colors, as built by buildColorItems.
     */
    private class TitleItem {
        private final CharSequence text;
        private final int normalColor;
        private final int selectedColor;

        TitleItem(CharSequence text, int normalColor, int selectedColor) {
            this.text = text;
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }
    }
    /**
     * Type 2 reapplies the app typeface to the column bar and the popup view; other types are
     * ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshType(AdapterRefreshEvent event) {
        if(event.type== 2) {
            if (column_bar_layout != null) {
                BackgroundUtils.applyTypeface(appContext, column_bar_layout, readApp.getTypeface());
            }
            if (popupView != null) {
                BackgroundUtils.applyTypeface(appContext, popupView, readApp.getTypeface());
            }
        }
    }

    //订阅栏目红点
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void newColumnRedDotNotifaction(EventMessage.RedDot redDot){
        // Shows the subscribe red dot only for events whose id matches this pager's attId.
        if(attId == redDot.id){
            columnRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the column-bar left dot when firstColumn has a red dot and hides it otherwise. The
     * top-left and top-right dots are hidden in every case.
     */
    @org.greenrobot.eventbus.Subscribe
    public void refreshRedDoc(MemberSession.EmptyHolderFour holder) {
        {
            boolean left = AlbumRedDotUtil.isColumnRedDot(readApp.firstColumn,
                    (ReaderApplication) appContext.getApplicationContext());
            boolean right = AlbumRedDotUtil.isColumnRedDot(readApp.secondColumn,
                    (ReaderApplication) appContext.getApplicationContext());
            if (left) {
                homeColumnLeftReddoc.setVisibility(View.VISIBLE);
                homeTopLeftReddoc.setVisibility(View.GONE);
            } else {
                homeColumnLeftReddoc.setVisibility(View.GONE);
                homeTopLeftReddoc.setVisibility(View.GONE);
            }
        }
        home_top_right_reddoc.setVisibility(View.GONE);
    }

    /**
     * Events marked isMain are left to other receivers; the others jump straight to the given page
     * without smooth scrolling, which still triggers onPageSelected.
     */
    @org.greenrobot.eventbus.Subscribe
    public void changePage(EventMessage.ChangePageEvent event){
        if (event.isMain){
            return;
        }
        vpNews.setCurrentItem(event.position,false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops TV video on the current page, or on the TV child of a list page; other page types are
     * left as they are.
     */
    public void stopTvVideo() {
        if (currentFragment!= null && currentFragment instanceof TVColumnChannelDetailH5Fragment) {
            ((TVColumnChannelDetailH5Fragment) currentFragment).setStopVideo();
        } else if (currentFragment!= null && currentFragment instanceof NewsColumnListFragment) {
            Fragment fmt = ((NewsColumnListFragment) currentFragment).getCurrentFragment();
            if (fmt != null && fmt instanceof TVColumnChannelDetailH5Fragment) {
                ((TVColumnChannelDetailH5Fragment) fmt).setStopVideo();
            }
        }
    }
    /**
     * Stops the video player on the current page, or on the video child of a list page.
     */
    public void stopVideoColumn() {
        if (currentFragment != null && currentFragment instanceof NewsVideoColumnListFragment) {
            ((NewsVideoColumnListFragment) currentFragment).stopPlayer();
        } else if (currentFragment != null && currentFragment instanceof NewsColumnListFragment) {
            Fragment fmt = ((NewsColumnListFragment) currentFragment).getCurrentFragment();
            if (fmt != null && fmt instanceof NewsVideoColumnListFragment) {
                ((NewsVideoColumnListFragment) fmt).stopPlayer();
            }
        }
    }
    /**
     * Pauses the current web view, or the web view child of a list page; resumeWebView undoes
     * this.
     */
    public void pauseWebView() {
        if(currentFragment != null && currentFragment instanceof NewsWebViewFragment){
            ((NewsWebViewFragment) currentFragment).onPause();
        }else if (currentFragment != null && currentFragment instanceof NewsColumnListFragment) {
            Fragment fmt = ((NewsColumnListFragment) currentFragment).getCurrentFragment();
            if (fmt != null && fmt instanceof NewsWebViewFragment) {
                ((NewsWebViewFragment)fmt).onPause();
            }
        }
    }
    public void resumeWebView(){
        if(currentFragment != null && currentFragment instanceof NewsWebViewFragment){
            ((NewsWebViewFragment) currentFragment).onResume();
        }else if (currentFragment!= null && currentFragment instanceof NewsColumnListFragment) {
            Fragment fmt = ((NewsColumnListFragment) currentFragment).getCurrentFragment();
            if (fmt != null && fmt instanceof NewsWebViewFragment) {
                ((NewsWebViewFragment)fmt).onResume();
            }
        }
    }

    /**
     * The fragment onPageSelected last made current, or the first fragment after a rebuild.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
    /**
     * 当前页是否为电视直播栏目
     */
    public boolean isPlayingTv() {
        // True for a TV page or a list page whose child is a TV page. && binds tighter than ||, so
        // each instanceof check guards its own cast.
        if (currentFragment != null && currentFragment instanceof TVColumnChannelDetailH5Fragment
                || currentFragment != null && currentFragment instanceof NewsColumnListFragment && ((NewsColumnListFragment) currentFragment).isTvFragment()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only TV pages react to rotation. Landscape hides the subscribe frame, indicator, both
     * toolbars and the top view so the video can fill the screen; portrait restores them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentFragment != null && currentFragment instanceof TVColumnChannelDetailH5Fragment
                || currentFragment != null && currentFragment instanceof NewsColumnListFragment && ((NewsColumnListFragment) currentFragment).isTvFragment()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(frame_news_sub != null){
                    frame_news_sub.setVisibility(View.GONE);
                }
                if(mIndicator != null){
                    mIndicator.setVisibility(View.GONE);
                }
                if(home_toolbar_layout != null){
                    home_toolbar_layout.setVisibility(View.GONE);
                }
                if(other_tool_bar_layout != null){
                    other_tool_bar_layout.setVisibility(View.GONE);
                }
                if(layout_home_top_view != null){
                    layout_home_top_view.setVisibility(View.GONE);
                }
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Toolbar choice in portrait follows the same parent-name rule as
                // ReloadNightModel.
                if (!TextUtils.isEmpty(topColumnName) && !topColumnName.equals(parentColumnName)) {
                    if(other_tool_bar_layout != null){
                        other_tool_bar_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(home_toolbar_layout != null){
                        home_toolbar_layout.setVisibility(View.VISIBLE);
                    }
                }
                // One page or none keeps the indicator hidden, matching initIndicator.
                if(mIndicator != null){
                    if (fragments != null && fragments.size() <= 1) {
                        mIndicator.setVisibility(View.GONE);
                    } else {
                        mIndicator.setVisibility(View.VISIBLE);
                    }
                }
                // Three columns or fewer hide the subscribe frame; three give GONE and four give
                // VISIBLE.
                if(frame_news_sub != null){
                    if (columns != null && columns.size() <= 3) {
                        frame_news_sub.setVisibility(View.GONE);
                    } else {
                        frame_news_sub.setVisibility(View.VISIBLE);
                    }
                }
                if(layout_home_top_view != null){
                    layout_home_top_view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hot words copied from HomeActivity. They decide whether the search box shows the banner and
     * ignores taps, and they are handed to list pages in createFragments.
     */
    private List<InsertModuleBean.TopWords> topWords;
    /**
     * Reacts only to messages that report news; updateHotWords reads the list from HomeActivity
     * again itself.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewHotWords(TopHotWordsMessage message){
        if(message != null){
            if(message.isHasNews()){
                if(appContext != null && appContext instanceof HomeActivity){
                    topWords = ((HomeActivity) appContext).topWords;
                }
                updateHotWords();
            }
        }
    }
    /**
     * Works only when appContext is a HomeActivity. With hot words, the hint text is replaced by
     * the rolling banner; the adapter is created once and later receives new lists. Without hot
     * words, the hint text comes back.
     */
    void updateHotWords(){
        if(appContext != null && appContext instanceof HomeActivity){
            topWords = ((HomeActivity) appContext).topWords;
            if(topWords != null && topWords.size() > 0){
                logo_left_search_tv.setVisibility(View.GONE);
                textBanner_hotwords.setVisibility(View.VISIBLE);
                if(hotWordsAdapter == null){
                    hotWordsAdapter = new HotWordsBannerAdapter(appContext, topWords);
                    if (textBanner_hotwords != null && hotWordsAdapter != null) {
                        textBanner_hotwords.setOnlist(true);
                        textBanner_hotwords.setAdapter(hotWordsAdapter);
                        // Any carousel style other than 0 uses white banner text.
                        if(readApp != null && readApp.carouselStyle != 0){
                            hotWordsAdapter.setTextColor2("#FFFFFF");
                        }
                    }
                } else {
                    hotWordsAdapter.setHotWords(topWords);
                }
            } else {
                logo_left_search_tv.setVisibility(View.VISIBLE);
                textBanner_hotwords.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Repaints the top with a column-specific color, only for carousel 9 on a transparent top and
     * only when the event's column id matches the current list page's column.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTopColor(TopViewPagerColorEvent topViewPagerColorEvent) {
        if(isTopTransparent()&&topViewPagerColorEvent!=null){
            if (currentFragment != null && currentFragment instanceof NewsColumnListFragment) {
                Column column = ((NewsColumnListFragment) currentFragment).getColumn();
                if(column!=null&&column.getColumnId()== topViewPagerColorEvent.getColumnId()&&readApp.carouselStyle==9) {
                    applyTopGradient(topViewPagerColorEvent.getColor());
                }
            }
        }
    }

        /**
         * Paints the layers behind the top bar, on HomeActivity's first tab only. Carousel 2 and 3
         * use a fixed-height framed image or a rounded shape, carousel 9 a solid band with an
         * optional fade below, carousel 10 a solid color with a fade to white, and any other style
         * a color-to-white gradient. Exceptions are dropped.
         */
        @SuppressLint("WrongConstant")
    public void applyTopGradient(int color){
            if (((HomeActivity) activity).selectedPosition != 0){
                return;
            }
        try {
            // Carousel 2 makes the layer 244dp tall and screen-wide, using the front image when
            // set and otherwise a RoundedStrokeView with 60dp and 20dp sizes added as a child.
            if (readApp!=null&&readApp.carouselStyle == 2) {
                //为顶部应用一个渐变色
                WindowManager wm1 = ((Activity) appContext).getWindowManager();
                DisplayMetrics outMetrics1 = new DisplayMetrics();
                wm1.getDefaultDisplay().getMetrics(outMetrics1);
                int mScreenWidth = outMetrics1.widthPixels;
                int mScreenHeight = DensityUtil.dp2px(appContext, 244);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_gradientbg.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = mScreenHeight;
                view_gradientbg.setLayoutParams(layoutParams);

                if (readApp != null && readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopFrontImage())) {
                    BackgroundImageUtil.setFramedBackground((Activity) appContext,view_gradientbg,readApp.uiConfig.getTopFrontImage(),mScreenWidth,mScreenHeight);
                } else {
                    RoundedStrokeView view = new RoundedStrokeView(
                            appContext, mScreenWidth, mScreenHeight, themeColor,
                            DensityUtil.dp2px(appContext, 60), DensityUtil.dp2px(appContext, 20));
                    view_gradientbg.addView(view);
                }
                view_gradientbg_below.setVisibility(View.VISIBLE);
            } else if (readApp!=null&&readApp.carouselStyle == 3) {
                //为顶部应用一个渐变色
                WindowManager wm1 = ((Activity) appContext).getWindowManager();
                DisplayMetrics outMetrics1 = new DisplayMetrics();
                wm1.getDefaultDisplay().getMetrics(outMetrics1);
                int mScreenWidth = outMetrics1.widthPixels;
                // Carousel 3 uses the same scheme with a 180dp height and 40dp and 10dp sizes.
                int mScreenHeight = DensityUtil.dp2px(appContext, 180f);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_gradientbg.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = mScreenHeight;
                view_gradientbg.setLayoutParams(layoutParams);

                if (readApp != null && readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopFrontImage())) {
                    BackgroundImageUtil.setFramedBackground((Activity) appContext,view_gradientbg,readApp.uiConfig.getTopFrontImage(),mScreenWidth,mScreenHeight);
                } else {
                    RoundedStrokeView view = new RoundedStrokeView(
                            appContext, mScreenWidth,mScreenHeight , themeColor,
                            DensityUtil.dp2px(appContext, 40f), DensityUtil.dp2px(appContext, 10f));
                    view_gradientbg.addView(view);
                }
                view_gradientbg_below.setVisibility(View.VISIBLE);
            } else if(readApp!=null&&readApp.carouselStyle ==9){
                // Carousel 9 makes the layer the status-bar dimension plus 120dp tall and fills it
                // with one solid color, since both gradient stops are the same.
                if (img_home_top_alpha_nine!=null) {
                    img_home_top_alpha_nine.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_gradientbg.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext, 120f);
                view_gradientbg.setLayoutParams(layoutParams);

                int[] colors = {color, color};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                //线性渐变
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                //应用背景色
                view_gradientbg.setBackground(gradientDrawable);
                // The band below fades from the color to fully transparent white, and appears only
                // for a list page with no nested child whose column has a positive top count; any
                // other page hides it.
                if (currentFragment != null && currentFragment instanceof NewsColumnListFragment) {
                    if (((NewsColumnListFragment) currentFragment).getCurrentFragment() == null) {
                        Column column = ((NewsColumnListFragment) currentFragment).getColumn();
                        if (column!=null&&column.getTopCount()>0) {
                            int[] colors1 = {color, 0x00FFFFFF};
                            GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
                            //线性渐变
                            gradientDrawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                            //应用背景色
                            view_gradientbg_nine.setBackground(gradientDrawable1);
                            view_gradientbg_nine.setVisibility(View.VISIBLE);
                        } else{
                            view_gradientbg_nine.setVisibility(View.GONE);
                        }
                    } else {
                        view_gradientbg_nine.setVisibility(View.GONE);
                    }
                } else {
                    view_gradientbg_nine.setVisibility(View.GONE);
                }
                view_gradientbg_below.setVisibility(View.VISIBLE);
            } else if(readApp!=null&&readApp.carouselStyle ==10){
                // Carousel 10 fills with the solid color and lays the front image over it when one
                // is set.
                int[] colors = {color, color};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                //线性渐变
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                //应用背景色
                view_gradientbg.setBackground(gradientDrawable);

                if (readApp != null && readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopFrontImage())) {
                   BackgroundImageUtil.setSecondaryBackground((Activity) appContext,view_gradientbg,readApp.uiConfig.getTopFrontImage());
                }

                //渐变，变白
                GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00FFFFFF, Color.WHITE});
                //线性渐变
                gradientDrawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                //应用背景色
                view_gradientbg_alpha.setBackground(gradientDrawable1);
                // The alpha layer fades from transparent to white over the lower part.
                view_gradientbg_alpha.setVisibility(View.VISIBLE);
                view_gradientbg_below.setVisibility(View.VISIBLE);
            } else {
                // Other carousel styles fade from the color at the top to white at the bottom.
                int[] colors = {color, Color.WHITE};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                //线性渐变
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                //应用背景色
                view_gradientbg.setBackground(gradientDrawable);
            }
        } catch (Exception e) {}
    }

    /**
     * Bottom-column and night-mode messages are received but change nothing here.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBottomColumn(HomeColumnIndexMessage message){
    }

    /**
     * 夜间模式
     *
     * @param message
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void changeNightMode(NightMessage message) {
    }

    /**
     * Visibility changes have no effect here; loading starts from lazyLoad.
     */
    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    /**
     * Sticky night-mode state is delivered on registration but ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshNavbar(EventMessage.SaveNightModeState state) {
    }

}
