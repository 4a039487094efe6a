package com.galvovex.product.subscribe.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the answers of SubscribePresenter2: the result of a column subscription, and the column
 * lists of the subscription screens.
 */
public interface SubscribeCallback {

    /**
     * type is "Add" (subscribe) or "Cancle" (unsubscribe); success tells whether the server took it.
     */
    void onSubscribeResult(String type, boolean success);

    /**
     * The columns of one column type.
     */
    void onColumnsLoaded(int columnType, ArrayList<Column> columns);

    /**
     * The first-level columns and, per first-level column, its second-level columns.
     */
    void onColumnTreeLoaded(int columnType, ArrayList<Column> parentColumns, HashMap<Column, ArrayList<Column>> columnTree);

    /**
     * A flat list of columns (e.g. the recommended ones).
     */
    void onColumnListLoaded(ArrayList<Column> columns);

    /**
     * Columns with their article lists, keyed by column id.
     */
    void onColumnMapLoaded(ArrayList<Column> columns, HashMap<Integer, ArrayList<HashMap<String, String>>> articleMap);
}
