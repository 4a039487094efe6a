/*
 * Declares the callbacks a paged article list screen exposes: replacing or appending rows given as
 * string-keyed maps, refresh and load-more indicators, an empty state carrying an error code, and
 * the current page.
 */
package com.galvovex.product.discovery.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface for article list view operations.
 */
public interface ArticleListView extends BaseView {

    void showArticles(ArrayList<HashMap<String, String>> articles);

    void appendArticles(ArrayList<HashMap<String, String>> articles);

    void setRefreshing(boolean refreshing);

    void setLoadingState(boolean canLoad, boolean isLoading);

    void showEmptyState(boolean show, int errorCode);

    void setCurrentPage(int page);
}
