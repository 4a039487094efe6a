/*
 * Callback interface for a screen that shows an article's text and comments. Implementations get
 * results only through these calls, and failures arrive as "" or an empty list rather than as
 * errors.
 */
package com.galvovex.product.newsdetail.callback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the article content and comment pages loaded by ArticleInteractionPresenter.
 */
public interface CommentView {

    /** The article content text; "" when it is blank or could not be loaded. */
    void showArticleContent(String content);

    /**
     * Signals that a comment page is being fetched, before its result arrives through
     * showComments.
     */
    void showCommentLoading();

    /** One page of comments, each a flat map of the reply's keys; empty on failure. */
    void showComments(ArrayList<HashMap<String, String>> comments);
}
