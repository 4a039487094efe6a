/*
 * Declares the callbacks the presenter uses to report a question submission and its uploads. The
 * one default method maps the shared ItemMoveListener hook onto onUploadProgress, so an
 * implementer writes only the ask-gov methods.
 */
package com.galvovex.product.askgov.view;

import com.galvovex.product.home.view.ItemMoveListener;

/**
 * The ask-gov submit screen as AskGovPresenter reports to it. Upload progress arrives through
 * onUploadProgress (also reachable as the ItemMoveListener progress hook the submit screens share).
 */
public interface AskGovView extends ItemMoveListener {

    /** The question was not saved; msg is the server's reason, or empty. */
    void onSubmitFailed(String msg);

    /** The login token was refused; the member has to sign in again. */
    void onTokenExpired(String msg);

    /** "true" when the question was saved. */
    void onSubmitResult(String result);

    /**
     * type 1000001: the video upload, 1000002: the picture upload; progress in percent, or -1 when
     * that upload failed.
     */
    void onUploadProgress(int type, int progress);

    @Override
    default void onItemMoved(int type, int progress) {
        // Passes type and progress through unchanged; for example, (1000002, 50) means the picture
        // upload is half done.
        onUploadProgress(type, progress);
    }
}
