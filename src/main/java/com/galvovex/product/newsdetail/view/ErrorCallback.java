/*
 * Follow-state callbacks come in pairs: a started call when a request is sent, then its result.
 * This holds for the query and for both follow and unfollow.
 */
package com.galvovex.product.newsdetail.view;

import java.util.HashMap;

/**
 * Replies of ArticleInteractionPresenter about the article's author: whether the user follows
 * the author, and the results of follow and unfollow requests. The result maps hold the reply's
 * keys as strings ("success" is "true" or "false"); they are empty after a failed request.
 */
public interface ErrorCallback {

    /** The follow-state query was sent. */
    void onSubAuthorCleared();

    /** Whether the user follows the author. */
    void setSubAuthor(Boolean isSubAuthor);

    /**
     * Sent before a follow request, so the screen can disable its button until onFollowResult
     * arrives.
     */
    void onFollowStarted();

    void onFollowResult(HashMap<String, String> result);

    void onUnfollowStarted();

    void onUnfollowResult(HashMap<String, String> result);
}
