/*
 * Same methods as ColumnListView, declared separately: replace the column list, append to it or
 * show the empty state.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface ColumnsView extends BaseView {

    void showColumns(ArrayList<Column> list);

    void appendColumns(ArrayList<Column> list);

    void showEmpty();

}
