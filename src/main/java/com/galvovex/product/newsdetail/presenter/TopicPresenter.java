/*
 * Loads pages of topics from a URL and feeds them to a TopicListView, sending page 0 to showTopics
 * and every later page to showMoreTopics. The reply's "list" array is parsed with fastjson into
 * TopicInBean objects. The view reference is null-checked before each use, so detachView stops
 * updates from replies that arrive later.
 */
package com.galvovex.product.newsdetail.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.view.TopicListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicPresenter {
    private String tag = TopicPresenter.class.getSimpleName();
    TopicListView view = null;


    public TopicPresenter(TopicListView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }


    /**
     * Overwritten by every loadTopics call.
     */
    EpaperCallback<String> listCallback;

    public void loadTopics(String url, final int pageIndex) {
        listCallback = new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null)
                    view.showLoading();
            }

            @Override
            public void onSuccess(final String response) {
                List<TopicInBean> topics = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // A reply that is not a JSON object or that lacks "list" throws
                        // JSONException, caught below, and leaves topics null.
                        JSONObject jsonObject = new JSONObject(response);
                        topics = JSONArray.parseArray(jsonObject.getJSONArray("list").toString(), TopicInBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Index 0 goes to showTopics and any other index to showMoreTopics, and both
                // follow the same flag rule.
                if (pageIndex == 0) {
                    if (topics != null) {
                        // The second argument is true only for 20 or more topics, e.g. page 1 with
                        // 20 topics gives showMoreTopics(topics, true), while a null list is
                        // passed on with false.
                        if (topics.size() < 20) {
                            if (view != null)
                                view.showTopics(topics, false);
                        } else {
                            if (view != null)
                                view.showTopics(topics, true);
                        }
                    } else {
                        if (view != null)
                            view.showTopics(topics, false);
                    }
                } else {
                    if (topics != null) {
                        if (topics.size() < 20) {
                            if (view != null)
                                view.showMoreTopics(topics, false);
                        } else {
                            if (view != null)
                                view.showMoreTopics(topics, true);
                        }
                    } else {
                        if (view != null)
                            view.showMoreTopics(topics, false);
                    }
                }

                // hideLoading runs after either show call on every successful reply.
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
        // The page is appended with "&", so url must already contain a query string, e.g.
        // ".../topics?id=3" with page 0 gives ".../topics?id=3&page=0".
        reqUrl += "&page=" + pageIndex;
        NetworkClient.getInstance().getRequest(reqUrl, listCallback);
    }


}
