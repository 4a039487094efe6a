package com.galvovex.product.subscribe.view;

import com.galvovex.product.subscribe.bean.XYSelfMediaBean;

import java.util.HashMap;

/**
 * Receives the answer of a self-media (XY account) subscription sent by SubscribePresenter.
 */
public interface SubscribeCallbackExt {

    /**
     * type is "Add" or "Cancle"; reply holds the top-level fields of the server's answer
     * ("success":"true" when it was taken), null when the request failed.
     */
    void onSelfMediaSubscribeResult(String type, XYSelfMediaBean.XYEntity entity, HashMap<String, String> reply);
}
