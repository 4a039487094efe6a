/*
 * Builds a column's carousel header: a looping RollPagerView of article slides, plus one kind of
 * page marker chosen from the app's carouselStyle and slider style (bars, a numbered title strip,
 * or round dots). The constructor sizes and wires everything once, for a fixed page count, and
 * setHeaderData later swaps in the item maps that HeaderPagerAdapter renders. onPageSelected keeps
 * currentIndex, the marker and the title in step with the pager. A tap on a slide reads dataList
 * at currentIndex and opens a detail screen picked by the item's articleType; questionnaire links
 * first go through a score check that ends in showScore. For carouselStyle 9, RoundedImageTarget
 * takes a color from each loaded image into colorList, and page changes or a repeating timer
 * broadcast it through EventBus.
 */
package com.galvovex.product.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.bean.TopViewPagerColorEvent;
import com.galvovex.product.home.ui.SwitchLocationActivity;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.bean.WenJuanScoreBean;
import com.galvovex.product.newsdetail.presenter.PollScorePresenter;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.BitmapClipUtil;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.PreferenceCache;
import com.galvovex.product.util.ReadRecordUtil;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.DynamicHeightImageView;
import com.galvovex.product.widget.RollViewPager.LoopPagerAdapter;
import com.galvovex.product.widget.RollViewPager.RollPagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Acts as its own page-change listener for the inner ViewPager and as the questionnaire score view
 * handed to PollScorePresenter, so both callbacks land on this instance's shared fields such as
 * currentIndex, currentItem and currentNewsId.
 */
public class NewHeaderView extends LinearLayout implements ViewPager.OnPageChangeListener, WenJuanScoreView {

    /**
     * viewPager
     */
    public RollPagerView rollPager;
    /**
     * viewPager 适配器
     */
    private HeaderPagerAdapter pagerAdapter;
    LayoutInflater inflater;

    private View rootView;

    /**
     * 遮罩
     */
    private DynamicHeightImageView vignetteView;
    /**
     * 滑块样式为1时显示的标题区域
     */
    private RelativeLayout titleContainer;
    private TextView numberView;
    private TextView titleView;

    private TypefaceTextView firstNumView, secondNumView;
    /**
     * Width-to-height ratio of the slide area; the 1.78 default stays only if the
     * headrviewAspectRatio string resource does not parse as a double.
     */
    private double aspectRatio = 1.78f;

    /**
     * Set to this in both init methods and used as the inflate root, so the inflated layout's
     * views become children of this LinearLayout.
     */
    private NewHeaderView headerSelf = null;
    private Context context = null;
    public Activity activity = null;
    /**
     * Number of real slides, fixed at construction from itemCount. It sizes the bars and dots and
     * is the modulus that maps looping pager positions back to item indexes, so it must be above
     * zero whenever a page can be selected.
     */
    private int pageCount = 0;
    /**
     * Items currently shown, one map per slide with keys such as title, fileId, articleType,
     * contentUrl and picSmall; setHeaderData replaces the whole list, and the adapter holds the
     * same list object.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    /**
     * Passed unchanged to the audio detail screen as its dataList extra; it is set only through
     * setSecondaryData and is separate from dataList.
     */
    private ArrayList<HashMap<String, String>> secondaryDataList = new ArrayList<HashMap<String, String>>();
    private int columnId = 0;
    /**
     * 父类columnName
     */
    private String parentColumnName = "";
    /**
     * Column id as text, built from column.getColumnId(). The topic, video and audio screens
     * receive it as columnId, while the int columnId from the constructor argument goes out as
     * column_id, so the two can differ.
     */
    private String columnIdText = "";
    private String extraText = "";
    private ArrayList<View> dotViews = null;
    private ArrayList<View> indicatorViews = null;
    private LinearLayout indicatorLayout;
    private LinearLayout titleIndicatorLayout;
    private LinearLayout dotsLayout;
    /**
     * Slide index in 0..pageCount-1 of the selected page; ItemClickListener opens dataList at this
     * index.
     */
    private int currentIndex = 0;
    /**
     * Index selected before the latest onPageSelected, used to switch its bar or dot back to the
     * unselected look; both indexes start at 0, matching the first marker drawn as selected.
     */
    private int lastIndex = 0;
    /**
     * Shared by every bar or dot; whichever init method runs sets them, and onPageSelected moves
     * them between marker views.
     */
    private Drawable selectedDot;
    private Drawable unselectedDot;
    /**
     * True only when the constructor gets 1; it puts a gray color filter on each slide image and
     * changes the replay tag's background.
     */
    private boolean grayscaleFlag = false;
    /**
     * Slide item captured by openLinkDetail for a questionnaire link; showScore reads it, together
     * with currentNewsId, to fill the web screen's extras.
     */
    private HashMap<String, String> currentItem = null;
    private String currentNewsId = "";

    /**
     * Colors taken from slide images in style 9, stored at the slide's index. Entries are only
     * appended in order, so colorList.size() is also the index of the next slide still waiting for
     * a color.
     */
    private ArrayList<Integer> colorList = new ArrayList<>();

    private ReaderApplication app = ReaderApplication.getInstance();
    private TextView customTitleView;
    private View bottomDivider;
    private Column column;
    private String casNames;
    private String themeColor;
    /**
     * Repeating color broadcaster for the single-slide style 9 case; null when not running.
     */
    private Timer mTimer;

    /**
     * grayscaleFlag is an int where 1 turns gray mode on, and itemCount fixes the number of
     * markers and the loop modulus for the view's lifetime. column must be non-null, since its id
     * is read first. A column with style index 205 gets the location layout instead of the
     * carousel layout.
     */
    public NewHeaderView(Context context, int columnId, String parentColumnName, String extra, int itemCount, Column column, String themeColor, int grayscaleFlag) {
        super(context);
        this.columnId = columnId;
        this.parentColumnName = parentColumnName;
        this.columnIdText = column.getColumnId() + "";
        this.pageCount = itemCount;
        this.column = column;
        if (this.column != null) {
            casNames = this.column.getCasNames();
        }
        this.themeColor = themeColor;
        if (StringUtils.isBlank(this.themeColor)) {
            // A blank theme color falls back to this value, so the later Color.parseColor calls
            // never receive a blank string.
            this.themeColor = "#D24844";
        }

        this.grayscaleFlag = grayscaleFlag == 1 ? true : false;
        String aspectRatioStr = getResources().getString(
                R.string.headrviewAspectRatio);
        // A missing or malformed resource value leaves the 1.78 default; the exception is dropped.
        try {
            aspectRatio = Double.valueOf(aspectRatioStr);
        } catch (Exception e) {
        }
        // Style index 205 takes the location layout, which sets up only part of the views the
        // carousel path uses.
        if (this.column != null && column.getColumnStyleIndex() == 205) {
            initLocationView(context);
        } else {
            initView(context);
        }
    }

