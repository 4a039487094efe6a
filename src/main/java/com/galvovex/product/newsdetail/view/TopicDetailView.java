/*
 * Declares a BaseView contract with one callback receiving a TopicDetailBean.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.newsdetail.bean.TopicDetailBean;
import com.galvovex.product.welcome.b.api.BaseView;

public interface TopicDetailView extends BaseView {
    void showTopicDetail(TopicDetailBean content);
}
