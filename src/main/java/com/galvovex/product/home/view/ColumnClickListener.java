/*
 * Callback for a column click, carrying a moreClass string, the Column and a string map.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;

import java.util.HashMap;

public interface ColumnClickListener {

    void onColumnClick(String moreClass,Column mColumn, HashMap<String, String> map);

}
