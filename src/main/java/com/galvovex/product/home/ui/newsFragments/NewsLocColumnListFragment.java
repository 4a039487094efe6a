/*
 * Lists the articles of a single column through HomeColumnPresenter, as a NewsListBaseFragment
 * that initializes lazily. initArguments reads the Column and the parent column id. The presenter
 * is created and started the first time the page is seen, and then answers through the HomeView
 * callbacks. showNewData replaces articleList on a first load or refresh, showCards appends later
 * pages, and showPageIndex stores the cursor that loadNextPage passes to loadMore. The adapter is
 * built from articleList on the first data and refreshed with the same list after that.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.HomeColumnPresenter;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.HomeView;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsLocColumnListFragment extends NewsListBaseFragment implements NewsListBaseFragment.NewsListCallback,HomeView,
    AppSettings   {
    private String tag = "NewsLocColumnListFragment";

    private NewsListAdapter adapter = null;
    private Column column = null;
    private String columnName = "";
    /**
     * parentColumnId stays 0 when the bundle has no "theParentColumnID" key, and it is passed to
     * both the presenter and the adapter.
     */
    protected int parentColumnId = 0;
    private int columnStyle;
    private int mode = 0;

    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;
    @Bind(R.id.newslist_fragment)
    ListViewOfNews newsListFragment;
    //presenter 页面加载和加载更多
    private BasePresenter presenter;
    //加载更多的序号
    private int lastDocId = 0;
    //页面文章的数据
    private ArrayList<HashMap<String, String>> articleList = new ArrayList<>();
    /** showLoading loading加载*/
    @Override
    public void showLoading() {
    }

    /** hideLoading loading隐藏*/
    @Override
    public void hideLoading() {
        // Only hideLoading touches the progress bar; showLoading leaves it as the layout sets it.
        proNewslist.setVisibility(View.GONE);
    }

    /** showError 加载错误*/
    @Override
    public void showError(String errorMsg) {
    }

    /** showException 异常*/
    @Override
    public void showException(String errorMsg) {
    }

    /**
     * 获取bundle里的参数.
     */
    @Override
    protected void initArguments(Bundle bundle) {
        // The "column" extra must be present, because its name and style are read right away.
        column = (Column) bundle.getSerializable("column");
        parentColumnId = bundle.containsKey("theParentColumnID")?bundle.getInt("theParentColumnID"):0;
        DebugLog.log(tag,"theParentColumnId:"+parentColumnId);
        columnName = column.getColumnName();
        // An empty style maps to 0; any other value is parsed as an int, and a non-numeric style
        // throws NumberFormatException.
        if (column.getColumnStyle().equalsIgnoreCase("")) {
            columnStyle = 0;
        } else {
            columnStyle = Integer.parseInt(column.getColumnStyle());
        }
    }

    /**
     * 初始化presenter.
     */
    @Override
    protected void onFirstUserVisible() {
        // The presenter is built and started only when the page is first shown to the user, not
        // when the fragment is created.
        presenter = new HomeColumnPresenter(appContext,this, column, parentColumnId, readApp);
        presenter.start();
    }

    @Override
    protected void onVisible() {
        DebugLog.log(tag, tag + "-onUserVisible-");
    }

    @Override
    protected void onInvisible() {
        DebugLog.log(tag, tag + "-onUserInvisible-");
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        initListView(newsListFragment,this);
        newsListFragment.setHeaderDividersEnabled(false);
    }

    /**
     * 设置加载状态.
     *
     * @param isRefresh     是否刷新
     * @param isFormerDatas 数据加载的状态，用于判断加载更多是否显示
     */
    @Override
    public void setLoadingState(boolean isRefresh, boolean isFormerDatas) {
        // isRefreshing and hasMore are base-class fields; isFormerDatas becomes hasMore, which
        // decides whether load-more stays available.
        this.isRefreshing = isRefresh;
        if (isRefresh) {
            newsListFragment.startRefresh();
        }
        hasMore = isFormerDatas;
    }

    /**
     * 得到对应的新数据.
     */
    public void showNewData(ArrayList<HashMap<String, String>> data) {
        DebugLog.log(tag,tag +"-getNewData-"+data.size());
        // The list is cleared and refilled instead of replaced, so the adapter keeps pointing at
        // the list it was given.
        articleList.clear();
        articleList.addAll(data);
        refreshAdapter();
        isRefreshing = false;
        newsListFragment.onRefreshComplete();
    }

    /**
     * 得到ColumnGroupData..
     *
     * @param columnData 文章数据.
     * @param topData    顶部数据
     */
    @Override
    public void showCardsPair(ArrayList<HashMap<String, String>> columnData, ArrayList<HashMap<String, String>> topData) {
        // Only the column data is shown; topData is ignored here.
        showNewData(columnData);
    }

    /**
     * 得到模块文章数据.
     *
     * @param cardNewsData 对应的文章数据
     * @param topNewsData  文章top数据
     * @param moduleBeans  模块数据
     */
    @Override
    public void showModules(ArrayList<HashMap<String, String>> cardNewsData, ArrayList<HashMap<String, String>> topNewsData, List<InsertModuleBean> moduleBeans) {
        // Only the card articles are shown; the top articles and inserted modules are ignored.
        showNewData(cardNewsData);
    }

    @Override
    public void showColumn(Column column) { }

    /** showPageIndex 用于加载更多 */
    @Override
    public void showPageIndex(int pageIndex) {
        lastDocId = pageIndex;
    }

    /** showNetError 网络错误*/
    @Override
    public void showNetError() {
    }

    /**
     * 更新加载更多的状态.
     */
    @Override
    public void setRefreshing(boolean boo) {
        hasMore = boo;
        // The current article count goes to updateLoadMore along with the flag.
        updateLoadMore(boo, articleList.size());
    }

    /**
     * 得到下来的articleData.
     */
    @Override
    public void showCards(ArrayList<HashMap<String, String>> articleData) {
        // An empty next page changes nothing; when the base flag clearOnAppend is set, the list is
        // emptied before the new page is added.
        if (articleData.size() > 0) {
            DebugLog.log(tag, tag + "-getNextData-" + articleData.size());
            if(clearOnAppend) articleList.clear() ;
            articleList.addAll(articleData);
            refreshAdapter();
        }
    }

    /**刷新，下啦刷新*/
    @Override
    public void onRefresh() {
        ((HomeColumnPresenter)presenter).refresh();
    }

    /** onSubscribeClick 本页面无订阅 */
    @Override
    public void onItemClick(int position, int columnID, View view) { }

    /**retry 重试数据加载*/
    @Override
    public void onLoadMore() {
        // When offline, the list's refresh state is closed and no page is requested.
        if (InfoHelper.checkNetWork(appContext)) {
            loadNextPage();
        } else{
            newsListFragment.onRefreshComplete();
        }
    }

    /**
     * 设置Adapter.
     */
    private void setupAdapter() {
        adapter = createAdapter();
        if (adapter != null) {
            newsListFragment.setAdapter(adapter);
        }
        // The list receives the column id after the adapter is set, whether or not createAdapter
        // returned an adapter.
        newsListFragment.setDateByColumnId(column.getColumnId());
    }

    /**
     * 刷新Adapter.
     */
    private void refreshAdapter() {
        // The first data creates the adapter from articleList; later calls push the same list
        // together with the column and notify.
        if (adapter != null) {
            adapter.setNewsListWithColumn(articleList, column);
            adapter.notifyDataSetChanged();
        } else {
            setupAdapter();
        }
    }

    /**
     * 创建适配器.
     */
    private NewsListAdapter createAdapter() {
        DebugLog.log(tag, tag + "-currentColumn-" + column.toString());
        // mode is always 0 here, and the column's top-count and style are passed so the adapter
        // can lay out items for this column.
        return new NewsListAdapter(activity, articleList, parentColumnId,columnName, column.getColumnTopNum(), mode, columnStyle, column ,this);
    }

    // 加载下页数据.
    private void loadNextPage() {
        DebugLog.log(tag, tag + "-getNextData-thisLastdocID:" + lastDocId);
        ((HomeColumnPresenter)presenter).loadMore(lastDocId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_column_list_fragment;
    }


    @Override
    protected boolean isLazyInitEnabled() {
        return true ;
    }


}
