/*
 * View contract that shows either all columns or the columns for one int type.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface ColumnGroupView extends BaseView {

    void showAllColumns(ArrayList<Column> list);

    void showGroupColumns(int type, ArrayList<Column> list);

}
