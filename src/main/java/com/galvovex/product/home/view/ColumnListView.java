/*
 * View that HomeColumnsPresenter2 fills: showColumns on refresh, appendColumns for child loads,
 * showEmpty at a child load's start.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface ColumnListView extends BaseView {

    void showColumns(ArrayList<Column> list);

    void appendColumns(ArrayList<Column> list);

    void showEmpty();

}