    /**
     * Inflates the carousel layout into this view, sizes the pager from the screen width, and
     * builds exactly one marker kind: bars for carouselStyle 1, 2, 3, 4, 9 or 10, a numbered title
     * for slider style 1, or dots otherwise. context must be an Activity, since it is cast here
     * and later used to start every detail screen.
     */
    private void initView(Context context) {
        this.headerSelf = this;
        this.context = context;
        activity = (Activity) this.context;
        app = ReaderApplication.getInstance();
        inflater = LayoutInflater.from(this.context);
        rootView = inflater.inflate(R.layout.new_headerview, headerSelf);

        LinearLayout layout_newheader_content = (LinearLayout)rootView.findViewById(R.id.layout_newheader_content);
        // In full-screen carousel mode the content background is made fully transparent, so
        // whatever lies behind the header shows through.
        if(ReaderApplication.getInstance().carouselFullScreen){
            layout_newheader_content.setBackgroundColor(Color.argb(0,0,0,0));
        }

        rollPager = (RollPagerView) rootView.findViewById(R.id.viewpager);

        // Screen width in pixels drives the pager height below.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        double layoutHeight;
        // Styles 1, 2, 3, 4 and 10 draw each image inset 15dp left and right and 13dp top and
        // bottom (see getView). The height is therefore the inner width over the ratio plus the
        // 26dp of vertical margin. For a 1080px screen where dip2px(30) is 90 and dip2px(26) is
        // 78, with ratio 1.78: (1080 - 90) / 1.78 + 78 = 634.2, cut to 634px.
        if (app != null && (app.carouselStyle == 1 || app.carouselStyle == 2 || app.carouselStyle == 3 || app.carouselStyle == 4 || app.carouselStyle == 10)) {
            layoutHeight = (dm.widthPixels - DensityUtil.dip2px(this.context, 30)) / aspectRatio + DensityUtil.dip2px(this.context, 26);
            try {
                // A failure to set the params is ignored, and the layout's own size stays.
                rollPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) layoutHeight));
            } catch (Exception ex) {
            }
        } else {
            // Other styles use the full width: 1080 / 1.78 = 606.7, cut to 606px. Style 9 adds
            // 30dp, the same extra height RoundedImageTarget uses when clipping the arc, which
            // gives 696px where dip2px(30) is 90.
            layoutHeight = dm.widthPixels / aspectRatio;
            if (app != null && app.carouselStyle == 9) {
                layoutHeight += DensityUtil.dip2px(this.context, 30);
            }
            try {
                rollPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) layoutHeight));
            } catch (Exception ex) {
            }
        }

        // The adapter starts with the still-empty dataList; setHeaderData fills it later through
        // setItems.
        pagerAdapter = new HeaderPagerAdapter(rollPager, dataList);
        rollPager.setAdapter(pagerAdapter);
        // Registering this view routes page selections to onPageSelected.
        rollPager.getViewPager().addOnPageChangeListener(this);

        vignetteView = (DynamicHeightImageView) rootView.findViewById(R.id.vignetting);
        // This ratio is replaced at the end of initView by 1 / aspectRatio.
        vignetteView.setHeightRatio(1.0 / rollPager.getRatio());

        firstNumView = (TypefaceTextView) rootView
                .findViewById(R.id.header_chosetag_firstnum);
        secondNumView = (TypefaceTextView) rootView
                .findViewById(R.id.header_chosetag_secondtnum);

        titleIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.layout_new_custom_title_and_indicator);
        FrameLayout.LayoutParams titleIndicatorLayoutParams = (FrameLayout.LayoutParams) titleIndicatorLayout.getLayoutParams();
        if (app != null && app.carouselStyle == 9) {
            // Style 9 keeps the title and bar row 10dp from the bottom instead of the 24dp every
            // other style uses; the side margins are 30dp in both cases.
            titleIndicatorLayoutParams.setMargins(DensityUtil.dip2px(this.context, 30), 0, DensityUtil.dip2px(this.context, 30), DensityUtil.dip2px(this.context, 10));
        } else {
            titleIndicatorLayoutParams.setMargins(DensityUtil.dip2px(this.context, 30), 0, DensityUtil.dip2px(this.context, 30), DensityUtil.dip2px(this.context, 24));
        }
        titleIndicatorLayout.setLayoutParams(titleIndicatorLayoutParams);

        // Style 10 uses a separate indicator container and keeps that layout's own gravity; the
        // other styles align the bars left for style 3 and center them otherwise.
        if (app != null && app.carouselStyle == 10) {
            indicatorLayout = (LinearLayout) rootView.findViewById(R.id.layout_new_custom_indicator_bottom);
        } else {
            indicatorLayout = (LinearLayout) rootView.findViewById(R.id.layout_new_custom_indicator);
            LinearLayout.LayoutParams indicatorLayoutParams = (LinearLayout.LayoutParams) indicatorLayout.getLayoutParams();
            if (app != null && app.carouselStyle == 3) {
                indicatorLayoutParams.gravity = Gravity.LEFT;
            } else {
                indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            indicatorLayout.setLayoutParams(indicatorLayoutParams);
        }
        indicatorLayout.setVisibility(View.VISIBLE);

        customTitleView = (TextView) rootView.findViewById(R.id.tv_new_custom_title);
        bottomDivider = (View) rootView.findViewById(R.id.view_custom_bottom_divider);

        titleContainer = (RelativeLayout) rootView.findViewById(R.id.layout_header_font);
        numberView = (TextView) rootView.findViewById(R.id.tv_header_num);
        titleView = (TextView) rootView.findViewById(R.id.tv_header_title);

        // The number pair starts as 1 and /pageCount in the theme color but stays hidden in this
        // layout.
        firstNumView.setText("1");
        secondNumView.setText("/" + pageCount);
        firstNumView.setTextColor(Color.parseColor(themeColor));
        firstNumView.setVisibility(View.GONE);
        secondNumView.setVisibility(View.GONE);

        //轮播样式
        if (app != null && (app.carouselStyle == 1 || app.carouselStyle == 2 || app.carouselStyle == 3
                || app.carouselStyle == 4 || app.carouselStyle == 9 || app.carouselStyle == 10)) {
            // The same style set picks the bar branch in setHeaderData, onPageSelected and
            // getView, so all agree on which marker is in use.
            indicatorViews = new ArrayList<View>();
            initIndicatorViews();
        } else if (app != null && app.uiConfig != null && app.uiConfig.getSliderStyle() == 1) {
            // Slider style 1 shows a number and title strip; tapping the strip opens the current
            // slide just as tapping the image does.
            if (titleContainer != null) {
                titleContainer.setVisibility(View.VISIBLE);
                titleContainer.setOnClickListener(new ItemClickListener());
            }
            if (numberView != null) {
                numberView.setText("01");
                // The counter uses the theme color; it is reset to 01 on every setHeaderData.
                numberView.setTextColor(Color.parseColor(themeColor));
            }
            if (dataList != null && dataList.size() > 0) {
                String title = dataList.get(0).get(
                        "title");

                setEllipsizedTitle(titleView, title + "");
            }
        } else {
            // The dot style hides the title strip; each page then shows its own bottom text block
            // (see getView).
            if (titleContainer != null) {
                titleContainer.setVisibility(View.GONE);
            }
            //轮播点
            initSimpleDots();
        }

        // Overrides the ratio set from rollPager above, so the vignette height follows the
        // configured aspect ratio.
        if(vignetteView!=null) {
            vignetteView.setHeightRatio(1.0 / aspectRatio);
        }
    }

    public void setVignetResource(int resourse) {
        // Needs vignetteView, which initView sets and initLocationView sets only when pageCount is
        // above zero.
        vignetteView.setBackgroundResource(resourse);
    }

    /**
     * 添加轮播点
     */
    private void initSimpleDots() {
        // dotViews is created only here, so the dot branch of onPageSelected runs only in the dot
        // style.
        dotViews = new ArrayList<View>();
        dotsLayout = (LinearLayout) rootView
                .findViewById(R.id.header_ll_dots);
        dotsLayout.setVisibility(View.VISIBLE);
        //轮播点
        initDotViews();
    }

    /**
     * 初始化轮播图标签
     */
    private void initIndicatorViews() {
        int tempLayoutWidth;
        // Style 10 and style 3 mark the selected bar with the theme color, each against its own
        // fixed color, while every other style uses two fixed colors. A 1.25dp corner is half of
        // the 2.5dp bar height, so the bar ends are fully rounded. Style 3 also limits the title
        // to one line ending in an ellipsis.
        if (app != null && app.carouselStyle == 10) {
            selectedDot = DrawableUtil.createRoundDrawable(Color.parseColor(themeColor), Color.TRANSPARENT, 0, 0, 0, DensityUtil.dip2px(context, 1.25f));
            unselectedDot = DrawableUtil.createRoundDrawable(Color.parseColor("#cccccc"), Color.TRANSPARENT, 0, 0, 0, DensityUtil.dip2px(context, 1.25f));
        } else if (app != null && app.carouselStyle == 3) {
            customTitleView.setSingleLine();
            customTitleView.setEllipsize(TextUtils.TruncateAt.END);
            selectedDot = DrawableUtil.createRoundDrawable(Color.parseColor(themeColor), Color.TRANSPARENT, 0, 0, 0, DensityUtil.dip2px(context, 1.25f));
            unselectedDot = DrawableUtil.createRoundDrawable(Color.parseColor("#ffffff"), Color.TRANSPARENT, 0, 0, 0, DensityUtil.dip2px(context, 1.25f));
        } else {
            selectedDot = DrawableUtil.createRoundDrawable(Color.parseColor("#ffffff"), Color.TRANSPARENT, 0, 0, 0, DensityUtil.dip2px(context, 1.25f));
            unselectedDot = DrawableUtil.createRoundDrawable(Color.parseColor("#99FFFFFF"), Color.TRANSPARENT, 0, 0, 0, DensityUtil.dip2px(context, 1.25f));
        }

        // One bar per page, 2.5dp high with 3dp margins on each side. The first starts selected at
        // 15dp wide and the rest are 10dp, the same widths onPageSelected swaps. With pageCount 0
        // no bars are made.
        for (int i = 0; i < pageCount; i++) {
            View indicatorView = new View(context);
            tempLayoutWidth = AppUtils.dipToPx(context, 2.5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tempLayoutWidth);
            int dp3 = AppUtils.dipToPx(context, 3f);
            params.setMargins(dp3, dp3, dp3, dp3);

            if (i == 0) {
                params.width = AppUtils.dipToPx(context, 15f);
                indicatorView.setBackground(selectedDot);
            } else {
                params.width = AppUtils.dipToPx(context, 10f);
                indicatorView.setBackground(unselectedDot);
            }
            indicatorLayout.addView(indicatorView, params);
            indicatorViews.add(indicatorView);
        }

        // A single page needs no marker: style 9 keeps the bar row's space with INVISIBLE, and
        // other styles collapse it with GONE.
        if (indicatorViews.size() == 1) {
            if (app != null && app.carouselStyle == 9) {
                indicatorLayout.setVisibility(View.INVISIBLE);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化轮播点
     */
    private void initDotViews() {
        // Dots always use the theme color for the selected page, whatever the carousel style.
        selectedDot = DrawableUtil.createRoundDrawable(Color.parseColor(themeColor), Color.TRANSPARENT, 0, 0, 0, 50f);
        unselectedDot = DrawableUtil.createRoundDrawable(Color.parseColor("#ffffff"), Color.TRANSPARENT, 0, 0, 0, 50f);

        for (int i = 0; i < pageCount; i++) {
            View dotView = new View(context);

            // Each dot is a 5dp square, one per page, with the first drawn as selected.
            int tempLayoutWidth = AppUtils.dipToPx(context, 5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tempLayoutWidth, tempLayoutWidth);
            // These margins are raw pixels, not dp, unlike the 5dp dot size.
            params.setMargins(4, 4, 4, 4);

            if (i == 0) {
                dotView.setBackgroundDrawable(selectedDot);
            } else {
                dotView.setBackgroundDrawable(unselectedDot);
            }
            dotsLayout.addView(dotView, params);
            dotViews.add(dotView);
        }

        // A single dot is hidden but keeps its space.
        if (dotViews.size() == 1) {
            dotsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化头部图片,标题
     */
    public void setHeaderData(ArrayList<HashMap<String, String>> data) {
        // data must be non-null, since its toString() is logged before anything else.
        LogUtil.print("NewHeaderViewForNew-initHeaderInfo-" + data.toString());
        // data replaces dataList and the adapter's list by reference. The marker count and loop
        // modulus still come from the constructor's itemCount, so data should hold at least that
        // many items; onPageSelected indexes dataList up to pageCount - 1.
        dataList = data;
        // With no adapter, as on an empty location header, only dataList changes.
        if (pagerAdapter != null) {
            pagerAdapter.setItems(data);

            if (numberView != null) {
                // Resets the counter text to the first slide; the pager position itself is not
                // moved here.
                numberView.setText("01");
            }
            if (app != null && app.uiConfig != null && app.uiConfig.getSliderStyle() == 1 && data != null && data.size() > 0) {
                String title = data.get(0).get(
                        "title");

                setEllipsizedTitle(titleView, title + "");
            }

            //轮播样式
            if (app != null && (app.carouselStyle == 1 || app.carouselStyle == 2 || app.carouselStyle == 3
                    || app.carouselStyle == 4 || app.carouselStyle == 9 || app.carouselStyle == 10)) {
                // Non-empty data shows the title and bar row. Style 1 also shows the bottom
                // divider, and style 2 hides the text title while every other bar style shows the
                // first item's title.
                if (data != null && data.size() > 0) {
                    titleIndicatorLayout.setVisibility(View.VISIBLE);
                    if (app.carouselStyle == 1) {
                        bottomDivider.setVisibility(View.VISIBLE);
                    }
                    if (app.carouselStyle != 2) {
                        customTitleView.setText(data.get(0).get("title") + "");
                        customTitleView.setVisibility(View.VISIBLE);
                    } else {
                        customTitleView.setVisibility(View.GONE);
                    }
                }
                if (data != null && data.size() > 0) {
                    // The bar row follows the new size: hidden for one item (INVISIBLE in style 9,
                    // GONE otherwise), shown for several, and GONE for none.
                    if (data.size() == 1) {
                        if (app != null && app.carouselStyle == 9) {
                            indicatorLayout.setVisibility(View.INVISIBLE);
                        } else {
                            indicatorLayout.setVisibility(View.GONE);
                        }
                    } else {
                        indicatorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    indicatorLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setSecondaryData(ArrayList<HashMap<String, String>> data) {
        // Stored by reference and forwarded to the audio screen on a tap.
        secondaryDataList = data;
    }

    /**
     * 轮播图片点击展示问卷内容
     */
    @Override
    public void showScore(WenJuanScoreBean bean) {
        // A null result still opens the web screen, with an empty URL and no extras.
        if (bean == null) {
            Intent intent = new Intent(activity, LinkWebViewActivity.class);
            intent.putExtra("URL", "");
            activity.startActivity(intent);
        } else {
            // uid stays empty for a guest; it also forms part of the per-user preference key
            // below.
            Account account = ReaderApplication.getInstance().getAccount();
            String uid = "";
            if (null != account && null != account.getData() && !TextUtils.isEmpty(account.getData().getId())) {
                uid = account.getData().getId();
            }

            // Status 1 with reward type 1 or 2 needs a signed-in user; a guest gets a login prompt
            // and nothing opens.
            if (bean.getStatus() == 1 && (bean.getRewardType() == 1 || bean.getRewardType() == 2) && TextUtils.isEmpty(uid)) {
                ToastUtil.showShort(context, "请先登录客户端");
                return;
            }

            // A null URL stops here with a load-failure message.
            String content = bean.getUrl();
            if (content == null) {
                ToastUtil.showShort(context, "问卷稿件访问失败");
                return;
            }

            String sSiteID = ReaderApplication.siteId + "";
            // The stored value is a JSON array of questionnaire ids, keyed by site and user id; a
            // guest reads the key built with an empty uid.
            String json = PreferenceCache.get(context).read("wenjuan_siteID_" + sSiteID + "_userId_" + uid);
            List<String> tempList = null;
            if(!TextUtils.isEmpty(json)){
                tempList  = JSONObject.parseArray(json,String.class);

                // When the stored ids parse to a list that already contains currentNewsId, the
                // points check is skipped. When nothing is stored, the check below runs instead.
                if(null != tempList && !tempList.contains(currentNewsId)){
                    if (bean.getStatus() == 1 && bean.getRewardType() == 2) {
                        // Reward type 2 under status 1 needs mScore of at least rewardScore: 30
                        // against 50 stops with an insufficient-points message, and 50 against 50
                        // passes.
                        if(bean.getmScore() < bean.getRewardScore() ){
                            ToastUtil.showShort(context,"积分抵扣不足");
                            return;
                        }
                    }
                }
            }else{
                if (bean.getStatus() == 1 && bean.getRewardType() == 2) {
                    if(bean.getmScore() < bean.getRewardScore() ){
                        ToastUtil.showShort(context,"积分抵扣不足");
                        return;
                    }
                }
            }

            // The WENJUAN task is submitted for status 1 unless the parsed stored list already
            // holds the id; a null parse result counts as not holding it.
            if(null != tempList){
                if(!tempList.contains(currentNewsId)){
                    if (bean.getStatus() == 1) {
                        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, currentNewsId);
                    }
                }
            }else{
                if (bean.getStatus() == 1) {
                    app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, currentNewsId);
                }
            }

            // The share extras come from currentItem, the slide captured in openLinkDetail, and
            // column must be non-null for the columnId extra.
            Intent intent = new Intent(activity, LinkWebViewActivity.class);
            intent.putExtra("URL", content);
            Bundle bundle = new Bundle();
            bundle.putInt("columnId", column.getColumnId());
            bundle.putString("shareUrl", MapUtils.getString(currentItem, "contentUrl"));
            bundle.putInt("theNewsID", MapUtils.getInt(currentItem, "fileId"));

            bundle.putString("title", MapUtils.getString(currentItem, "title"));
            bundle.putString("imageUrl", MapUtils.getString(currentItem, "picSmall"));
            bundle.putString("title", MapUtils.getString(currentItem, "title"));
            bundle.putString("casNames", casNames);
            bundle.putString("isHasShare", "true");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }


    /**
     * 获取轮播图的 短链接
     *
     * @param item
     * @return
     */
    public String getShortUrl(HashMap<String, String> item) {
        // Returns empty text for a null item and for any exception while reading urlShorter.
        if (null == item) return "";

        String urlShorter = "";
        try {
            urlShorter = MapUtils.getString(item, "urlShorter");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlShorter;
    }

    /**
     * 轮询当前页面颜色
     */
    public void startColorPolling() {
        // A new timer replaces any earlier one on every call and is cancelled when the view is
        // detached. It fires every 3 seconds but only broadcasts when there is one page, style 9
        // and a known color.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (pageCount == 1 && app != null && app.carouselStyle == 9 && colorList != null && colorList.size() > 0) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TopViewPagerColorEvent(colorList.get(0), column.getColumnId()));
                    }
                } catch (Exception e) {
                }
            }
        }, 0, 3000);//立即开始，每3s轮询一次

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling after a reattach, because onDetachedFromWindow cancels the timer.
        // Before any color exists, RoundedImageTarget starts the timer instead.
        if (pageCount == 1 && app != null && app.carouselStyle == 9 && colorList != null && colorList.size() > 0) {
            startColorPolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled java.util.Timer cannot schedule again, so it is dropped here and
        // startColorPolling makes a fresh one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The looping pager reports positions past the item count, and the remainder maps them to
        // slides: position 9 with pageCount 4 is slide 1. A pageCount of 0 would throw
        // ArithmeticException here.
        int index = position % pageCount;
        currentIndex = index;

        // Broadcasts the slide's extracted color only once that color has been added; a slide
        // whose color is still pending posts nothing.
        if (app != null && app.carouselStyle == 9 && index < colorList.size()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new TopViewPagerColorEvent(colorList.get(index), column.getColumnId()));
        }
        if (app != null && (app.carouselStyle == 1 || app.carouselStyle == 2 || app.carouselStyle == 3
                || app.carouselStyle == 4 || app.carouselStyle == 9 || app.carouselStyle == 10)) {
            // The new slide's bar widens to 15dp with the selected drawable, then the previous
            // slide's bar shrinks to 10dp with the unselected one.
            if (indicatorViews != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorViews.get(index).getLayoutParams();
                params.width = AppUtils.dipToPx(context, 15f);
                indicatorViews.get(index).setLayoutParams(params);

                indicatorViews.get(index).setBackground(selectedDot);

                params = (LinearLayout.LayoutParams) indicatorViews.get(lastIndex).getLayoutParams();
                params.width = AppUtils.dipToPx(context, 10f);
                indicatorViews.get(lastIndex).setLayoutParams(params);

                indicatorViews.get(lastIndex).setBackground(unselectedDot);

                // The title comes from dataList at the same index, so dataList needs at least
                // pageCount items.
                String title = dataList.get(index).get("title");
                customTitleView.setText(title + "");
            }
        } else if (app != null && app.uiConfig != null && app.uiConfig.getSliderStyle() == 1) {
            if (numberView != null) {
                // The counter is one-based and zero-padded below 10: index 1 shows 02, and index
                // 11 shows 12.
                int tempIndex = index + 1;
                String numShow = tempIndex + "";
                if (tempIndex < 10 && tempIndex > 0) {
                    numShow = "0" + tempIndex;
                }
                numberView.setText(numShow);
            }
            // The strip title changes only when dataList has an item at this index.
            if (dataList != null && dataList.size() > index) {
                String title = dataList.get(index).get(
                        "title");

                setEllipsizedTitle(titleView, title + "");
            }
        } else if (dotViews != null) {
            // Dots only swap drawables; their size stays 5dp.
            dotViews.get(index).setBackgroundDrawable(selectedDot);
            dotViews.get(lastIndex).setBackgroundDrawable(unselectedDot);
        }

        // Recorded after the update, so the next selection knows which marker to reset.
        lastIndex = index;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 轮播标题的截断
     *
     * @param text
     */
    public void setEllipsizedTitle(final TextView view, final String text) {
        if (view == null) {
            return;
        }
        // The text is set at once so the view can lay it out; a shortened copy may replace it
        // after layout.
        view.setText(text + "");
        TextPaint tp = view.getPaint();
        // FILL_AND_STROKE with a 0.4dp stroke thickens the glyphs. The paint belongs to the view,
        // so the setting stays for later texts too.
        tp.setStyle(Paint.Style.FILL_AND_STROKE);//设置描边
        tp.setStrokeWidth(DensityUtil.dip2px(context, 0.4f));//设置线宽

        // A blank title skips the shortening pass.
        if (StringUtils.isBlank(text)) {
            return;
        }

        try {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so each
                            // setEllipsizedTitle call shortens the text at most once.
                            view.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            if (view != null && view.getLayout() != null) {
                                // The end offsets of the first two laid-out lines feed
                                // ellipsizeText, which trims the title to about two lines.
                                int end = view.getLayout().getLineEnd(0);
                                int end2 = view.getLayout()
                                        .getLineEnd(1);
                                String newText = ellipsizeText(activity, view, text,
                                        end, end2);
                                view.setText(newText);
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Shortens myText so its second line fits a fixed width. That width is the screen width less
     * 31dp (or 340dp if that is not positive), less another 110dp. The second line's measured
     * width gives a ratio that scales how many of its characters fit. Example: firstLineEnd 20,
     * secondLineEnd 40, and a 19-character second line measuring 600px against 450px give ratio
     * 0.75; 19 × 0.75 + 21 = 35.25 is below a 50-character text's 49, so the result is the first
     * 35 characters plus an ellipsis.
     */
    public static String ellipsizeText(Context context, TextView myTextView,
                                       String myText, int firstLineEnd, int secondLineEnd) {
        try {
            // get text view width
            float textViewWidth = ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getWidth()
                    - DensityUtil.dip2px(context, 31f);
            // A non-positive width falls back to 340dp before the 110dp is taken off.
            if (textViewWidth <= 0) {
                textViewWidth = DensityUtil.dip2px(context, 340f);
            }

            textViewWidth -= DensityUtil.dip2px(context, 110f);

            // get text width

            String newString = myText.substring(firstLineEnd + 1, secondLineEnd);

            // letterWidth is a character count, not a width; together with the pixel ratio it
            // estimates how many second-line characters fit.
            float textWidth = myTextView.getPaint().measureText(newString);
            float letterWidth = newString.length();
            float widthRatio = textViewWidth / textWidth;

            // The cut happens only when the fitted length stays below length - 1; otherwise the
            // text is returned whole.
            if ((int) (letterWidth * widthRatio + firstLineEnd + 1) < myText.length() - 1) {

                String actualString = myText.substring(0, (int) (newString.length() * widthRatio)
                        + firstLineEnd + 1);
                myText = actualString + "...";
            }

        } catch (Exception e) {

        }

        // Returns either the shortened copy or, when no cut was needed or a step threw (such as a
        // substring index past the end), the text as passed in.
        return myText;
    }

    /**
     * 点击轮播图，跳转相应的详情页面
     */

    private class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Uses the shared currentIndex rather than the tapped view's position, so a tap opens
            // whichever slide onPageSelected last recorded.
            HashMap<String, String> currentItem = dataList.get(currentIndex);
            String articleType = MapUtils.getString(currentItem, "articleType");

            // 计入最近阅读
            if (!articleType.equalsIgnoreCase("3")) {
                // Type 3 items are left out of the reading history; every other type is saved.
                ReadRecordUtil.saveReadRecord(currentItem);
            }
            DebugLog.log("NewHeaderViewForNew",
                    "NewHeaderViewForNewonClick: " + currentItem.toString());
            // 打点事件上下行报接口
            EventSubmitUtil eventsSubmitInstance = EventSubmitUtil.getInstance(app);
            // A click event and a stats event are reported for every type before any screen opens.
            eventsSubmitInstance.sendArticleClick(MapUtils.getString(currentItem, "fileId"),casNames,false);
            // 稿件数据统计
            ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(currentItem, "fileId"), 0, 0, null);
            // Types 8, 4 and 12 skip the browse task here; openLinkDetail submits it itself for a
            // link that is not a questionnaire.
            if (articleType.equalsIgnoreCase("8")
                    || articleType.equalsIgnoreCase("4")
                    || articleType.equalsIgnoreCase("12")) {
            } else {
                app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(currentItem, "fileId"));
            }
            // Dispatch is by articleType text compared without case; any type not listed falls to
            // the content-URL check below.
            if (articleType.equalsIgnoreCase("1")) {
                openImageDetail(currentItem);
            } else if (articleType.equalsIgnoreCase("2")) {
                openVideoDetail(currentItem);
            } else if (articleType.equalsIgnoreCase("3")) {
                openSpecialDetail(currentItem);
            } else if (articleType.equalsIgnoreCase("6")) {
                openLivingDetail(currentItem);
            } else if (articleType.equalsIgnoreCase("8")
                    || articleType.equalsIgnoreCase("4")
                    || articleType.equalsIgnoreCase("12")) {
                openLinkDetail(currentItem);
            } else if (articleType.equalsIgnoreCase("14")) {
                openVoteDetail(currentItem);
            } else if (articleType.equalsIgnoreCase("7")) {
                openLiveDetail(currentItem);
            } else if (articleType.equalsIgnoreCase("10")) {
                openTopicDetail(currentItem);
            } else if (articleType.equalsIgnoreCase("15")) {
                openAudioDetail(currentItem, currentIndex);
            } else {//文章详情
                String contentUrl = MapUtils.getString(currentItem, "contentUrl");
                // Only a contentUrl containing getArticleContent opens the native article screen;
                // any other URL opens in the web screen.
                if (contentUrl.contains("getArticleContent")) {
                    openNewsDetail(currentItem);
                } else {
                    openLinkDetail(currentItem);
                }
            }
        }
    }

    /**
     * 打开文章详情页面
     */
    private void openNewsDetail(HashMap<String, String> currentItem) {
        // Sends the item's praise count, id, title and type plus this view's int columnId;
        // MapUtils.getInt reads the numeric fields from the string map.
        Intent intent = new Intent();
        Bundle b = new Bundle();

        b.putInt("countPraise", MapUtils.getInt(currentItem, "countPraise"));
        b.putInt("news_id", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("column_id", columnId);
        b.putString("theTitle", MapUtils.getString(currentItem, "title"));
        b.putString("articleType", MapUtils.getString(currentItem, "articleType"));
        // 右上角分享功能
        b.putString("casNames", casNames);
        b.putString("leftImageUrl", MapUtils.getString(currentItem, "picSmall"));
        intent.putExtras(b);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开直播详情页面
     */
    private void openLiveDetail(HashMap<String, String> currentItem) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("news_id", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("column_id", columnId);
        b.putString("theTitle", MapUtils.getString(currentItem, "title"));
        b.putString("articleType", MapUtils.getString(currentItem, "articleType"));
        // 右上角分享功能
        b.putString("casNames", casNames);
        // info goes through as the item's raw string, with no parsing here.
        b.putString("liveInfo", MapUtils.getString(currentItem, "info"));
        b.putString("leftImageUrl", MapUtils.getString(currentItem, "picSmall"));
        // A missing or non-numeric linkID gives 0.
        b.putInt("linkID", MapUtils.getInt(currentItem, "linkID"));
        b.putString("share_shortUrl", getShortUrl(currentItem));

        intent.putExtras(b);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开专题详情页面
     */
    private void openTopicDetail(HashMap<String, String> currentItem) {
        // Sends the item id under both theNewsID and news_id, sets isTopic, and passes the whole
        // column object to the detail screen.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("columnId", columnIdText);
        b.putInt("theNewsID", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("thisParentColumnId", columnId);
        b.putInt("countPraise", MapUtils.getInt(currentItem, "countPraise"));
        b.putString("thisParentColumnName", parentColumnName);
        b.putString("casNames", casNames);// 专题
        b.putInt("news_id", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("column_id", columnId);
        b.putString("theTitle", MapUtils.getString(currentItem, "title"));
        b.putString("articleType", MapUtils.getString(currentItem, "articleType"));
        b.putInt("linkID", MapUtils.getInt(currentItem, "linkID"));
        b.putBoolean("isTopic", true);
        b.putSerializable("column", column);
        b.putString("share_shortUrl", getShortUrl(currentItem));
        intent.putExtras(b);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开投票详情页面
     */
    private void openVoteDetail(HashMap<String, String> currentItem) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("countPraise", MapUtils.getInt(currentItem, "countPraise"));
        b.putInt("news_id", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("column_id", columnId);
        b.putString("theTitle", MapUtils.getString(currentItem, "title"));
        b.putString("articleType", MapUtils.getString(currentItem, "articleType"));
        // isVoteArticle marks the shared detail screen as a vote, and picSmall is passed as the
        // vote's main image.
        b.putBoolean("isVoteArticle", true);
        b.putSerializable("column", column);
        b.putString("casNames", casNames);
        b.putString("leftImageUrl", MapUtils.getString(currentItem, "picSmall"));//投票主图片地址
        b.putString("share_shortUrl", getShortUrl(currentItem));

        intent.putExtras(b);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开视频详情页面
     */
    protected void openVideoDetail(HashMap<String, String> currentItem) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("imageUrl", MapUtils.getString(currentItem, "picSmall"));
        b.putString("columnId", columnIdText);
        MapUtils.getString(currentItem, "extproperty");
        b.putInt("theNewsID", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("thisParentColumnId", columnId);
        b.putInt("countPraise", MapUtils.getInt(currentItem, "countPraise"));
        b.putString("thisParentColumnName", parentColumnName);
        // column must be non-null, since its full node name is read.
        b.putString("fullNodeName", column.getFullNodeName());
        b.putString("casNames", casNames);// 视频页面
        b.putInt("news_id", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("column_id", columnId);
        b.putInt("countPraise", MapUtils.getInt(currentItem, "countPraise"));
        b.putString("leftImageUrl", MapUtils.getString(currentItem, "picSmall"));
        b.putString("share_shortUrl", getShortUrl(currentItem));

        intent.putExtras(b);
        intent.setClass(activity, DetailVideoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开音频详情页面
     */
    protected void openAudioDetail(HashMap<String, String> currentItem,int currentIndex) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("imageUrl", MapUtils.getString(currentItem, "picSmall"));
        b.putString("columnId", columnIdText);
        MapUtils.getString(currentItem, "extproperty");
        b.putInt("theNewsID", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("thisParentColumnId", columnId);
        b.putInt("countPraise", MapUtils.getInt(currentItem, "countPraise"));
        b.putString("thisParentColumnName", parentColumnName);
        b.putString("fullNodeName", column.getFullNodeName());
        b.putString("casNames", casNames);
        b.putInt("news_id", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("column_id", columnId);
        b.putInt("countPraise", MapUtils.getInt(currentItem, "countPraise"));
        b.putString("leftImageUrl", MapUtils.getString(currentItem, "picSmall"));

        // current_pos is the header slide index, passed together with secondaryDataList as
        // dataList; the screen is started for a result with request code 1001.
        intent.putExtra("current_pos", currentIndex);
        intent.putExtra("currentColumn", column);
        intent.putExtra("headerFlag", true);
        intent.putExtra("dataList", secondaryDataList);
        intent.putExtra("CollectOrHistory", false);

        b.putString("share_shortUrl", getShortUrl(currentItem));


        intent.putExtras(b);
        intent.setClass(activity, DetailAudioNewActivity.class);
        activity.startActivityForResult(intent,1001);
    }

    /**
     * 打开图集详情
     */
    private void openImageDetail(HashMap<String, String> currentItem) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("news_id", MapUtils.getInt(currentItem, "fileId"));
        b.putInt("column_id", columnId);
        b.putInt("countPraise", MapUtils.getInt(currentItem, "countPraise"));
        // The image falls back from picSmall to picMiddle to picBig.
        b.putString("leftImageUrl", getSmallImageUrl(currentItem));
        b.putString("casNames", casNames);
        b.putString("share_shortUrl", getShortUrl(currentItem));

        intent.putExtras(b);
        intent.setClass(activity, ImageViewActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开链接内容
     */
    private void openLinkDetail(HashMap<String, String> item) {
        // contentUrl wins; url is read only when contentUrl is blank.
        String url = MapUtils.getString(item, "contentUrl");
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(item, "url");
        }

        //判断是否是问卷
        if (!TextUtils.isEmpty(url) && url.contains("www.wenjuan.com")) {
            //去除结尾斜杠
            String lastStr = String.valueOf(url.charAt(url.length() - 1));
            // The last character check is safe because the URL is non-empty here. A trailing slash
            // is dropped so the last path segment is the questionnaire id: a path ending in
            // /s/abc/ gives abc.
            if ("/".equals(lastStr)) {
                url = url.substring(0, url.length() - 1);
            }
            //获取问卷编号
            int index = url.lastIndexOf("/");
            currentNewsId = url.substring(index + 1);
            //获取问卷分数状态
            PollScorePresenter presenter = new PollScorePresenter(context, this);
            presenter.loadPollInfo(currentNewsId);
            currentItem = item;
        } else {//非问卷,正常跳转WebView
            // Links that are not questionnaires submit the browse task here, before the login
            // check below can stop the screen from opening.
            app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(item, "fileId"));
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("URL", url);

            // Vote pages with vType 0 need a signed-in user: a member's userid is added as uid,
            // while a guest is sent to login and the link is not opened.
            if (url.contains("vote.html?")) {
                // vType is the link's query parameter, null when the link has none.
                String vType = Uri.parse(url).getQueryParameter("vType");
                LogUtil.print("NewHeaderViewForNew--vType--" + vType);
                if (vType != null && vType.equals("0")) {
                    if (ReaderApplication.isLogin) {
                        Account newAccount = ReaderApplication.getInstance().getAccount();
                        if (newAccount != null && newAccount.getMember() != null) {
                            b.putString("uid", newAccount.getMember().getUserid());
                        }
                    } else {
                        Toast.makeText(context, "请登录后再进行投票", Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(activity, NewLoginActivity.class);
                        activity.startActivity(loginIntent);
                        return;
                    }
                }
            }

            // column must be non-null, and the item's contentUrl doubles as the share URL.
            b.putInt("columnId", column.getColumnId());
            b.putString("shareUrl", MapUtils.getString(item, "contentUrl"));
            b.putInt("fileId", MapUtils.getInt(item, "fileId"));
            b.putInt("theNewsID", MapUtils.getInt(item, "fileId"));

            b.putString("title", MapUtils.getString(item, "title"));
            b.putString("imageUrl", MapUtils.getString(item, "picSmall"));
            b.putString("title", MapUtils.getString(item, "title"));
            b.putString("fullNodeName", column.getFullNodeName());
            // 右上角分享功能
            b.putString("casNames", casNames);
            b.putString("isHasShare", "true");

            b.putString("share_shortUrl", getShortUrl(item));

            intent.putExtras(b);
            intent.setClass(activity, LinkWebViewActivity.class);

            activity.startActivity(intent);
        }
    }

    /**
     * 打开专题详情
     */
    private void openSpecialDetail(HashMap<String, String> currentItem) {
        // The special node id is the item's linkID read as text; the item's fileId goes out
        // separately as newsid.
        String specialnodeid = MapUtils.getString(currentItem, "linkID");
        Intent intent = new Intent(activity, XHSpecialActivity.class);
        Bundle b = new Bundle();
        b.putString("specialnodeid", specialnodeid);
        b.putString("title", MapUtils.getString(currentItem, "title"));
        b.putString("imageUrl", getSmallImageUrl(currentItem));
        b.putString("fullNodeName", column.getFullNodeName());
        b.putString("casNames", casNames);
        b.putInt("newsid", MapUtils.getInt(currentItem, "fileId"));

        b.putString("share_shortUrl", getShortUrl(currentItem));

        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Returns the first non-blank of picSmall, picMiddle and picBig, or the picBig value itself
     * when all three are blank.
     */
    String getSmallImageUrl(HashMap<String, String> item) {
        String imageUrl = MapUtils.getString(item, "picSmall");
        if (StringUtils.isBlank(imageUrl)) {
            imageUrl = MapUtils.getString(item, "picMiddle");
        }
        if (StringUtils.isBlank(imageUrl)) {
            imageUrl = MapUtils.getString(item, "picBig");
        }
        return imageUrl;
    }

    /**
     * 打开直播列表
     *
     * @param item
     */
    private void openLivingDetail(HashMap<String, String> item) {
        // The live entry's fileId is the item's linkID; the item's own fileId goes out separately
        // as newsid.
        SeeLiving living = new SeeLiving();
        living.countPraise = MapUtils.getInt(item, "countPraise");
        living.fileId = MapUtils.getString(item, "linkID");
        living.title = MapUtils.getString(item, "title");
        living.publishtime = MapUtils.getString(item, "publishtime");
        living.url = MapUtils.getString(item, "url");
        living.multimediaLink = MapUtils.getString(item, "multimediaLink");

        Intent intent = new Intent(activity, LivingListItemDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("seeLiving", living);
        // fileId must be numeric text here, because Integer.valueOf throws NumberFormatException
        // otherwise.
        b.putInt("newsid", Integer.valueOf(MapUtils.getString(item, "fileId")));
        b.putString("casNames", casNames);
        b.putInt("column_id", columnId);
        b.putString("titleImageUrl", getImageUrl(item));
        b.putString("share_shortUrl", getShortUrl(item));

        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * 初始化位置栏目
     *
     * @param context
     */
    private void initLocationView(Context context) {
        // Builds the location-column header. With no items it only makes the location bar open the
        // city switcher, and leaves rollPager, pagerAdapter and vignetteView null. Otherwise it
        // wires the pager as initView does, but without sizing, markers or title strip, so
        // onPageSelected finds no markers to update.
        this.headerSelf = this;
        this.context = context;
        activity = (Activity) this.context;
        inflater = LayoutInflater.from(this.context);
        rootView = inflater.inflate(R.layout.new_loc_headerview, headerSelf);

        if (pageCount == 0) {
            RelativeLayout rl = (RelativeLayout) rootView
                    .findViewById(R.id.rl_loact);
            rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Nothing opens until the app has a local column, whose id becomes
                    // theParentColumnId.
                    if(ReaderApplication.getInstance().localColumn != null){
                        Intent intent = new Intent(activity,
                                SwitchLocationActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("theParentColumnId",ReaderApplication.getInstance().localColumn.getColumnId());
                        intent.putExtras(b);
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            rollPager = (RollPagerView) rootView.findViewById(R.id.viewpager);
            pagerAdapter = new HeaderPagerAdapter(rollPager, dataList);

            rollPager.setAdapter(pagerAdapter);
            rollPager.getViewPager().addOnPageChangeListener(this);

            vignetteView = (DynamicHeightImageView) rootView.findViewById(R.id.vignetting);

            vignetteView.setHeightRatio(1.0 / rollPager.getRatio());

            firstNumView = (TypefaceTextView) rootView
                    .findViewById(R.id.header_chosetag_firstnum);
            secondNumView = (TypefaceTextView) rootView
                    .findViewById(R.id.header_chosetag_secondtnum);

            // The hidden-number pair starts at 1 and /pageCount; pageCount is above zero in this
            // branch.
            firstNumView.setText("1");
            firstNumView.setTextColor(Color.parseColor(themeColor));
            if (pageCount == 0) {
                secondNumView.setText("/"
                        + 1);
            } else {
                secondNumView.setText("/"
                        + pageCount);
            }
        }
    }

    /**
     * Static form of the same small, middle, big image fallback, used for the living screen's
     * titleImageUrl.
     */
    public static String getImageUrl(HashMap<String, String> item) {
        String imageUrl = MapUtils.getString(item, "picSmall");
        if (StringUtils.isBlank(imageUrl)) {
            imageUrl = MapUtils.getString(item, "picMiddle");
        }
        if (StringUtils.isBlank(imageUrl)) {
            imageUrl = MapUtils.getString(item, "picBig");
        }
        return imageUrl;
    }

    /**
     * viewPager Adapter
     */
    private class HeaderPagerAdapter extends LoopPagerAdapter {

        /**
         * Same list object as dataList until setItems replaces it; getView reads it by position.
         */
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        public HeaderPagerAdapter(RollPagerView viewPager, ArrayList<HashMap<String, String>> items) {
            super(viewPager);

            this.items = items;
        }

        public void setItems(ArrayList<HashMap<String, String>> items) {
            this.items = items;
            // Refreshes the pager after the swap; the parent class decides how positions map onto
            // items.
            notifyDataSetChanged();
        }

        /**
         * Location columns (style 205) report their items plus the trailing change-city page, and
         * single-item lists their real size, so neither loops. Every other list uses the looping
         * count from the parent adapter.
         */
        @Override
        public int getCount() {
            // A null list yields no pages.
            if (items == null) {
                return 0;
            }
            else if (column.getColumnStyleIndex() == 205) {
                return items.size() + 1;
            }
            else if (items.size() == 1) {
                return items.size();
            } else {
                return super.getCount();
            }
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            //位置栏目的末尾页
            View itemView;
            // For style 205 the page after the last item is the change-city page. It has no holder
            // and no slide click, only its own button.
            if (column.getColumnStyleIndex() == 205
                    && position == items.size()) {

                itemView = LayoutInflater.from(context).inflate(
                        R.layout.news_loc_header_view, container, false);

                ImageView changeCityImg = (ImageView) itemView.findViewById(R.id.news_loc_header_changecity);
                changeCityImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Same city switch as the empty location header, reached here from the
                        // trailing page.
                        if(ReaderApplication.getInstance().localColumn != null){
                            Intent intent = new Intent(activity,
                                    SwitchLocationActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("theParentColumnId",ReaderApplication.getInstance().localColumn.getColumnId());
                            intent.putExtras(b);
                            activity.startActivity(intent);
                        }
                    }
                });
            } else {
                // Style 225 uses the live item layout; all other styles use the standard slide
                // layout.
                if (column.getColumnStyleIndex() == 225) {
                    itemView = LayoutInflater.from(context).inflate(
                            R.layout.top_new_live_item, container, false);
                } else {
                    itemView = LayoutInflater.from(context).inflate(
                            R.layout.top_new_viewpager_item, container, false);
                }
                HeaderViewHolder holder = new HeaderViewHolder(itemView);
                itemView.setTag(holder);

                // The bottom text block shows only in the dot style; bar styles and slider style 1
                // show their title outside the page.
                if (app != null && (app.carouselStyle == 1 || app.carouselStyle == 2 || app.carouselStyle == 3
                        || app.carouselStyle == 4 || app.carouselStyle == 9 || app.carouselStyle == 10)) { // 自定义图片轮播
                    if (holder.bottomContent != null) {
                        holder.bottomContent.setVisibility(View.GONE);
                    }
                } else if (app != null && app.uiConfig != null && app.uiConfig.getSliderStyle() == 1) {
                    if (holder.bottomContent != null) {
                        holder.bottomContent.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.bottomContent != null) {
                        holder.bottomContent.setVisibility(View.VISIBLE);
                    }
                }

                // These 15dp and 13dp insets are the margins initView added back when sizing
                // styles 1, 2, 3, 4 and 10.
                if (app != null && (app.carouselStyle == 1 || app.carouselStyle == 2 || app.carouselStyle == 3
                        || app.carouselStyle == 4 || app.carouselStyle == 10)) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
                    params.setMargins(
                            DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 13), DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 13));
                    holder.imageView.setLayoutParams(params);
                }

                // position is an item index here, and items must hold an entry at it.
                final HashMap<String, String> item = items.get(position);
                String imageUrl = MapUtils.getString(item, "picSmall");

                if (StringUtils.isBlank(imageUrl)) {
                    imageUrl = MapUtils.getString(item, "picMiddle");
                }

                if (StringUtils.isBlank(imageUrl)) {
                    imageUrl = MapUtils.getString(item, "picBig");
                }

                String time = MapUtils.getString(item, "publishtime");
                // The publish time is formatted by DateUtil before display.
                String publishTime = DateUtil.formatTime(time);

                int isRel = 0;
                if (!StringUtils.isBlank(MapUtils.getString(item, "isRel")))
                    isRel = Integer.parseInt(MapUtils.getString(item, "isRel"));
                if (isRel == 0) {
                    MapUtils.getString(item, "tag");
                } else if (isRel == 1) {
                    String colName = MapUtils.getString(item, "colName");
                    colName = colName.substring(colName.lastIndexOf("~") + 1);
                }

                // The tag circle uses the theme color, and style 225 hides it.
                Drawable circle = DrawableUtil.createRoundDrawable(Color.parseColor(themeColor), 0,
                        0, 0f, 0f, 6f);
                holder.tagView.setBackgroundDrawable(circle);
                if (column.getColumnStyleIndex() == 225) {
                    holder.tagView.setVisibility(View.GONE);
                }

                if (!StringUtils.isBlank(imageUrl)) {
                    // With connState false the image loads with default options. With connState
                    // true it loads fully cached at top priority on Wi-Fi, while on other networks
                    // only the default drawable is shown, so no remote image is fetched.
                    if (!ReaderApplication.getInstance().connStateHelper.connState) {
                        Glide.with(context).load(imageUrl).asBitmap().centerCrop()
                                .placeholder(R.drawable.list_image_default_big).into(new RoundedImageTarget(holder.imageView, position));
                    }else{
                        if (ReaderApplication.getInstance().connStateHelper.isWifi) {
                            Glide.with(context).load(imageUrl).asBitmap().centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE)
                                    .placeholder(R.drawable.list_image_default_big).into(new RoundedImageTarget(holder.imageView, position));
                        }else{
                            Glide.with(context)
                                    .load(Integer.valueOf(R.drawable.list_image_default_big)).asBitmap().centerCrop()
                                    .placeholder(R.drawable.list_image_default_big).into(new RoundedImageTarget(holder.imageView, position));
                        }
                    }

                } else {
                    // A blank image URL shows the default drawable, still through
                    // RoundedImageTarget, so corner rounding and style 9 color extraction still
                    // run.
                    Glide.with(context)
                            .load(Integer.valueOf(R.drawable.list_image_default_big)).asBitmap().centerCrop()
                            .placeholder(R.drawable.list_image_default_big).into(new RoundedImageTarget(holder.imageView, position));
                }

                if(grayscaleFlag) {
                    // When the flag is set, every slide image gets the gray filter.
                    holder.imageView.setColorFilter(DrawableUtil.getGrayColorFilter());
                }

                if (column.getColumnStyleIndex() == 205) {
                    holder.locationLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.locationLayout.setVisibility(View.GONE);
                }

                // Bar styles hide the online count and the live status entirely.
                if (app != null && (app.carouselStyle == 1 || app.carouselStyle == 2 || app.carouselStyle == 3
                        || app.carouselStyle == 4 || app.carouselStyle == 9 || app.carouselStyle == 10)) {
                    //直播定制
                    if (holder.onlineLayout != null) {
                        holder.onlineLayout.setVisibility(View.GONE);
                    }
                    if (holder.liveStatusText != null) {
                        holder.liveStatusText.setVisibility(View.GONE);
                    }
                    if (holder.liveStatusIcon != null) {
                        holder.liveStatusIcon.setVisibility(View.GONE);
                    }
                } else {
                    //在线人数是否显示
                    if (MapUtils.getInt(item, "articleType") == 6) {
                        // The online count shows only for type 6 items when app.pendingCount is 1
                        // and info parses as JSON; a missing allCount shows 0.
                        if (app != null && app.pendingCount == 1) {
                            String liveInfo = MapUtils.getString(item, "info");
                            if (!StringUtils.isBlank(liveInfo)) {
                                try {
                                    org.json.JSONObject info = new org.json.JSONObject(liveInfo);

                                    if (holder.onlineLayout != null) {
                                        holder.onlineLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.onlineCountText != null) {

                                        int allCount = info.optInt("allCount", 0);
                                        String showNumberText;
                                        // Counts above 9999 show in ten-thousands with one
                                        // truncated decimal and the 万 suffix: 123456 gives 12.3
                                        // and 10000 gives 1.0.
                                        if (allCount > 9999) {
                                            showNumberText = (allCount / 10000) + "." + ((allCount % 10000) / 1000) + "万";
                                        } else {
                                            showNumberText = allCount + "";
                                        }

                                        holder.onlineCountText.setText(showNumberText);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    //直播状态是否显示
                    if (column.getColumnStyleIndex() == 225) {
                        // Live status tags appear only in style 225 and need info as JSON; optInt
                        // gives 0 for a missing live_type or live_status.
                        String liveInfo = MapUtils.getString(item, "info");
                        if (!StringUtils.isBlank(liveInfo)) {
                            try {
                                org.json.JSONObject info = new org.json.JSONObject(liveInfo);

                                int liveType = info.optInt("live_type");
                                int liveStatus = info.optInt("live_status");

                                if (holder.liveStatusText != null) {
                                    holder.liveStatusText.setVisibility(View.VISIBLE);
                                }
                                if (holder.liveStatusIcon != null) {
                                    holder.liveStatusIcon.setVisibility(View.VISIBLE);
                                }

                                // Status 0 means upcoming and 1 live, both on a theme-colored
                                // rounded background; 2 and 4 both show ended; 3 shows replay,
                                // theme-colored only in grayscale mode. Other values make the tag
                                // visible without changing its text.
                                switch (liveStatus) {
                                    case 0:
                                        if (holder.liveStatusText != null) {
                                            Drawable liveTipStartBackground = DrawableUtil
                                                    .createRoundDrawable(Color.parseColor(app.uiConfig.getThemeColor()),
                                                            Color.parseColor(app.uiConfig.getThemeColor()), 0, 0, 0,
                                                            AppUtils.dipToPx(activity, 3f));
                                            holder.liveStatusText.setBackgroundDrawable(liveTipStartBackground);
                                            holder.liveStatusText.setText("直播将开始");
                                        }
                                        break;
                                    case 1:
                                        if (holder.liveStatusText != null) {
                                            Drawable liveTipGoingBackground = DrawableUtil
                                                    .createRoundDrawable(Color.parseColor(app.uiConfig.getThemeColor()),
                                                            Color.parseColor(app.uiConfig.getThemeColor()), 0, 0, 0,
                                                            AppUtils.dipToPx(activity, 3f));
                                            holder.liveStatusText.setBackgroundDrawable(liveTipGoingBackground);
                                            holder.liveStatusText.setText("直播进行中");
                                        }
                                        break;
                                    case 2:
                                        if (holder.liveStatusText != null) {
                                            holder.liveStatusText.setBackgroundResource(R.drawable.bg_corner_live_end);
                                            holder.liveStatusText.setText("直播已结束");
                                        }
                                        break;
                                    case 3:
                                        if (holder.liveStatusText != null) {
                                            if (grayscaleFlag) {
                                                Drawable liveBackBackground = DrawableUtil
                                                        .createRoundDrawable(Color.parseColor(app.uiConfig.getThemeColor()),
                                                                Color.parseColor(app.uiConfig.getThemeColor()), 0, 0, 0,
                                                                AppUtils.dipToPx(activity, 3f));
                                                holder.liveStatusText.setBackgroundDrawable(liveBackBackground);
                                            } else {
                                                holder.liveStatusText.setBackgroundResource(R.drawable.bg_corner_live_back);
                                            }
                                            holder.liveStatusText.setText("直播回看");
                                        }
                                        break;
                                    case 4:
                                        if (holder.liveStatusText != null) {
                                            holder.liveStatusText.setBackgroundResource(R.drawable.bg_corner_live_end);
                                            holder.liveStatusText.setText("直播已结束");
                                        }
                                        break;
                                }

                                // Type 0 gets the image icon and types 1 to 3 the video icon;
                                // other types keep whatever icon the view already has.
                                switch (liveType) {
                                    case 0:
                                        if (holder.liveStatusIcon != null) {
                                            holder.liveStatusIcon.setImageResource(R.drawable.livestatus_image);
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        if (holder.liveStatusIcon != null) {
                                            holder.liveStatusIcon.setImageResource(R.drawable.livestatus_video);
                                        }
                                        break;
                                }

                            } catch (Exception e) {
                                // Any parse or color error hides both live markers.
                                e.printStackTrace();
                                if (holder.liveStatusText != null) {
                                    holder.liveStatusText.setVisibility(View.GONE);
                                }
                                if (holder.liveStatusIcon != null) {
                                    holder.liveStatusIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                // A missing title or countClick shows as the text null, because a null value is
                // joined with a string.
                String firstPageTitle = (String) item
                        .get("title");

                holder.titleView.setText(firstPageTitle + "");
                holder.timeView.setText(publishTime);
                holder.readCountView.setText((String) item.get("countClick")  + "人阅读");
                // Alpha 153 of 255 leaves the location bar's background at 60% opacity.
                holder.locationLayout.getBackground().setAlpha(153);

                // Each page gets its own listener, and all of them open the slide at currentIndex.
                itemView.setOnClickListener(new ItemClickListener());

                holder.locationLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (ReaderApplication.getInstance().localColumn == null) {
                            return;
                        }
                        Intent intent = new Intent(activity,
                                SwitchLocationActivity.class);
                        Bundle b = new Bundle();
                        // Like the other two location click handlers, this one checks
                        // localColumn for null.
                        b.putInt("theParentColumnId",ReaderApplication.getInstance().localColumn.getColumnId());
                        intent.putExtras(b);
                        activity.startActivity(intent);
                    }
                });
            }

            return itemView;
        }

        @Override
        public int getDisplayCount() {
            // The real page count for the pager's markers, without looping: the items plus the
            // change-city page for style 205.
            if (column.getColumnStyleIndex() == 205) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

    }


    /**
     * 视图持有者
     */
    static class HeaderViewHolder {
        /**
         * topImg is loading img
         */
        ImageView imageView;
        /**
         * tag num
         */
        TextView tagView;
        /**
         * 标题
         */
        TextView titleView;
        /**
         * 阅读量
         */
        TextView readCountView;
        /**
         * 时间
         */
        TextView timeView;

        /**
         * 位置定位
         */
        RelativeLayout locationLayout;

        /**
         * 底部内容布局
         */
        LinearLayout bottomContent;

        /**
         * 直播状态
         */
        TextView liveStatusText;

        /**
         * 直播类型
         */
        ImageView liveStatusIcon;

        /**
         * 直播在线状态布局
         */
        LinearLayout onlineLayout;

        /**
         * 直播在线人数
         */
        TextView onlineCountText;


        /**
         * Looks up every slot in the inflated page. findViewById gives null for an id the layout
         * lacks, which getView allows for with null checks on the bottom block and the live views.
         */
        HeaderViewHolder(View view) {
            locationLayout = (RelativeLayout) view.findViewById(R.id.rl_loact);
            titleView = (TextView) view.findViewById(R.id.title);
            imageView = (ImageView) view.findViewById(R.id.img_top_news_image);
            // These views are cast to the custom TypefaceTextView classes, so the layouts must use
            // those classes for these ids.
            tagView = (TypefaceTextViewInCircle) view.findViewById(R.id.header_tag);
            readCountView = (TypefaceTextView) view.findViewById(R.id.read_count);
            timeView = (TypefaceTextView) view.findViewById(R.id.time);

            liveStatusText = (TextView) view.findViewById(R.id.livestatus);
            liveStatusIcon = (ImageView) view.findViewById(R.id.live_status_flag);
            bottomContent = (LinearLayout) view.findViewById(R.id.layout_header_bottom_content);

            onlineLayout = (LinearLayout) view.findViewById(R.id.layout_live_item_online);
            onlineCountText = (TextView) view.findViewById(R.id.tv_live_item_online_people);
        }
    }

    /**
     * Glide target that draws a slide's bitmap with rounded corners, or with an arc clipped from
     * its top in style 9, and in style 9 also gathers the slide's main color. position is the
     * slide index, used to keep colors in page order.
     */
    class RoundedImageTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {
        ImageView imageView;
        int position;

        public RoundedImageTarget(ImageView imageView,int position) {
            super(imageView);
            this.imageView = imageView;
            this.position = position;
        }

        @Override
        protected void setResource(Bitmap bitmap) {
            // The parent shows the plain bitmap first; the rounded or clipped version then
            // replaces it.
            super.setResource(bitmap);

            // Corner radius in dp by style: 7.5 for 1, 4 and 10; 8 for 2; 5 for 3; square corners
            // otherwise, style 9 included.
            float radius = 0;
            if (app != null) {
                if (app.carouselStyle == 1 || app.carouselStyle == 4 || app.carouselStyle == 10) {
                    radius = 7.5f;
                } else if (app.carouselStyle == 2) {
                    radius = 8f;
                } else if (app.carouselStyle == 3) {
                    radius = 5f;
                }
            }

            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);

            circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, radius));

            if (app != null && app.carouselStyle == 9) {
                // Reads the same aspect ratio resource as the constructor, parsed as a float here,
                // with the same 1.78 fallback.
                float ratio = 1.78f;
                String aspectRatioStr = getResources().getString(
                        R.string.headrviewAspectRatio);
                try {
                    ratio = Float.valueOf(aspectRatioStr);
                } catch (Exception e) {
                }

                WindowManager wm = ((Activity) context).getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int x = dm.widthPixels;
                //根据宽度获取最佳高度
                int y = (int) (x / ratio) + DensityUtil.dip2px(context, 30);
                // The clip area is the full screen width by width / ratio + 30dp, the same height
                // initView gives the style 9 pager: 696px on a 1080px screen where dip2px(30) is
                // 90.
                Bitmap clipArcBitmap = BitmapClipUtil.clipBitmapTopArc(x, y, bitmap, DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 20));

                imageView.setImageBitmap(clipArcBitmap);
            } else {
                imageView.setImageDrawable(circularBitmapDrawable);
            }

            // Colors are taken only in style 9, and only while colorList still lacks some pages;
            // Palette works off the main thread and calls back later.
            if (app != null && app.carouselStyle == 9 && colorList != null && colorList.size() < pageCount && bitmap != null) {
                android.support.v7.graphics.Palette.from(bitmap)
                        .generate(new android.support.v7.graphics.Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(android.support.v7.graphics.Palette palette) {
                                if (palette != null) {
                                    android.support.v7.graphics.Palette.Swatch dark = palette.getDarkVibrantSwatch();
                                    android.support.v7.graphics.Palette.Swatch vbrant = palette.getVibrantSwatch();
                                    palette.getMutedSwatch();
                                    palette.getLightVibrantSwatch();
                                    palette.getDarkMutedSwatch();
                                    palette.getLightMutedSwatch();
                                    int tempColor = Color.parseColor(themeColor);
                                    // Dark vibrant is preferred, then vibrant, then the theme
                                    // color.
                                    if (dark != null) {
                                        tempColor = dark.getRgb();
                                    } else if (vbrant != null) {
                                        tempColor = vbrant.getRgb();
                                    }
                                    // A color is kept only when it fills the next slot in order; a
                                    // result for a later slide that arrives first is dropped, and
                                    // that slide can get its color on a later load.
                                    if (colorList != null && colorList.size() == position) {
                                        colorList.add(position, tempColor);

                                        // A single slide has no page changes to trigger a
                                        // broadcast, so polling repeats it every 3 seconds. With
                                        // several slides, the first color is posted at once while
                                        // slide 0 is showing.
                                        if (pageCount == 1) {//开启轮询
                                            startColorPolling();
                                        } else if (pageCount > 1) {
                                            if (app != null && app.carouselStyle == 9 && currentIndex == 0) {//首页背景色更改
                                                if (currentIndex < colorList.size()) {
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new TopViewPagerColorEvent(colorList.get(0), column.getColumnId()));
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        });
            }
        }
    }
}
