/*
 * Keeps the paging flags and the one-time first load of a news list fragment that can live in a
 * pager. bindList routes the list's pull and bottom events to the subclass callback, guarding
 * load-more with hasMore and isRefreshing, and updateLoadMore closes each request. lazyLoad is
 * reached when the view is made and on every visible hint. It runs onFirstUserVisible once the
 * view exists and the page is visible. firstLoadDone, cleared in onDestroyView, and the flag reset
 * in initViewsAndEvents let a recreated view start like a new one.
 */
package com.galvovex.product.base;

import com.galvovex.product.widget.ListViewOfNews;

/**
 * Base of the fragments that show a ListViewOfNews: a column's news, subscriptions, search
 * results, topics, the member lists and so on.
 *
 * Order: initArguments (from the arguments, in onCreate), getLayoutId, initViewsAndEvents (views
 * are bound; subclasses call super first and then initListView), then onFirstUserVisible once the
 * views exist and the page is visible (or at once when isLazyInitEnabled is false). That first load
 * runs once per view: a page whose view is made again loads again. onVisible / onInvisible follow
 * the page being shown and hidden.
 *
 * The list calls back through NewsListCallback. A pull-to-refresh sets isRefreshing and
 * clearOnAppend before onRefresh; the bottom of the list asks onLoadMore only while hasMore is
 * set and no refresh is running, and clears clearOnAppend first. Subclasses report each page with
 * updateLoadMore, which also shows or hides the "loading more" footer.
 */
public abstract class NewsListBaseFragment extends BaseFragment {

    /** What the list asks of the screen that shows it. */
    public interface NewsListCallback {
        /** The user pulled the list down: load the first page again. */
        void onRefresh();

        /** The user reached the bottom of the list: load the next page. */
        void onLoadMore();
    }

    /** The list given to initListView. */
    protected ListViewOfNews listView;
    /** True from a pull-to-refresh until the page arrives (updateLoadMore). */
    protected boolean isRefreshing = false;
    /** Whether more pages exist. The list asks for the next page only while this is set. */
    protected boolean hasMore = true;
    /**
     * True while the next page should replace the list instead of being appended: set for a new
     * view and by a pull-to-refresh, cleared when a load-more starts.
     */
    protected boolean clearOnAppend = true;

    /**
     * Guards onFirstUserVisible and is reset after the view is destroyed.
     */
    private boolean firstLoadDone = false;

    /**
     * Starts the list state of a new view. Subclasses call this first.
     */
    @Override
    protected void initViewsAndEvents() {
        // A recreated view keeps the fragment's fields, so without this reset a page that had run
        // out of items would never ask for more.
        isRefreshing = false;
        hasMore = true;
        clearOnAppend = true;
    }

    /**
     * BaseLazyFragment calls this when the view has been made and when the page first becomes
     * visible, and the first visible hint of a pager page comes before the fragment is even
     * attached. The first load therefore waits here until the views exist and, for a lazy page,
     * until it is visible, and then runs once.
     */
    @Override
    protected final void lazyLoad() {
        if (firstLoadDone || getView() == null) {
            return;
        }
        // With lazy init off, a hidden page loads as soon as its view exists.
        if (isLazyInitEnabled() && !getUserVisibleHint()) {
            return;
        }
        // Set before the hook runs, so a visible hint that arrives during onFirstUserVisible
        // cannot start it twice.
        firstLoadDone = true;
        onFirstUserVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // BaseLazyFragment only asks for the lazy load on the first visible hint; a page whose
        // view was made while hidden loads when it is shown.
        if (isVisibleToUser) {
            // Every visible hint calls lazyLoad, and firstLoadDone and the view check make
            // repeated and early calls return.
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so the next view of this fragment runs onFirstUserVisible again.
        firstLoadDone = false;
    }

    /** First load of the page, once its views exist and it is visible (see isLazyInitEnabled). */
    protected void onFirstUserVisible() {
    }

    /**
     * True (the default): the first load waits until the page is visible. False: it runs as soon as
     * the views exist.
     */
    protected boolean isLazyInitEnabled() {
        return true;
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    /** Whether pulling the list down refreshes it. */
    protected boolean isRefreshEnabled() {
        return true;
    }

    /** Whether reaching the bottom of the list loads the next page. */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Makes list the page's list and routes its pull-to-refresh (if isRefreshEnabled) and its
     * bottom (if isLoadMoreEnabled) to callback.
     */
    protected void initListView(ListViewOfNews list, NewsListCallback callback) {
        bindList(list, callback, isRefreshEnabled());
    }

    /** As initListView, but the list cannot be pulled to refresh. */
    protected void initListViewNoRefresh(ListViewOfNews list, NewsListCallback callback) {
        bindList(list, callback, false);
    }

    /**
     * Both listeners are always either set or cleared, so binding the same list again replaces any
     * earlier routing.
     */
    private void bindList(ListViewOfNews list, final NewsListCallback callback, boolean refresh) {
        listView = list;
        if (refresh) {
            list.setonRefreshListener(new ListViewOfNews.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Both flags are set before the callback: isRefreshing blocks load-more until
                    // the page arrives, and clearOnAppend marks that page as a replacement.
                    isRefreshing = true;
                    clearOnAppend = true;
                    callback.onRefresh();
                }
            });
        } else {
            list.setonRefreshListener(null);
        }
        if (isLoadMoreEnabled()) {
            list.setOnGetBottomListener(new ListViewOfNews.OnGetBottomListener() {
                @Override
                public void onGetBottom() {
                    // hasMore starts true, so the bottom can ask for a page before the first page
                    // is reported; a running refresh takes priority over a load-more.
                    if (!hasMore || isRefreshing) {
                        return;
                    }
                    // The page that loads next is appended, and clearOnAppend stays false until
                    // the next refresh or new view.
                    clearOnAppend = false;
                    callback.onLoadMore();
                }
            });
        } else {
            list.setOnGetBottomListener(null);
        }
    }

    /**
     * Reports a page that arrived: whether more pages exist and how many items the list now holds.
     * The "loading more" footer shows only while there are items and more pages.
     */
    protected void updateLoadMore(boolean hasMore, int count) {
        this.hasMore = hasMore;
        // Any page that arrives ends a refresh; clearOnAppend is left as it is.
        isRefreshing = false;
        if (listView != null) {
            // Example: with load-more enabled, hasMore true and count 15 show the footer, while
            // count 0 or load-more disabled hides it.
            listView.setLoadMoreVisible(isLoadMoreEnabled() && hasMore && count > 0);
        }
    }
}
