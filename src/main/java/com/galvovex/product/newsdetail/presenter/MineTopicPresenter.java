/*
 * Loads a page of article items from a URL and hands them to a HashListView, wrapping the work in
 * showLoading and hideLoading calls. The reply's "list" field is moved into a map under
 * "articles", and ContentCache.parseArticleList does the actual item parsing. Every view call is
 * null-checked, so after detachView a late reply changes nothing.
 */
package com.galvovex.product.newsdetail.presenter;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.newsdetail.view.HashListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MineTopicPresenter {
    private String tag = MineTopicPresenter.class.getSimpleName();
    /**
     * Set by the constructor and cleared by detachView.
     */
    HashListView  view = null;


    public MineTopicPresenter(HashListView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }


    /**
     * Replaced by each loadArticles call, so only the latest callback is kept here.
     */
    EpaperCallback<String> listCallback;

    public void loadArticles(String url, final int pageIndex) {
        listCallback = new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null)
                    view.showLoading();
            }

            @Override
            public void onSuccess(final String response) {
                HashMap<String, String> map = new HashMap<>();
                try {
                    if (StringUtils.isBlank(response)) {
                    } else {
                        //如果包含列表
                        if (response.contains("list")) {
                            JSONObject jasonObject;
                            jasonObject = new JSONObject(response);
                            String videoList = jasonObject.getString("list");
                            if (!StringUtils.isBlank(videoList)) {
                                map.put("articles", videoList);
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // ContentCache gets an empty map when nothing was extracted, and its result may be
                // null or empty.
                ArrayList<HashMap<String, String>> list = ContentCache.parseArticleList(map);

                if (list != null && list.size() > 0) {
                    // The second argument is true only for 20 or more items, e.g. 20 gives true
                    // and 19 gives false; a null or empty list is shown with false.
                    if (list.size() < 20) {
                        if (view != null)
                            view.showHashList(list, false);
                    } else {
                        if (view != null)
                            view.showHashList(list, true);
                    }
                } else {
                    if (view != null)
                        view.showHashList(list, false);
                }
                if (view != null)
                    view.hideLoading();
            }

            @Override
            public void onError(String errorString) {
                if (view != null) {
                    view.showError(errorString);
                    view.hideLoading();
                }
            }
        };
        String reqUrl = url;
        // The page is appended with "&", so url must already carry a query string, e.g.
        // ".../list?id=5" with page 2 gives ".../list?id=5&page=2".
        reqUrl += "&page=" + pageIndex;
        NetworkClient.getInstance().getRequest(reqUrl, listCallback);
    }
}
