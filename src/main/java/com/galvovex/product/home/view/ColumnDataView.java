/*
 * View contract fed with columns, a map from int keys to lists of string-keyed records,
 * sub-columns and InsertModuleBean modules, on top of BaseView.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface ColumnDataView extends BaseView {

    void showColumns(ArrayList<Column> list);

    void showColumnData(HashMap<Integer, ArrayList<HashMap<String, String>>> dataMap);

    void showSubColumns(ArrayList<Column> list);

    void showModules(ArrayList<InsertModuleBean> list);
}
