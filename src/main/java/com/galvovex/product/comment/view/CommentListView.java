package com.galvovex.product.comment.view;

import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.ArrayList;

/**
 * 评论列表
 */
public interface CommentListView extends BaseView {

    /**
     * 展示评论信息
     */
    void showComments(ArrayList<Comment> comments);

    /**
     * 展示回复成功
     * @param result
     */
    void showResult(boolean result,String msg);

    /**
     * 追加评论
     * @param comments
     */
    void appendComments(ArrayList<Comment> comments);

    /**
     * 前置评论
     * @param comments
     */
    void prependComments(ArrayList<Comment> comments);

}
