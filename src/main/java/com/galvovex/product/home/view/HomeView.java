/*
 * View contract for the home feed. It takes card records on their own, paired with a sub list, or
 * together with module records and InsertModuleBean modules, plus the current column, refresh and
 * load-more states and a page index.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface HomeView extends BaseView {

    void showCards(ArrayList<HashMap<String, String>> list);

    void showCardsPair(ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, String>> sub);

    void showModules(ArrayList<HashMap<String, String>> modules, ArrayList<HashMap<String, String>> cards, List<InsertModuleBean> insertModules);

    void showColumn(Column column);

    void setRefreshing(boolean refreshing);

    void setLoadingState(boolean refreshing, boolean more);

    void showPageIndex(int page);
}
