package com.galvovex.product.home.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.List;

/**
 * View for paged lists, with separate calls to replace or append items.
 */
public interface ListStateView extends BaseView {

    /**
     * 刷新列表展示
     * @param list
     */
    void showItems(List list);

    /**
     * 显示刷新状态
     * @param refreshing
     */
    void setRefreshing(boolean refreshing);

    /**
     *  显示加载更多状态
     * @param refreshing
     * @param more
     */
    void setLoadingState(boolean refreshing, boolean more);

    /**
     *  显示添加后的页码(从1开始)
     * @param page
     */
    void showPage(int page);

    /**
     *  追加到列表展示
     * @param list
     */
    void appendItems(List list);
}
