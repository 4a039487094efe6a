/*
 * Screen side of TelevisionPresenter; onError gets either the network error text or the whole
 * reply body.
 */
package com.galvovex.product.tvOrbroadcast.view;

import com.galvovex.product.tvOrbroadcast.bean.TelevisionDetailBean;
import com.galvovex.product.welcome.b.api.BaseView;

/**
 * The channel page as TelevisionPresenter reports to it.
 */
public interface TelevisionView extends BaseView {

    void getTelevisionDetailData(TelevisionDetailBean detailData);

    void onError(String msg);
}
