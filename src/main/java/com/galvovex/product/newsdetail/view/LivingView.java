/*
 * Declares a BaseView contract with a parameterless refreshLiving call and a showLiving callback
 * that receives a LivingResponse.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.welcome.b.api.BaseView;

/**
 * 直播View
 */
public interface LivingView extends BaseView {
    void refreshLiving();
    void showLiving(LivingResponse response);
}
