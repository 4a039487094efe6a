/*
 * Sends follow-status, follow, unfollow, article-content and comment-list requests through the
 * NewsDetailRepository and NewsDetailModel singletons, and turns each string reply into a simple
 * value for one of two views. Every request gets its own anonymous EpaperCallback, so result maps
 * and lists are never shared between requests. The follow-related methods report to detailView,
 * and the content and comment methods report to commentView. Neither view is null-checked, so the
 * matching setter has to be called before the first request. In every method both the success path
 * and the error path end with exactly one view call.
 */
package com.galvovex.product.newsdetail.presenter;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.newsdetail.callback.CommentView;
import com.galvovex.product.newsdetail.view.ErrorCallback;
import com.galvovex.product.newsdetail.model.NewsDetailModel;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻详情交互相关
 */
public class ArticleInteractionPresenter implements BasePresenter{
    /**
     * Receives the follow-state callbacks from submitVote, submitForm and submitReport.
     */
    private ErrorCallback detailView;
    /**
     * Receives the article body from loadArticleContent and the comment pages from both comment
     * loaders.
     */
    private CommentView commentView;

    public void setDetailView (ErrorCallback detailView) {
        this.detailView = detailView;
    }

    public void setCommentView (CommentView commentView) {
        this.commentView = commentView;
    }

