/*
 * Declares a BaseView contract with one callback taking a Column, a web URL string and a list of
 * Columns.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface ColumnView extends BaseView {

    void showColumns(Column column, String webUrl, ArrayList<Column> column_list);

}
