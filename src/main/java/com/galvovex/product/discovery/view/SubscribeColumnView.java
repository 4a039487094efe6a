/*
 * Declares a single callback that hands a subscription screen a list of columns.
 */
package com.galvovex.product.discovery.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface SubscribeColumnView extends BaseView {
    void showColumnsOnly(ArrayList<Column> columns);
}
