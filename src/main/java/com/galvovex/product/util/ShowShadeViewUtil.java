package com.galvovex.product.util;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.subscribe.listener.SubscribeListener;

/**
 * Both fields are taken when the object is built. The cache is opened at
 * ReaderApplication.instance.
 */
public class ShowShadeViewUtil implements SubscribeListener {
    private CacheManager cacheManager;
    private Context context;
    private ReaderApplication application;
    private String tag = "ShowShadeViewUtil";

    public ShowShadeViewUtil(Context context, ReaderApplication application) {
        this.context = context;
        this.application = application;
        cacheManager = CacheManager.get(ReaderApplication.instance);
    }


}
