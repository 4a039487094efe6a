/*
 * Singleton that starts a live article's page load. It fires onStart itself and hands the URL and
 * the callback to NewsDetailRepository, which delivers the result.
 */
package com.galvovex.product.newsdetail.model;

import com.galvovex.product.digital.callback.EpaperCallback;

/**
 * Loads the pages of a live (text / video live) article.
 */
public class LivingModel {

    private static LivingModel instance;

    private LivingModel() {
    }

    /**
     * Double-checked lock: the class lock is taken only while instance is still null, so at most
     * one LivingModel is created.
     */
    public static LivingModel getInstance() {
        if (instance == null) {
            synchronized (LivingModel.class) {
                if (instance == null) {
                    instance = new LivingModel();
                }
            }
        }
        return instance;
    }

    /**
     * GETs the full liveView URL. onStart runs first; the raw body then goes to onSuccess, or an
     * error text to onError.
     */
    public void loadLiving(String url, EpaperCallback<String> callback) {
        // A null callback skips onStart and is passed on to the repository as is.
        if (callback != null) {
            callback.onStart();
        }
        NewsDetailRepository.getInstance().loadUrl(url, callback);
    }
}
