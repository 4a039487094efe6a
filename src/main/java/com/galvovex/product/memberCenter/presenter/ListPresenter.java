/*
 * Holds the paging cursor shared by every member list screen. start and refresh reset it to page
 * 0, loadNextPage reuses it, and onPageLoaded moves it forward only when a page brought items.
 * Subclasses only decide where a page comes from; every view update goes through the two
 * completion methods here.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.view.ListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through one of the member's lists for a ListView2. Page 0 always replaces the shown items
 * (refreshList) and every later page is appended (onListLoaded), so a first page that arrives twice
 * shows once. Subclasses fetch a page in loadPage and hand the result to onPageLoaded or
 * onPageFailed.
 */
public abstract class ListPresenter {

    protected final ListView2 view;
    /** The number of pages loaded so far: the index of the next page. */
    private int nextPage = 0;

    protected ListPresenter(ListView2 view) {
        this.view = view;
    }

    /** Loads the first page. */
    public void start() {
        refresh();
    }

    /** Loads the first page again; its items replace the shown ones. */
    public void refresh() {
        nextPage = 0;
        load(0);
    }

    /** Loads the page after the last one loaded (the first page if none was). */
    public void loadNextPage() {
        load(nextPage);
    }

    /**
     * Only the first page raises the loading indicator. hideLoading still runs for every completed
     * page, whatever its index.
     */
    private void load(int page) {
        if (page == 0 && view != null) {
            view.showLoading();
        }
        loadPage(page);
    }

    /**
     * Fetches one page (0 = first) and answers with onPageLoaded or onPageFailed, on the main
     * thread.
     */
    protected abstract void loadPage(int page);

    /**
     * The callback that answers one page request with the list the service hands back.
     */
    protected EpaperCallback pageCallback(final int page) {
        // onStart does nothing, so a request for a later page shows no loading. The error value is
        // dropped: onPageFailed gets a null message, so no error text is shown.
        return new EpaperCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object list) {
                onPageLoaded(page, (List) list);
            }

            @Override
            public void onError(Object error) {
                onPageFailed(page, null);
            }
        };
    }

    /** A page arrived; list may be null or empty when there is nothing (more). */
    protected void onPageLoaded(int page, List list) {
        // A null list is replaced with an empty one, so the view calls and the isEmpty check below
        // never see null.
        if (list == null) {
            list = new ArrayList();
        }
        if (view == null) {
            return;
        }
        view.hideLoading();
        if (page == 0) {
            view.refreshList(list);
        } else {
            view.onListLoaded(list);
        }
        // An empty page leaves the cursor where it was, so the next loadNextPage asks for the same
        // page again. Example: after pages 0 and 1 came back with items, nextPage is 2, and an
        // empty page 2 keeps it at 2.
        if (!list.isEmpty()) {
            nextPage = page + 1;
        }
        view.onLoadComplete();
    }

    /** A page could not be loaded; message may be null. */
    protected void onPageFailed(int page, String message) {
        if (view == null) {
            return;
        }
        view.hideLoading();
        // A failed first page clears the shown list. A failed later page passes null to
        // onListLoaded. In both cases nextPage is unchanged, so the same page is requested again
        // next time.
        if (page == 0) {
            view.refreshList(new ArrayList());
        } else {
            view.onListLoaded(null);
        }
        if (message != null) {
            view.showError(message);
        }
        view.onLoadComplete();
    }
}
