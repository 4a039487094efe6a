/*
 * View for SelfMedia pages that takes a list of Column entries and a list of SelfMediaDetailBean
 * details, each through its own method.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.subscribe.bean.SelfMediaDetailBean;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

public interface SelfMediaView extends BaseView {
    void showSelfMediaColumns(ArrayList<Column> list);

    void showSelfMediaDetails(ArrayList<SelfMediaDetailBean> list);
}
