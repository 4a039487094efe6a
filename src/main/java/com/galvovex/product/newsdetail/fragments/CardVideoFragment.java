/*
 * Shows the video articles of one Column in a two-column grid inside a pull layout, with a title
 * bar only for column type 4003. HomeColumnPresenter supplies data through the HomeView callbacks:
 * showModules replaces the shared dataList and showCards appends to it. Both keep only maps whose
 * articleType is 2 and run the result through ArticleFilterUtil before giving it to the adapter.
 * showPageIndex stores the page number that requestPage later hands to presenter.loadMore. The
 * fragment registers with EventBus in initViewsAndEvents and unregisters in onDestroy, and a
 * tapped card opens ListVideoActivity with the whole current list.
 */
package com.galvovex.product.newsdetail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.presenter.HomeColumnPresenter;
import com.galvovex.product.home.view.HomeView;
import com.galvovex.product.newsdetail.adapter.VideoCardAdapter;
import com.galvovex.product.newsdetail.bean.ExposeArticleEventBean;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.video.ListVideoActivity;
import com.galvovex.product.video.VideoBundle;
import com.galvovex.product.widget.TypefaceTextView;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频卡片样式
 */
public class CardVideoFragment extends BaseFragment implements HomeView {

    /**
     * Built in initViewsAndEvents over the dataList instance current at that moment; later lists
     * reach it through setCards.
     */
    VideoCardAdapter adapter = null;

    /**
     * Shared card list. showModules, showCards and both EventBus handlers reassign it to whatever
     * ArticleFilterUtil.filterArticleMaps returns, so code must read the field rather than keep an
     * old reference.
     */
    ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    /**
     * Set from the 'column' argument in initArguments; initViewsAndEvents and dispatchLazyLoad
     * dereference it, so it must be non-null before they run.
     */
    Column column =null;

    @Bind(R.id.recyclerViewVideo)
    RecyclerView recyclerView;

    @Bind(R.id.refreshLayout)
    i refreshLayout;
    /**
     * Starts true; setRefreshing updates it, and the second listener in initViewsAndEvents
     * requests a page only while it is true.
     */
    boolean isRefreshing = true;
    /**
     * Page number stored by showPageIndex and passed unchanged to presenter.loadMore; 0 until the
     * presenter reports an index.
     */
    int page = 0;
    /**
     * Assigned only at the end of initViewsAndEvents, yet lazyLoad, both listener callbacks and
     * requestPage call it.
     */
    private HomeColumnPresenter presenter;
    @Bind(R.id.layout_video_card_tool_bar)
    LinearLayout tool_bar_layout;
    @Bind(R.id.video_card_title)
    TypefaceTextView titleView;
    @Bind(R.id.layout_card_video_content)
    LinearLayout layout_content;

    @Bind(R.id.line_top_split)
    View line_top_split;
    @Bind(R.id.ll_actionBar)
    View ll_actionBar;

