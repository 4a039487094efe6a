/*
 * Loads article lists for the children of a column over the network and pushes them into a
 * ListLoadView. loadColumns fetches the child columns of a parent id and then starts one
 * loadArticles request per child. Each article response is unwrapped with ResultBean.dataOf, and
 * its "list" string goes to ContentCache.parseArticleList. The view is then told whether another
 * page exists. Paging is keyed by lastFileId: a full page of 20 reports the last article's fileId
 * for the next request. The view and the two in-flight calls are shared fields; cancelRequests
 * nulls the view and cancels both calls.
 */
package com.galvovex.product.home.presenter;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.view.ListLoadView;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;

public class ArticleListPresenter implements BasePresenter {

    /**
     * Set to null by cancelRequests; callbacks that test it skip their view updates once it is
     * null.
     */
    private ListLoadView view;
    /**
     * Holds only the latest columns request; each loadColumns call replaces the reference.
     */
    private Call articleCall;
    /**
     * Shared by loadArticles and loadMoreArticles; each call overwrites it, so it refers to the
     * most recently started article request.
     */
    private Call listCall;

    public ArticleListPresenter(ListLoadView view) {
        this.view = view;
    }

    /**
     * Fetches the child columns of columnId and starts a first-page article load (lastFileId 0,
     * rowNumber 0) for each child. If no columns come back, the view gets an empty list, no
     * further page, and loading is hidden.
     */
    public void loadColumns(final int columnId) {
        articleCall = NetworkClient.getInstance().request(buildColumnsUrl(columnId), new EpaperCallback<String>() {
            @Override
            public void onStart() {
                view.showLoading();

            }

            @Override
            public void onSuccess(String t) {
                // Replaces the raw response with what ResultBean.dataOf extracts from it, before
                // JSON parsing.
                t = ResultBean.dataOf(t);
                ColumnsResponse column = JsonUtils.fromJson(t, ColumnsResponse.class);
                if (column != null && column.columns != null && column.columns.size() > 0) {

                    for (int i = 0; i < column.columns.size(); i++) {
                        // Each child gets its own request, so the view receives one showList call
                        // per child response rather than one merged list.
                        loadArticles(column.columns.get(i).getColumnId(), 0, 0);
                    }
                } else if (view != null) {
                    // (false, 0) tells the view there is no further page to load.
                    view.showLoadState(false, 0);
                    view.showList(new ArrayList<HashMap<String, String>>());
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    view.showError(error);
                }

            }
        });
    }


    /**
     * Requests one page of up to 20 articles for columnId; for the first page, lastFileId and
     * rowNumber are both 0.
     */
    public void loadArticles(final int columnId, int lastFileId, int rowNumber) {

        // 只加载20条信息
        listCall = NetworkClient.getInstance().request(buildArticlesUrl(columnId, lastFileId, rowNumber), new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onSuccess(String t) {
                t = ResultBean.dataOf(t);
                HashMap<String, Object> result = new HashMap<>();
                // Any JSON failure is swallowed and leaves result empty; the code then continues
                // down the normal success path rather than calling onError.
                try {
                    // The substring test is a textual guard, so a payload without "list" skips
                    // JSON parsing entirely.
                    if (!StringUtils.isBlank(t) && t.contains("list")) {
                        JSONObject object = new JSONObject(t);
                        String articles = object.getString("list");
                        if (!StringUtils.isBlank(articles)) {
                            result.put("articles", articles);
                        }
                    }
                } catch (Exception e) {
                }
                ArrayList<HashMap<String, String>> articleList = ContentCache.parseArticleList(result);
                int articleNum = articleList.size();
                if (view != null) {
                    // A page counts as full only when exactly 20 articles come back, matching
                    // count in buildArticlesUrl. For example, 20 items report that more exist,
                    // along with the 20th item's fileId; 7 items report that no more exist.
                    if (articleNum > 0 && articleNum == 20) {
                        HashMap<String, String> article = articleList.get(articleNum - 1);
                        int lastFileId = 0;
                        if (article != null && article.containsKey("fileId")) {
                            // fileId is held as a string in the article map, and a non-numeric
                            // value throws NumberFormatException here.
                            lastFileId = Integer.parseInt(article.get("fileId").toString());
                        }
                        view.showLoadState(true, lastFileId);
                    } else {
                        view.showLoadState(false, 0);
                    }
                    view.showList(articleList);
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {

                if (view != null) {
                    view.showError(error);
                    view.hideLoading();
                }

            }
        });
    }

    /**
     * Builds the same URL and handles the response exactly as loadArticles does. The view receives
     * the page through showList and the next lastFileId through showLoadState.
     */
    public void loadMoreArticles(final int columnId, int lastFileId, int rowNumber) {

        /* 只加载20条信息 */
        listCall = NetworkClient.getInstance().request(buildArticlesUrl(columnId, lastFileId, rowNumber), new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onSuccess(String t) {
                t = ResultBean.dataOf(t);
                HashMap<String, Object> result = new HashMap<>();
                try {
                    if (!StringUtils.isBlank(t) && t.contains("list")) {
                        JSONObject object = new JSONObject(t);
                        String articles = object.getString("list");
                        if (!StringUtils.isBlank(articles)) {
                            result.put("articles", articles);
                        }
                    }
                } catch (Exception e) {
                }
                ArrayList<HashMap<String, String>> articleList = ContentCache.parseArticleList(result);
                int articleNum = articleList.size();
                if (view != null) {
                    if (articleNum > 0 && articleNum == 20) {
                        HashMap<String, String> article = articleList.get(articleNum - 1);
                        int lastFileId = 0;
                        if (article != null && article.containsKey("fileId")) {
                            lastFileId = Integer.parseInt(article.get("fileId").toString());
                        }
                        view.showLoadState(true, lastFileId);
                    } else {
                        view.showLoadState(false, 0);
                    }
                    view.showList(articleList);
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {

                if (view != null) {
                    view.showError(error);
                    view.hideLoading();
                }

            }
        });
    }

    @Override
    public void start() {
    }

    /**
     * Builds the getColumns query for the children of columnId under the current siteId, with
     * version fixed at 0 and columnType=-1.
     */
    private String buildColumnsUrl(int columnId) {

        String apiUrl = ReaderApplication.getInstance().globalAddress;
        String url = apiUrl + "getColumns";
        int version = 0;
        String urlStr = new StringBuffer().append(url).append("?siteId=").append(ReaderApplication.siteId)
                .append("&parentColumnId=").append(columnId).append("&version=").append(version)
                .append("&columnType=-1").toString();
        return urlStr;
    }

    private String buildArticlesUrl(int columnId, int lastFileId, int rowNumber) {
        // Page size; it must stay in step with the == 20 checks that decide whether another page
        // exists.
        int count = 20;
        String apiUrl = ReaderApplication.getInstance().globalAddress;
        String url = apiUrl + "getArticles";
        String urlStr = new StringBuffer().append(url).append("?")
                .append("columnId=").append(columnId)
                .append("&version=").append(0)
                .append("&lastFileId=").append(lastFileId)
                .append("&count=").append(count)
                .append("&rowNumber=").append(rowNumber)
                .append("&adv=1")
                .toString();
        return urlStr;
    }

    /**
     * The view is nulled first, so responses that still arrive find it null in the callbacks that
     * test it; the held calls are then cancelled.
     */
    public void cancelRequests() {
        if (view != null) {
            view = null;
        }
        if (articleCall != null) {
            articleCall.cancel();
        }

        if (listCall != null) {
            listCall.cancel();
        }

    }
}
