/*
 * Hosts a news list inside NewsListBaseFragment, supplying the layout, the list view and itself as
 * the list's callback. Setup runs the base class's setup first, then tints the progress bar with
 * the theme color and hands the list to initListView. Refresh and load-more are reported to the
 * base class as disabled. The refresh callback scrolls to the top and starts a refresh once, and
 * the load-more callback checks the network first.
 */
package com.galvovex.product.politicalSituation.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PoliticalNewsFragment extends NewsListBaseFragment implements NewsListBaseFragment.NewsListCallback{
    @Bind(R.id.listView_ps_frag_news)
    ListViewOfNews listViewOfNews;      //新闻列表
    @Bind(R.id.layout_error)
    LinearLayout layout_error;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar progressBar;    //加载菊花

    private ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();   //新闻列表数据
    private int pageNumber = 0;
    /**
     * Once true, onRefresh does nothing. Both onRefresh and onLoadMore set it.
     */
    private boolean listScrolled = false;    //页面是否滑动
    /**
     * Gates onLoadMore: while false, no network check is made.
     */
    private boolean netChecked = false;   //网络状态是否检查过

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ps_detail_frag_news;
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        // Runs after super.initViewsAndEvents(), so the base setup has finished before the tint
        // and the list callback are applied.
        setProgressTint();
        initListView(listViewOfNews,this);
    }

    public void setProgressTint() {
        if (progressBar != null) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
            // themeColor must hold a valid color string such as "#RRGGBB".
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onRefresh() {
        //先滑动到最上一个条目再启动下拉刷新
        if (listScrolled == false){
            // Runs only while listScrolled is false, and the null check skips the list calls when
            // the view is not bound. The flag is set either way.
            if (listViewOfNews != null) {
                listViewOfNews.setSelectionAfterHeaderView();// 滑到顶部
                listViewOfNews.smoothScrollToPosition(0);
                listViewOfNews.startRefresh();
            }
            listScrolled = true;
        }
    }

    @Override
    public void onLoadMore() {
        // Returns at once while netChecked is false.
        if (netChecked == false){
            return;
        }
        // With a network it only sets listScrolled, which also stops onRefresh from acting again.
        // Without one, the list is told its refresh is complete.
        if (InfoHelper.checkNetWork(appContext)) {
            // 加载更多
            listScrolled = true;
        } else {
            // 取消加载更多
            listViewOfNews.onRefreshComplete();
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void showLoading(){

    }

    @Override
    public void hideLoading(){

    }

    @Override
    public void showNetError(){}

    @Override
    public void showException(String msg){}

    @Override
    public void showError(String msg){}

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }
}
