/*
 * Defines the screen callbacks the search presenter drives: a page of search results with a
 * more-pages flag, and the module list with its top words.
 */
package com.galvovex.product.search.view;

import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface SearchView extends BaseView {
    void showSearchResults(ArrayList<HashMap<String, String>> searchData, boolean hasMore);

    void showModules(List<InsertModuleBean> modules, List<InsertModuleBean.TopWords> topWords);
}
