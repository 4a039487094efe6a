/*
 * Shows one column's interaction posts in a list with pull-to-refresh and load-more. A floating
 * button opens a submit screen for logged-in users and the login screen for everyone else. The
 * column comes from the arguments, and the presenter is created the first time the fragment
 * becomes visible. The presenter reports back through the ListStateView methods: showItems
 * replaces the data, appendItems adds a page, showPage stores the paging cursor, and setRefreshing
 * updates the load-more state. The list adapter is created on the first data delivery and is a
 * grid or a plain list depending on the column's style index.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.BaseAdapter;

import butterknife.Bind;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InteractionBean;
import com.galvovex.product.home.presenter.ColumnNewsPresenter;
import com.galvovex.product.home.ui.InteractionSubmitActivity;
import com.galvovex.product.home.ui.adapter.InteractionAdapter;
import com.galvovex.product.home.ui.adapter.InteractionGridAdapter;
import com.galvovex.product.home.view.ListStateView;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InteractionListFragment extends NewsListBaseFragment implements
        NewsListBaseFragment.NewsListCallback, ListStateView {
    /**
     * Stays null until showItems or appendItems first delivers data, at which point refreshAdapter
     * builds it.
     */
    private BaseAdapter adapter = null;
    private Column column = null;
    /**
     * Paging cursor set by showPage and passed back to the presenter on the next loadMore.
     */
    private int lastDocId = 0;
    /**
     * The adapter is handed this same list, so every update mutates it in place rather than
     * replacing it.
     */
    private List<InteractionBean> items = new ArrayList<>();
    /**
     * Marks a pull-to-refresh in progress so that showItems shows its toast once afterwards.
     */
    private boolean refreshing = false;
    private int columnStyle;
    private BasePresenter presenter;
    @Bind(R.id.newslist_fragment)
    ListViewOfNews newsListFragment;
    @Bind(R.id.add_btn)
    FloatingActionButton addBtn;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Requires a Serializable "column" argument. An empty style string maps to 0; anything
        // else goes through Integer.parseInt, so "-1" gives -1 and non-numeric text throws
        // NumberFormatException.
        column = (Column) savedInstanceState.getSerializable("column");
        if (column.getColumnStyle().equalsIgnoreCase("")) {
            columnStyle = 0;
        } else {
            columnStyle = Integer.parseInt(column.getColumnStyle());
        }
        DebugLog.log(tag, tag + "--columnStyle:" + columnStyle);


    }

    @Override
    protected void onFirstUserVisible() {
        // Built on first visibility, not at creation, so no data is requested for a tab the user
        // never opens.
        presenter = new ColumnNewsPresenter(appContext, this, column, readApp);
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

        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked when the button is clicked, not when it is set up.
                if (ReaderApplication.isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(appContext, InteractionSubmitActivity.class);
                    Bundle b = new Bundle();
                    intent.putExtras(b);
                    intent.putExtra("column", column);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(appContext, NewLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Registered here and unregistered in onDestroy. The two must stay paired.
        EventBus.getDefault().register(this);
        initListView(newsListFragment, this);
        newsListFragment.setHeaderDividersEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_column_list_fragment;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (proNewslist != null) {
            proNewslist.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadingState(boolean isRefresh, boolean isLoadMore) {
        // isRefreshing and hasMore are inherited from the base fragment.
        isRefreshing = isRefresh;
        if (isRefresh) {
            newsListFragment.startRefresh();
        }
        hasMore = isLoadMore;
    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showItems(List items) {
        DebugLog.log(tag, tag + "-getNewData-" + items.size());
        // Clears and refills the shared list instead of assigning a new one, so the adapter keeps
        // seeing the same instance.
        this.items.clear();
        this.items.addAll(items);
        refreshAdapter();
        // 配置刷新组件
        isRefreshing = false;
        newsListFragment.onRefreshComplete();
        // The toast appears only after a user-started refresh on a column whose style string is
        // "-1". Resetting the flag limits it to once per pull.
        if (refreshing && column.getColumnStyle().equalsIgnoreCase("-1")) {
            refreshing = false;
            ToastUtil.showCustom(appContext, null, "已为您加载了最新数据");
        }

    }

    @Override
    public void showPage(int page) {
        lastDocId = page;
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Despite its name, this sets whether more pages exist and passes that, with the current
        // count, to updateLoadMore.
        hasMore = refresh;
        updateLoadMore(hasMore, items.size());
    }

    @Override
    public void appendItems(List items) {
        // An empty page changes nothing. When the base class's clearOnAppend is set, the page
        // replaces the list instead of extending it.
        if (items.size() > 0) {
            DebugLog.log(tag, tag + "-getNextData-" + items.size());
            if (clearOnAppend) {
                this.items.clear();
            }
            this.items.addAll(items);
            refreshAdapter();
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onRefresh() {
        // A refresh restarts from cursor 0.
        refreshing = true;
        ((ColumnNewsPresenter) presenter).reload(0);
    }

    @Override
    public void onLoadMore() {
        // When offline, this only ends the list's loading indicator and sends no request.
        if (InfoHelper.checkNetWork(appContext)) {
            loadNextPage();
        } else {
            newsListFragment.onRefreshComplete();
        }
    }

    private void initAdapter() {
        adapter = createAdapter();
        if (adapter != null) {
            newsListFragment.setAdapter(adapter);
        }
        newsListFragment.setDateByColumnId(column.getColumnId());
    }

    private void refreshAdapter() {
        if (adapter != null) {
            ((InteractionAdapter) adapter).setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            initAdapter();
        }
    }

    private BaseAdapter createAdapter() {
        DebugLog.log(tag, tag + "-currentColumn-" + column.toString());
        // Style index 5001 selects the grid layout; every other value selects the plain list.
        if (column.getColumnStyleIndex() == 5001) {
            return new InteractionGridAdapter(appContext, items, column);
        } else {
            return new InteractionAdapter(appContext, items, column);
        }
    }

    private void loadNextPage() {
        DebugLog.log(tag, tag + "-getNextData-" + "thisLastdocID:" + lastDocId);
        ((ColumnNewsPresenter) presenter).loadMore(lastDocId, items.size(),
                items.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //后期可依据自己的逻辑去判断是否确实需要反注册，但必须与注册处进行匹配
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void ListViewToTop(MemberSession.EnabledHolder enabled) {
        DebugLog.log(tag, tag + "-ListViewToTop-" + enabled.flag);
        // Removing the sticky event stops it from being delivered again on a later register. The
        // handler itself only logs.
        EventBus.getDefault().removeStickyEvent(enabled);

    }


}
