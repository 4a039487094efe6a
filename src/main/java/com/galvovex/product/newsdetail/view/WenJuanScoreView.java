/*
 * Declares one callback receiving a WenJuanScoreBean; unlike its neighbours it does not extend
 * BaseView.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.newsdetail.bean.WenJuanScoreBean;

public interface WenJuanScoreView {
    void showScore(WenJuanScoreBean wenJuanScoreBean);

}
