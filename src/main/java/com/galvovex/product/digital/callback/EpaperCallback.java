/*
 * Listener for a request: onStart first, then onSuccess with data or onError.
 */
package com.galvovex.product.digital.callback;

public interface EpaperCallback <T>{

    void onStart();

    void onSuccess(T t);

    void onError(T t);

}
