/*
 * Declares a single no-argument refresh() method for implementing types.
 */
package com.galvovex.product.newsdetail.presenter2;

public interface Refreshable {

        // 刷新
        public void refresh();
    }
