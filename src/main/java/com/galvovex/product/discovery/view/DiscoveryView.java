/*
 * Declares how a discovery screen receives subscribed columns and all columns, and how it is told
 * to hide its loading indicator.
 */
package com.galvovex.product.discovery.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface DiscoveryView extends BaseView {
    void showSubscribedColumns(ArrayList<Column> subscribedColumns);

    void showColumns(ArrayList<Column> columns);

    void dismissLoading();
}
