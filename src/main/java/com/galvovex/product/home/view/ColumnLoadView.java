/*
 * Receives the result of a column load: an error text or the columns.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;

public interface ColumnLoadView  {

    void showError2(String error);

    void showColumns(ArrayList<Column> list);
}
