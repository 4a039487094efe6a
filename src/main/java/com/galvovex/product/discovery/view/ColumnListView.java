/*
 * Declares what a column list screen receives: the columns themselves and, separately, article
 * rows grouped in a map keyed by an integer.
 */
package com.galvovex.product.discovery.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface for column list view operations.
 */
public interface ColumnListView extends BaseView {
    void showColumnList(ArrayList<Column> columnList);

    void showArticleMap(HashMap<Integer, ArrayList<HashMap<String, String>>> articleMap);
}
