/*
 * Abstract paged list screen for member-center lists; subclasses supply the adapter, the
 * presenter, and the empty-state icon and text. initViewsAndEvents wires the adapter into the list
 * and starts the presenter; onListLoaded appends a page and refreshList replaces everything. In
 * both paths the combined list is filtered with the ArticleFilterUtil method matching the
 * adapter's type and handed to that adapter. A page size of 20 is what keeps load-more on. When no
 * rows are left, the list is hidden and a text with an icon is shown instead.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.beans.MyActivityBeanResponse;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.memberCenter.view.ListView2;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class BaseListFragment extends NewsListBaseFragment implements NewsListBaseFragment.NewsListCallback, ListView2 {
    /**
     * Read from the "column" entry of the bundle passed to initArguments.
     */
    public Column column;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;

    @Bind(R.id.myquiz_prepare_ll)
    TextView text;
    /**
     * Holds every row loaded so far. After filtering it is replaced by the filtered list, which is
     * also the list given to the adapter.
     */
    public List dataList;

    /**
     * Set only when createAdapter returned a non-null adapter.
     */
    private ListPresenter presenter;
    private BaseAdapter adapter;

    @Bind(R.id.newslist_fragment)
    ListViewOfNews newsListFragment;
    @Bind(R.id.title_bar_layout)
    View title_bar_layout;

    @Override
    public void showLoading() {
        if (proNewslist != null) {
            proNewslist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if(newsListFragment!=null){
            // Hiding the loader also ends a running pull-to-refresh.
            newsListFragment.onRefreshComplete();
        }
        if (proNewslist != null) {
            proNewslist.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    protected void onFirstUserVisible() {
        // First load starts when the fragment first becomes visible to the user.
        createPresenter().loadNextPage();

    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        title_bar_layout.setVisibility(View.GONE);
        initProgressBar();
        dataList = new ArrayList();
        adapter = createAdapter();
        // With a null adapter the list is not wired and no presenter is created or started.
        if (adapter != null) {
            newsListFragment.setAdapter(adapter);
            // listView is the field the base class works with; passing this registers the fragment
            // as its NewsListCallback.
            listView = newsListFragment;
            initListView(listView,this);
            presenter = createPresenter();
            if (presenter != null) {
                presenter.start();
            }
        }
    }

    /**
     * Returning null leaves the list without an adapter and skips creating the presenter.
     */
    protected abstract BaseAdapter createAdapter();

    private void initProgressBar() {
        // Color.parseColor throws IllegalArgumentException if themeColor is not a valid color
        // string.
        proNewslist.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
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
    protected void initArguments(Bundle savedInstanceState) {
        column = (Column) savedInstanceState.getSerializable("column");
    }

    @Override
    public void onListLoaded(List list) {
        // A null or empty page turns load-more off and leaves the rows already shown untouched.
        if (list != null && list.size() > 0) {
            // The page is appended before filtering, so the filter sees the whole combined list,
            // not just the new page.
            dataList.addAll(list);
            // Adapters of other types get no filtering and no new list; only notifyDataSetChanged
            // below runs for them.
            if (adapter instanceof MyReadRecordListFragment.ReadRecordAdapter) {
                dataList = ArticleFilterUtil.filterReadRecords(appContext, dataList);
                ((MyReadRecordListFragment.ReadRecordAdapter) adapter).updateRecords(dataList);
            } else if (adapter instanceof MyCollectionFragment.MyCollectionAdapter) {
                dataList = ArticleFilterUtil.filterCollections(appContext, dataList);
                ((MyCollectionFragment.MyCollectionAdapter) adapter).setItems(dataList);
            }else if(adapter instanceof MyActivityFragment.MyActivityAdapter){
                dataList = ArticleFilterUtil.filterActivities(appContext, dataList);
                ((MyActivityFragment.MyActivityAdapter) adapter).setItems(dataList);
            }
            // Filtering can remove every row even from a non-empty page; in that case the empty
            // view is shown.
            if (dataList != null && dataList.size() > 0) {
                // A size of exactly 20 is taken to mean more pages may exist. Any other size stops
                // load-more. This checks the size of the page just loaded, not the running
                // total.
                if (list.size() == 20) {
                    // Example: a first page of 20 keeps load-more on; a second page of 7 turns it
                    // off, and 27 is passed as the count if the filter drops nothing.
                    updateLoadMore(true, dataList.size());
                } else {
                    updateLoadMore(false, dataList.size());
                }
            } else {
                showEmptyView();
            }
            adapter.notifyDataSetChanged();
        } else {
            updateLoadMore(false, 0);
        }
    }

    @Override
    public void showEmptyView() {
        // Load-more is turned off first so the list does not ask for more rows while empty.
        updateLoadMore(false, dataList.size());
        // isAdded guards getResources, which throws IllegalStateException on a fragment that is
        // not attached.
        if (isAdded()) {
            newsListFragment.setVisibility(View.GONE);
        }
        if(text!=null&&isAdded()){
            text.setVisibility(View.VISIBLE);
            text.setText(getEmptyText());
            Drawable top = getResources().getDrawable(getEmptyIconRes());
            // setCompoundDrawables needs explicit bounds; the drawable is given its minimum size
            // and placed above the text.
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            text.setCompoundDrawables(null, top, null, null);
        }

    }


    @Override
    public void refreshList(List list) {
        // Replaces rather than appends, so a refresh drops rows from earlier pages.
        dataList.clear();
        dataList.addAll(list);
        if (adapter instanceof MyReadRecordListFragment.ReadRecordAdapter) {
            dataList = ArticleFilterUtil.filterReadRecords(appContext, dataList);
            ((MyReadRecordListFragment.ReadRecordAdapter) adapter).updateRecords(dataList);
        } else if (adapter instanceof MyCollectionFragment.MyCollectionAdapter) {
            dataList = ArticleFilterUtil.filterCollections(appContext, dataList);
            ((MyCollectionFragment.MyCollectionAdapter) adapter).setItems(dataList);
        } else if(adapter instanceof MyActivityFragment.MyActivityAdapter){
            dataList = ArticleFilterUtil.filterActivities(appContext, dataList);
            ((MyActivityFragment.MyActivityAdapter) adapter).setItems(dataList);
        }
        if (dataList.size() > 0) {
            // Unlike onListLoaded, this checks the filtered total: if a refresh returns 20 rows
            // and the filter drops 1, the 19 left turn load-more off.
            if (dataList.size() == 20) {
                updateLoadMore(true, dataList.size());
            } else {
                updateLoadMore(false, dataList.size());
            }
            // Undoes an earlier showEmptyView, which hid the list and showed the empty text.
            if (text != null && text.getVisibility() == View.VISIBLE) {
                text.setVisibility(View.GONE);
            }
            if (newsListFragment != null) {
                newsListFragment.setVisibility(View.VISIBLE);
            }
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        if(dataList!=null&&dataList.size()>0){
            if(dataList.get(0) instanceof MyActivityBeanResponse.MyActivityBean){
                MyActivityBeanResponse.MyActivityBean bean =(MyActivityBeanResponse.MyActivityBean) dataList.get(0);
            }
        }
        // Asks the presenter for the next page; onListLoaded is the method here that appends a
        // page.
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh() {
        // Without a network connection the pull-to-refresh indicator is closed at once instead of
        // waiting for a load.
        if (InfoHelper.checkNetWork(appContext)) {
            presenter.refresh();
        } else {
            newsListFragment.onRefreshComplete();
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_column_list_fragment;
    }

    /**
     * Called in initViewsAndEvents and again on first visibility.
     */
    protected abstract ListPresenter createPresenter();

    protected abstract int getEmptyIconRes();

    /**
     * Text shown in place of the list when no rows remain.
     */
    public abstract String getEmptyText();

}
