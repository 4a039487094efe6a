package com.galvovex.product.comment.view;

/**
 * 信息提示展示的视图
 */
public interface MessageView {

    /**
     * 信息提示
     */
    void showMessage(String message);

}
