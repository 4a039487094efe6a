/*
 * Search screen contract built on BaoliaoView: suggestion text, a string history list and raw
 * search result text.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface SearchView extends BaoliaoView {

    void showSuggestion(String result);

    void showHistory(ArrayList<String> list);

    void showSearchResult(String result);
}