    //新闻详情--------------------------------------------------------------------------
    public void submitVote(final String url, final HashMap<String, String> map) {
        // Asks the repository's checkAttention call for the current status, and onStart calls
        // onSubAuthorCleared before any result arrives.
        NewsDetailRepository.getInstance().checkAttention(url, map, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                detailView.onSubAuthorCleared();
            }

            @Override
            public void onSuccess(String response) {
                // Only the exact string "true" gives setSubAuthor(true); null, blank, "false",
                // "TRUE" or any other text gives false.
                if (!StringUtils.isBlank(response) && "true".equals(response)) {
                    detailView.setSubAuthor(true);
                } else {
                    detailView.setSubAuthor(false);
                }
            }

            @Override
            public void onError(String str) {
                // A failed request is reported the same way as a "false" reply.
                detailView.setSubAuthor(false);
            }
        });
    }

    public void submitForm(final String url, final HashMap<String, String> map) {
        // Sends the follow request through loadMyAuthor and passes onFollowResult a map of strings
        // built from the reply.
        NewsDetailRepository.getInstance().loadMyAuthor(url, map, new EpaperCallback<String>() {

            // Created once per call, so each request reports into its own map; on error or a blank
            // reply it is handed over empty.
            HashMap<String, String> stringMap = new HashMap();

            @Override
            public void onStart() {
                detailView.onFollowStarted();
            }

            @Override
            public void onSuccess(String message) {
                if (!StringUtils.isBlank(message)) {
                    // A bare "true" or "false" reply becomes the single entry with key "success"
                    // mapped to that text.
                    if (message.equals("true")) {
                        stringMap.put("success", "true");
                    } else if (message.equals("false")) {
                        stringMap.put("success", "false");
                    } else {
                        // Any other text is read as a JSON object and each top-level value is
                        // copied as its toString form, e.g. {"success":true,"msg":"ok"} gives
                        // success="true" and msg="ok"; nested objects or arrays arrive as their
                        // JSON text.
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                stringMap.put(key, jsonObject.get(key).toString());
                            }
                        } catch (Exception e) {
                            // If the text is not a JSON object the constructor throws before any
                            // put, so the view still gets the empty map.
                            e.printStackTrace();
                        }
                    }
                }
                // Reached for every success, including a blank reply, which yields an empty map.
                detailView.onFollowResult(stringMap);
            }

            @Override
            public void onError(String errorMessage) {
                // The error text is dropped and the view receives the map still empty.
                detailView.onFollowResult(stringMap);
            }
        });
    }

    public void submitReport(final String url, final HashMap<String, String> map) {
        // Works like submitForm for the unfollow request, sent through cancelMyAuthor and reported
        // to onUnfollowResult with the same parsing rules.
        NewsDetailRepository.getInstance().cancelMyAuthor(url, map, new EpaperCallback<String>() {

            // Per-request map, as in submitForm.
            HashMap<String, String> stringMap = new HashMap();

            @Override
            public void onStart() {
                detailView.onUnfollowStarted();
            }

            @Override
            public void onSuccess(String message) {
                if (!StringUtils.isBlank(message)) {
                    if (message.equals("true")) {
                        stringMap.put("success", "true");
                    } else if (message.equals("false")) {
                        stringMap.put("success", "false");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                stringMap.put(key, jsonObject.get(key).toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Same outcomes as submitForm: a one-entry map for "true" or "false", copied JSON
                // fields otherwise, and an empty map on blank or unparsable text.
                detailView.onUnfollowResult(stringMap);
            }

            @Override
            public void onError(String errorMessage) {
                detailView.onUnfollowResult(stringMap);
            }
        });
    }

    public void loadArticleContent(String url, String uid) {
        // Fetches the article body by url and uid and hands it to commentView, which always
        // receives a non-null string.
        NewsDetailModel.getInstance().getArticleContent(url, uid, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String message) {
                if (!StringUtils.isBlank(message)) {
                    commentView.showArticleContent(message);
                } else {
                    // Null or blank replies and failures both become the empty string, so the view
                    // cannot tell them apart.
                    commentView.showArticleContent("");
                }
            }
            @Override
            public void onError(String errorMessage) {
                commentView.showArticleContent("");

            }
        });
    }

    //评论区域--------------------------------------------------------------------------
    public void  loadCommentPage(String url, String uid, final int pageIndex) {
        NewsDetailModel.getInstance().getCommentList(url, uid, pageIndex, new EpaperCallback<String>() {

            // Fresh per call, so each page is delivered on its own rather than added to earlier
            // pages here.
            ArrayList<HashMap<String, String>> commentList = new ArrayList<>();

            @Override
            public void onStart() {
                commentView.showCommentLoading();
            }
            @Override
            public void onSuccess(String message) {
                // The reply is passed through StringUtils2.formatResponse before the blank check
                // and parsing.
                message = StringUtils2.formatResponse(message);
                if (!StringUtils.isBlank(message)) {
                    try {
                        // Expects a JSON array of flat objects, and each object becomes one map of
                        // key to value text, e.g. [{"id":7,"text":"hi"}] gives one map with id="7"
                        // and text="hi".
                        JSONArray jsonArray = new JSONArray(message);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            // An element that is not an object throws here, and the catch then
                            // shows the maps collected up to that element.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                map.put(key, jsonObject.get(key).toString());
                            }
                            commentList.add(map);
                        }
                        commentView.showComments(commentList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure still shows whatever was collected, possibly an empty
                        // list, so the view gets exactly one showComments call.
                        commentView.showComments(commentList);
                    }
                } else {
                    commentView.showComments(commentList);
                }
            }
            @Override
            public void onError(String errorMessage) {
                // Errors show an empty list, the same as a blank reply.
                commentView.showComments(commentList);
            }
        });
    }

    public void  loadCommentPageSized(String url, String list_uuid, final int pageIndex,int pageSize) {
        // Same as loadCommentPage but passes pageSize, and list_uuid in place of uid, to
        // getCommentListPaged; the parsing and the fallbacks to a partial or empty list are
        // identical.
        NewsDetailModel.getInstance().getCommentListPaged(url, list_uuid, pageIndex,pageSize, new EpaperCallback<String>() {

            ArrayList<HashMap<String, String>> commentList = new ArrayList<>();

            @Override
            public void onStart() {
                commentView.showCommentLoading();
            }
            @Override
            public void onSuccess(String message) {
                message = StringUtils2.formatResponse(message);
                if (!StringUtils.isBlank(message)) {
                    try {
                        JSONArray jsonArray = new JSONArray(message);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                map.put(key, jsonObject.get(key).toString());
                            }
                            commentList.add(map);
                        }
                        commentView.showComments(commentList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        commentView.showComments(commentList);
                    }
                } else {
                    commentView.showComments(commentList);
                }
            }
            @Override
            public void onError(String errorMessage) {
                commentView.showComments(commentList);
            }
        });
    }

    /**
     * Holds nothing to release, and the view references set through the setters stay in place.
     */
    @Override
    public void destroy() {
    }
}
