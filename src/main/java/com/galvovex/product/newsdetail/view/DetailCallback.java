/*
 * Declares two callbacks, one taking a message string and one taking an int status.
 */
package com.galvovex.product.newsdetail.view;

public interface DetailCallback {
    void showMessage(String msg);
    void setStatus(int status);
}
