/*
 * Lists the items for an integer type in the same refresh and load-more list as the column screen.
 * Here the presenter is a StyleNewsPresenter built from that type, and the adapter is a
 * CollectAdapter. The floating button opens the submit screen with the type and does not check
 * login. As in the column screen, the presenter starts on first visibility and reports back
 * through the ListStateView callbacks, which keep one shared item list in place. EventBus
 * registration happens in initViewsAndEvents and is undone in onDestroy.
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
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.home.presenter.ColumnNewsPresenter;
import com.galvovex.product.home.presenter.StyleNewsPresenter;
import com.galvovex.product.home.ui.InteractionSubmitActivity;
import com.galvovex.product.home.ui.adapter.CollectAdapter;
import com.galvovex.product.home.ui.adapter.InteractionAdapter;
import com.galvovex.product.home.view.ListStateView;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyListFragment extends NewsListBaseFragment implements NewsListBaseFragment.NewsListCallback, ListStateView {
    private BaseAdapter adapter = null;
    private int lastDocId = 0;
    private List items = new ArrayList();
    private boolean refreshing = false;
    private int columnStyle;
    private BasePresenter presenter;
    @Bind(R.id.newslist_fragment)
    ListViewOfNews newsListFragment;
    @Bind(R.id.add_btn)
    FloatingActionButton addBtn;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;
    int type;

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when "type" is missing, so the list falls back to type 0.
        type = savedInstanceState.getInt("type");
        DebugLog.log(tag, tag + "--columnStyle:" + columnStyle);
    }

    @Override
    protected void onFirstUserVisible() {
        // Created on first visibility and keyed by type instead of a column.
        presenter = new StyleNewsPresenter(appContext, this, type, readApp);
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
                // The extra carries only the type, not a column.
                Intent intent = new Intent();
                intent.setClass(appContext, InteractionSubmitActivity.class);
                Bundle b = new Bundle();
                intent.putExtras(b);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

        // Must stay paired with the unregister call in onDestroy.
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
        isRefreshing = isRefresh;
        if (isRefresh) {
            newsListFragment.startRefresh();
        }
        hasMore = isLoadMore;
    }

    @Override
    public void showItems(List items) {
        DebugLog.log(tag, tag + "-getNewData-" + items.size());
        // Refills in place so the adapter's list reference stays valid.
        this.items.clear();
        this.items.addAll(items);
        refreshAdapter();
        // 配置刷新组件
        isRefreshing = false;
        newsListFragment.onRefreshComplete();


    }

    @Override
    public void showPage(int page) {
        lastDocId = page;
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Stores the more-pages flag and refreshes the load-more footer with the current count.
        hasMore = refresh;
        updateLoadMore(hasMore, items.size());
    }

    @Override
    public void appendItems(List items) {
        // Empty pages are ignored. clearOnAppend from the base class turns an append into a
        // replacement.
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
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onRefresh() {
        refreshing = true;
        ((ColumnNewsPresenter) presenter).reload(0);
    }

    @Override
    public void onLoadMore() {
        if (InfoHelper.checkNetWork(appContext)) {
            loadNextPage();
        } else {
            // When offline, this just stops the loading indicator.
            newsListFragment.onRefreshComplete();
        }
    }

    private void initAdapter() {
        adapter = createAdapter();
        if (adapter != null) {
            newsListFragment.setAdapter(adapter);
        }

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
        // Receives the type both as text and as a number; for example, type 3 is passed as "3" and
        // 3.
        return new CollectAdapter(activity, items, "" + type, type);
    }

    private void loadNextPage() {
        DebugLog.log(tag, tag + "-getNextData-" + "thisLastdocID:" + lastDocId);
        ((ColumnNewsPresenter) presenter).loadMore(lastDocId, items.size(), items.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //后期可依据自己的逻辑去判断是否确实需要反注册，但必须与注册处进行匹配
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void ListViewToTop(MemberSession.EnabledHolder enabled) {
        DebugLog.log(tag, tag + "-ListViewToTop-" + enabled.flag);
        // Clears the sticky event after logging so it is not delivered again.
        EventBus.getDefault().removeStickyEvent(enabled);

    }
}
