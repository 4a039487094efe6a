/*
 * Checks that a comment can be sent, builds the form for the discuss endpoint, posts it and reacts
 * to the answer. Before any request it rejects a missing article id and a user who is neither
 * logged in nor allowed to comment anonymously. The submitting flag spans one request, from its
 * onStart until onSuccess or onError. A success shows a toast, reports the comment with its column
 * name through EventSubmitUtil, and updates the screen's comment count while that screen is still
 * alive. Failures only show a toast.
 */
package com.galvovex.product.comment.helper;

import android.content.Context;
import android.os.Bundle;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.base.CommentBaseFragment;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ToastUtil;

import java.util.LinkedHashMap;

/**
 * Posts a comment, or a reply to a comment, for the comment input of a CommentBaseActivity or
 * CommentBaseFragment: POST globalAddress + "discuss" with rootID (the article), parentID (the
 * comment replied to, -1 for none), content, sourceType, type, userID, userName, userOtherID and
 * siteID. The server answers {"success":true,"message":..}. After a comment is taken, the screen's
 * onCommentCountChanged(true) is called. Comments sent without a login (allowed when the comment
 * config shows anonymous comments) go as user -100 under the configured default name.
 */
public class CommentPresenter {
    private static final String TAG = "CommentPresenter";
    /**
     * The same user id Comment uses to mark an anonymous comment.
     */
    static final int ANONYMOUS_USER_ID = -100;

    private final CommentBaseActivity activity;
    private final CommentBaseFragment fragment;
    private final ReaderApplication app;
    /**
     * True from the request's onStart until its onSuccess or onError; while true, submitComment
     * returns at once.
     */
    private boolean submitting = false;

    public CommentPresenter(CommentBaseActivity activity, ReaderApplication app) {
        this.activity = activity;
        this.fragment = null;
        // A null app falls back to the application instance.
        this.app = app != null ? app : ReaderApplication.getInstance();
    }

    public CommentPresenter(CommentBaseFragment fragment, ReaderApplication app) {
        this.activity = null;
        this.fragment = fragment;
        this.app = app != null ? app : ReaderApplication.getInstance();
    }

    private Context context() {
        // With neither an activity nor a fragment there is no context, and toast shows nothing.
        return activity != null ? activity : (fragment != null ? fragment.activity : null);
    }

    private void toast(String message) {
        Context context = context();
        if (context != null) {
            ToastUtil.showShort(context, message);
        }
    }

    /**
     * Sends the comment. newsId is the article, newsType its type, parentId the comment replied
     * to (-1 for a comment on the article); args are the article's extras ("source", "fullNodeName"
     * or "casNames" are read). A second submit while one is under way is ignored.
     */
    public void submitComment(final String newsId, String newsType, int parentId, String content, Bundle args) {
        if (submitting) {
            return;
        }
        // The text "null" is rejected along with a null or empty id.
        if (newsId == null || newsId.length() == 0 || "null".equals(newsId)) {
            toast("评论失败，请稍后重试");
            return;
        }
        Account account = app.getAccount();
        boolean loggedIn = account != null && account.getMember() != null;
        // Anonymous posting is allowed only when the comment config exists and enables it.
        boolean anonymous = app.discussConfig != null && app.discussConfig.isShowAnonymous();
        if (!loggedIn && !anonymous) {
            toast("请先登录");
            return;
        }
        // An empty Bundle lets the reads below fall back to their defaults: source 0 and an empty
        // column name.
        final Bundle extras = args != null ? args : new Bundle();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("rootID", newsId);
        params.put("parentID", String.valueOf(parentId));
        params.put("content", content);
        params.put("sourceType", String.valueOf(extras.getInt("source", 0)));
        params.put("type", newsType != null ? newsType : "0");
        if (loggedIn) {
            params.put("userID", account.getMember().getUserid());
            // The nickname is used when it is set and non-empty; otherwise the username is sent.
            params.put("userName", account.getMember().getNickname() != null
                    && account.getMember().getNickname().length() > 0
                    ? account.getMember().getNickname() : account.getMember().getUsername());
        } else {
            // discussConfig is non-null here, because this branch runs only when anonymous was
            // true.
            String name = app.discussConfig.getDefaultName();
            params.put("userID", String.valueOf(ANONYMOUS_USER_ID));
            params.put("userName", name != null ? name : "");
        }
        params.put("userOtherID", app.userOtherId != null ? app.userOtherId : "");
        params.put("siteID", String.valueOf(ReaderApplication.siteId));

        // A null address gives the bare endpoint "discuss".
        String url = (app.globalAddress != null ? app.globalAddress : "") + "discuss";
        // Only the parameter names are logged, not the comment text.
        LogUtil.debug(TAG + " POST " + url + " " + params.keySet());
        NetworkClient.getInstance().post(url, params, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                submitting = true;
            }

            @Override
            public void onSuccess(String result) {
                submitting = false;
                ResultBean bean = ResultBean.objectFromData(result);
                // Success is judged as in CommentManager's delete: ResultBean's flag, or a bare
                // "true" body when the answer is not a ResultBean.
                boolean done = bean != null ? bean.isSuccess()
                        : result != null && "true".equals(result.trim());
                if (!done) {
                    String message = bean != null ? bean.getMessage() : null;
                    toast(message != null && message.length() > 0 ? message : "评论失败，请稍后重试");
                    return;
                }
                // Audit type 1: comments are shown after they are checked.
                if (app.discussConfig != null && app.discussConfig.getAuditType() == 1) {
                    toast("评论成功，审核通过后显示");
                } else {
                    toast("评论成功");
                }
                // fullNodeName is preferred and casNames is the fallback; when neither key is
                // present the column is "".
                String column = extras.getString("fullNodeName", extras.getString("casNames", ""));
                EventSubmitUtil.getInstance(app).reportArticleComment(newsId, column);
                // The count is changed only on a screen that is not finishing or is still added.
                // Otherwise the success toast may show, but no count changes.
                if (activity != null && !activity.isFinishing()) {
                    activity.onCommentCountChanged(true);
                } else if (fragment != null && fragment.isAdded()) {
                    fragment.onCommentCountChanged(true);
                }
            }

            @Override
            public void onError(String error) {
                // The flag is cleared on failure as well, so the user can try again.
                submitting = false;
                toast("评论失败，请检查网络");
            }
        });
    }
}
