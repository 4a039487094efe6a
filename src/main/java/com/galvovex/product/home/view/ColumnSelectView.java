/*
 * Contract for a column picker with cards: it shows columns, shows or appends card records for a
 * column index, selects a position, reports a chosen column and toggles refreshing.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

public interface ColumnSelectView {

    void showColumnList(ArrayList<Column> list);

    void showCardList(ArrayList<HashMap<String, String>> list, int columnIndex);

    void appendCardList(ArrayList<HashMap<String, String>> list, int columnIndex);

    void selectPosition(int columnIndex);

    void onColumnSelected(Column column);

    void setRefreshing(boolean refreshing);
}
