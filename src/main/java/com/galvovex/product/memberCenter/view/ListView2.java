package com.galvovex.product.memberCenter.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.List;

/**
 * View of a ListPresenter: a paged list of the member's items.
 */
public interface ListView2 extends BaseView {

    /** The first page: replaces every item. */
    void refreshList(List list);

    /** A later page: appended to the items (empty or null when there are no more). */
    void onListLoaded(List list);

    /** There is nothing to show. */
    void showEmptyView();

    /** A load finished, whatever its result. */
    default void onLoadComplete() {
    }

    /** A pull-to-refresh started (true) or ended (false). */
    default void onRefreshState(boolean isRefreshing) {
    }
}
