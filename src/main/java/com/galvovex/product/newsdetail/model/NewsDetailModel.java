/*
 * Singleton that turns an article or comment request into a query URL and hands it to
 * NewsDetailRepository. Every public method appends its parameters after the separator and ends in
 * load, which fires onStart before the request.
 */
package com.galvovex.product.newsdetail.model;

import com.galvovex.product.digital.callback.EpaperCallback;

/**
 * Loads an article's content and its comment pages for ArticleInteractionPresenter. Each call
 * runs onStart first; the raw body then goes to onSuccess, or an error text to onError.
 */
public class NewsDetailModel {

    private static NewsDetailModel instance;

    private NewsDetailModel() {
    }

    public static NewsDetailModel getInstance() {
        if (instance == null) {
            synchronized (NewsDetailModel.class) {
                if (instance == null) {
                    instance = new NewsDetailModel();
                }
            }
        }
        return instance;
    }

    /** GET url?userID=uid */
    public void getArticleContent(String url, String uid, EpaperCallback<String> callback) {
        load(url + separator(url) + "userID=" + uid, callback);
    }

    /** GET url?userID=uid&amp;page=pageIndex */
    public void getCommentList(String url, String uid, int pageIndex, EpaperCallback<String> callback) {
        load(url + separator(url) + "userID=" + uid + "&page=" + pageIndex, callback);
    }

    /** GET url?uuid=listUuid&amp;page=pageIndex&amp;pageSize=pageSize */
    public void getCommentListPaged(String url, String listUuid, int pageIndex, int pageSize,
                                    EpaperCallback<String> callback) {
        load(url + separator(url) + "uuid=" + listUuid + "&page=" + pageIndex + "&pageSize=" + pageSize,
                callback);
    }

    private static String separator(String url) {
        // "?" starts the query when the url has none yet, and "&" extends an existing one; a null
        // url counts as having none.
        return url != null && url.contains("?") ? "&" : "?";
    }

    private void load(String url, EpaperCallback<String> callback) {
        // onStart runs before the repository call, so the screen's loading state is set before any
        // reply can arrive.
        if (callback != null) {
            callback.onStart();
        }
        NewsDetailRepository.getInstance().loadUrl(url, callback);
    }
}
