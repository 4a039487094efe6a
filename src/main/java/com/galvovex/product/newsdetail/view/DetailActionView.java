/*
 * Declares a BaseView contract whose three callbacks receive an author, a publish time and a
 * summary string.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.welcome.b.api.BaseView;

public interface DetailActionView extends BaseView {
    void showAuthor(String authorStr);

    void showDate(String publishTime);

    void showSummary(String summary);
}
