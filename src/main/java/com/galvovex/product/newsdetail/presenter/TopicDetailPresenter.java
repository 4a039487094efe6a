/*
 * Fetches a topic detail from a URL, converts the reply with JsonUtils into a TopicDetailBean and
 * shows it on the TopicDetailView.
 */
package com.galvovex.product.newsdetail.presenter;

import android.text.TextUtils;

import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.newsdetail.bean.TopicDetailBean;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.util.JsonUtils;

public class TopicDetailPresenter {

    private TopicDetailView view;

    public TopicDetailPresenter(TopicDetailView view) {
        this.view = view;
    }

    public void loadTopicDetail(String url) {

        NetworkClient.getInstance().getRequest(url, new EpaperCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                TopicDetailBean bean = null;
                // An empty reply or a null bean leads to no view call, and onError is empty, so in
                // those cases and on failure the view receives no call at all.
                if (!TextUtils.isEmpty(object.toString())) {
                    bean = JsonUtils.fromJson(object.toString(), TopicDetailBean.class);
                }
                if (bean != null && view != null) {
                    view.showTopicDetail(bean);
                }
            }

            @Override
            public void onError(Object o) {

            }
        });
    }
}
