/*
 * Event wrapping one LivingResponse in a public field. The reference is stored as given, so null
 * passes through unchanged.
 */
package com.galvovex.product.home.bean;

import com.galvovex.product.newsdetail.bean.LivingResponse;

/**
 * Carries a loaded live detail from the live presenter to the live screen.
 */
public class LiveDetailMessage {

    public LivingResponse livingResponse;

    public LiveDetailMessage(LivingResponse livingResponse) {
        this.livingResponse = livingResponse;
    }
}
