/*
 * Receives a list of LiveNotivceModel notices to show, without extending BaseView.
 */
package com.galvovex.product.home.view;

import com.galvovex.product.home.bean.LiveNotivceModel;

import java.util.ArrayList;

public interface LiveView {

    void showLiveNotices(ArrayList<LiveNotivceModel> list);
}
