/*
 * Declares a view callback that switches a loading state on or off.
 */
package com.galvovex.product.comment.view;

import com.galvovex.product.welcome.b.api.BaseView;

/**
 * 评论状态统一
 */
public interface CommentStatusView extends BaseView {

    void showLoading2(boolean isLoad);

}
