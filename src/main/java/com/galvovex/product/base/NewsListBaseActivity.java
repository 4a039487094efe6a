/*
 * Adds the paging state shared by news-list screens to BaseActivity: three flags that the list's
 * callbacks and the subclass's page reports keep in step. initListView installs a refresh listener
 * that marks the next page as a replacement. It also installs a bottom listener that asks for the
 * next page only once canLoadMore has been reported true. updateLoadMoreState records each page
 * that arrives and toggles the footer. Subclass hooks turn off refresh, the swipe-to-close gesture
 * or the toolbar.
 */
package com.galvovex.product.base;

import android.view.View;

import com.galvovex.product.widget.ListViewOfNews;

/**
 * Base of the screens that show a ListViewOfNews of their own: a column's article list, the global
 * recommendations, a special topic, search.
 *
 * The order is BaseAppCompatActivity's: initData(Bundle) with the extras, setContentView(getLayoutId)
 * (the toolbar is hidden here if isToolbarHidden), initViews, initEvents. Swiping right closes the
 * screen unless isSwipeEnabled is false.
 *
 * The list calls back through ListLoadCallback. A pull-to-refresh sets isRefresh, so the next page
 * replaces the list; reaching the bottom asks onLoadMore only while canLoadMore is set, and clears
 * isRefresh first. Subclasses report each page with updateLoadMoreState.
 */
public abstract class NewsListBaseActivity extends BaseActivity {

    /** What the list asks of the screen that shows it. */
    public interface ListLoadCallback {
        /** The user pulled the list down: load the first page again. */
        void onRefresh();

        /** The user reached the bottom of the list: load the next page. */
        void onLoadMore();
    }

    /** True when the next page should replace the list rather than be appended to it. */
    protected boolean isRefresh = false;
    /** Whether the list may ask for the next page. */
    protected boolean canLoadMore = false;
    /** True until the first page has been reported or the user pulls to refresh. */
    protected boolean isFirstLoad = true;

    /**
     * Kept only so updateLoadMoreState can reach the footer; it is null until initListView runs.
     */
    private ListViewOfNews listViewOfNews;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar is hidden only after super has set the layout; the null check skips this
        // step when no toolbar is set.
        if (toolbar != null && isToolbarHidden()) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSwipeRight(float pageX, float pageY) {
        // The && short-circuits, so with swiping off super.onSwipeRight is never called and false
        // is returned.
        return isSwipeEnabled() && super.onSwipeRight(pageX, pageY);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected void initEvents() {
    }

    /** Whether pulling the list down refreshes it. */
    protected boolean isRefreshEnabled() {
        return true;
    }

    /** Whether swiping right closes the screen. */
    protected boolean isSwipeEnabled() {
        return true;
    }

    /** Whether the layout's toolbar is hidden. */
    protected boolean isToolbarHidden() {
        return false;
    }

    /**
     * Routes the list's pull-to-refresh (if isRefreshEnabled) and its bottom to callback.
     */
    protected void initListView(ListViewOfNews list, final ListLoadCallback callback) {
        listViewOfNews = list;
        if (isRefreshEnabled()) {
            list.setonRefreshListener(new ListViewOfNews.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The flags are set before the callback, so the load it starts already sees a
                    // refresh.
                    isRefresh = true;
                    isFirstLoad = false;
                    callback.onRefresh();
                }
            });
        } else {
            // Passing null clears a refresh listener left by an earlier initListView on the same
            // list.
            list.setonRefreshListener(null);
        }
        list.setOnGetBottomListener(new ListViewOfNews.OnGetBottomListener() {
            @Override
            public void onGetBottom() {
                // canLoadMore starts false, so no load-more is asked for until updateLoadMoreState
                // reports more pages.
                if (!canLoadMore) {
                    return;
                }
                // Cleared before the callback so the page is appended. Otherwise isRefresh stays
                // as a refresh set it, because updateLoadMoreState does not touch it.
                isRefresh = false;
                callback.onLoadMore();
            }
        });
    }

    /**
     * Reports a page that arrived: whether more pages exist and how many items the list now holds.
     * The "loading more" footer shows only while there are items and more pages.
     */
    protected void updateLoadMoreState(boolean hasMore, int count) {
        canLoadMore = hasMore;
        isFirstLoad = false;
        if (listViewOfNews != null) {
            // Example: hasMore true with count 20 shows the footer. hasMore true with count 0
            // hides it while canLoadMore stays true, so the bottom can still ask for a page.
            listViewOfNews.setLoadMoreVisible(hasMore && count > 0);
        }
    }
}