    /**
     * Copied from column.getTvStyle() in initViewsAndEvents; 1 until then.
     */
    private int tvStyle = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_card_video;
    }

    @Override
    protected void lazyLoad() {
        // Setting the flag first keeps the isRefreshing check in the second listener passing.
        isRefreshing = true;
        presenter.refresh();
    }

    @Override
    protected void initViewsAndEvents() {
        // Pairs with the unregister in onDestroy; the two @Subscribe methods receive events only
        // in between.
        EventBus.getDefault().register(this);
        // Runs before the presenter exists; it only configures the toolbar and backgrounds from
        // column, readApp and isNight.
        dispatchLazyLoad();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        tvStyle = column.getTvStyle();
        // tvStyle 2 gives the grid 7.5dp of horizontal padding on each side, converted by
        // DensityUtil.dip2px; any other style uses none. The same style value also goes to the
        // adapter.
        if(column.getTvStyle() == 2) {
            recyclerView.setPadding(DensityUtil.dip2px(appContext,7.5f), 0, DensityUtil.dip2px(appContext,7.5f), 0);
        }else {
            recyclerView.setPadding(0,0,0,0);
        }
        adapter = new VideoCardAdapter(getContext(), column.getTvStyle(), dataList);
        recyclerView.setAdapter(adapter);
        refreshLayout.c(true);
        // Sets isRefreshing and calls presenter.refresh(), the same steps as lazyLoad.
        refreshLayout.a(new d() {
            @Override
            public void a_(i refreshLayout) {
                isRefreshing = true;
                presenter.refresh();
            }
        });
        refreshLayout.b(true);
        // Calls requestPage only while isRefreshing is true; otherwise it calls d() on the layout
        // instead of loading.
        refreshLayout.a(new b() {
            @Override
            public void a(i refreshLayout) {
                if (isRefreshing) {
                    requestPage();
                } else {
                    CardVideoFragment.this.refreshLayout.d();
                }
            }
        });
        refreshLayout.a(new ClassicsHeader(getContext()));
        refreshLayout.a(new ClassicsFooter(getContext()));
        adapter.setItemClickListener(new VideoCardAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps for which ClickGuard.isFastClick() returns true are dropped.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(appContext,ListVideoActivity.class);
                Bundle bundle = new Bundle();
                // ListVideoActivity gets the column, the entire dataList wrapped in a VideoBundle,
                // and the tapped index under the keys 'column', 'list' and 'position'. Position
                // indexes into that list, so position 3 is the fourth card.
                bundle.putSerializable("column",column);
                bundle.putSerializable("list",new VideoBundle(dataList));
                bundle.putInt("position",position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The 0 argument and readApp are passed through as given; presenter stays null until this
        // line.
        presenter = new HomeColumnPresenter(appContext, this, column, 0, readApp);
    }

    public void dispatchLazyLoad(){
        // The toolbar shows only when columnType is exactly "4003"; a blank or any other type
        // hides it and skips the theming below.
        if (StringUtils.isBlank(column.getColumnType()) || !"4003".equals(column.getColumnType())){
            tool_bar_layout.setVisibility(View.GONE);
        }else{
            tool_bar_layout.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.white));
            // A blank casNames falls back to the fixed title 视频栏目.
            if(!StringUtils.isBlank(column.getCasNames())) {
                titleView.setText(""+ column.getCasNames());
            }else {
                titleView.setText("视频栏目");
            }
            // Display mode 1 applies the white theme and shows the split line. Otherwise a
            // non-blank theme colour from uiConfig becomes the toolbar background via
            // Color.parseColor, which throws IllegalArgumentException for a string it cannot
            // parse.
            if(readApp != null && readApp.displayMode == 1){
                BackgroundImageUtil.applyWhiteTheme(appContext,tool_bar_layout,titleView);
                if(line_top_split != null) line_top_split.setVisibility(View.VISIBLE);
            }else if(readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())){
                tool_bar_layout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
            }
            // A top image overrides the earlier styling. It hides the split line and makes the
            // title white again. It sets the toolbar height to the statusbar_view_height dimension
            // plus 50dp (converted by DensityUtil.dip2px) at full width, then loads the image as
            // the background.
            if(readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())){
                if(line_top_split != null) line_top_split.setVisibility(View.GONE);
                titleView.setTextColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)tool_bar_layout.getLayoutParams();
                p.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dip2px(appContext,50.0f);
                p.width = LinearLayout.LayoutParams.MATCH_PARENT;
                tool_bar_layout.setLayoutParams(p);
                if(!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    BackgroundImageUtil.setBackgroundImage((Activity) appContext, tool_bar_layout, readApp.uiConfig.getTopImage());
                }
            }
        }

        // Applied whether or not the toolbar is shown: night mode picks card_bg_night, otherwise
        // card_bg_day.
        if (isNight) {
            layout_content.setBackgroundColor(appContext.getResources().getColor(R.color.card_bg_night));
        } else {
            layout_content.setBackgroundColor(appContext.getResources().getColor(R.color.card_bg_day));
        }
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // Reads the Column stored under 'column'; a missing key leaves column null, and a value of
        // another type throws ClassCastException.
        column = (Column) bundle.getSerializable("column");
    }

    @Override
    public void showCardsPair(ArrayList<HashMap<String, String>> dataNewsList, ArrayList<HashMap<String, String>> dataAdList) {
        // Delegates to showModules with no modules, so both entry points share the same
        // replace-and-filter path.
        showModules(dataNewsList, dataAdList, null);
    }
    @Override
    public void showModules(ArrayList<HashMap<String, String>> dataNewsList, ArrayList<HashMap<String, String>> dataAdList, List<InsertModuleBean> modules) {
        // refreshLayout.b() is called even when dataNewsList is null.
        refreshLayout.b();
        // A null list leaves dataList and the adapter unchanged; a non-null one, even an empty
        // one, replaces the whole list.
        if (dataNewsList != null) {
            dataList.clear();
            dataList.addAll(dataNewsList);
            // Keeps only maps whose articleType is 2: for types [2, 1, 2], two entries survive.
            Iterator<HashMap<String, String>> iterator = dataList.iterator();
            while (iterator.hasNext()){
                HashMap<String, String> hashMap = iterator.next();
                int articleType = MapUtils.getIntValue(hashMap, "articleType");
                if (articleType != 2){
                    iterator.remove();
                }
            }
            // The filtered result replaces dataList and is pushed to the adapter, then
            // notifyDataSetChanged redraws the grid.
            dataList = ArticleFilterUtil.filterArticleMaps(appContext,dataList);
            adapter.setCards(dataList);
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    public void showCards(ArrayList<HashMap<String, String>> dataNewsList) {
        // Appends rather than replaces. Non-type-2 maps are removed in place from the caller's own
        // list, the survivors are added to dataList, and the combined list is refiltered. For
        // example, 10 existing cards plus 4 new ones, of which 3 are type 2, gives 13 before
        // ArticleFilterUtil runs.
        if (dataNewsList != null) {
            Iterator<HashMap<String, String>> iterator = dataNewsList.iterator();
            while (iterator.hasNext()){
                HashMap<String, String> bean = iterator.next();
                int articleType = MapUtils.getIntValue(bean, "articleType");
                if (articleType != 2){
                    iterator.remove();
                }
            }
            dataList.addAll(dataNewsList);
            dataList = ArticleFilterUtil.filterArticleMaps(appContext, dataList);
            adapter.setCards(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    public void requestPage() {
        // Loads the page most recently given to showPageIndex, or 0 if none has been given yet.
        presenter.loadMore(page);
    }

    @Override
    public void showPageIndex(int index) {
        page = index;
    }

    @Override
    public void setRefreshing(boolean loading) {
        // The flag also gates the second listener set in initViewsAndEvents; true calls
        // refreshLayout.c(), false calls refreshLayout.d().
        isRefreshing = loading;
        if (isRefreshing) {
            refreshLayout.c();
        } else {
            refreshLayout.d();
        }
    }

    @Override
    public void showColumn(Column lunboColumn) {

    }

    @Override
    public void setLoadingState(boolean isDoing, boolean isDone) {
    }

    @Override
    protected void onVisible() {}

    @Override
    protected void onInvisible() {}

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showException(String msg) {

    }

    /**
     * Main-thread EventBus handler. A non-empty list from a posted VideoBundle replaces dataList
     * after filtering; a null bundle or an empty list changes nothing. Only the field is updated
     * here, not the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getListData(VideoBundle videoBundle){
        if (videoBundle != null && videoBundle.getList() != null && videoBundle.getList().size() > 0){
            dataList = videoBundle.getList();
            dataList = ArticleFilterUtil.filterArticleMaps(appContext, dataList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery to the two @Subscribe handlers once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExposedArticleList(ExposeArticleEventBean exposeArticleEventBean) {
        dataList = ArticleFilterUtil.filterArticleMaps(appContext, dataList);
        adapter.setCards(dataList);
    }
}
