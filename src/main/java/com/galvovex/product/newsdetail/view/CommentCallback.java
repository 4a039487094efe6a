/*
 * The calls a presenter uses to toggle progress, the empty state and the content while a detail
 * loads, and then to hand over the result.
 */
package com.galvovex.product.newsdetail.view;

/**
 * The detail view driven by NewsDetailPresenter and ArticleDetailLoader while an article detail
 * is loaded: loading state, error state, content visibility and the parsed detail.
 */
public interface CommentCallback {

    /**
     * true displays the loading indicator, false removes it.
     */
    void showProgress(boolean show);

    /**
     * isEmpty true shows the error / empty state with msg (the throwable may be null); false hides
     * it.
     */
    void showEmpty(boolean isEmpty, Throwable ex, String msg);

    void setContentVisible(boolean isShow);

    /**
     * The parsed detail, a NewsDetailResponse (may be null when the JSON could not be read).
     */
    void onDataLoaded(Object detail);
}
