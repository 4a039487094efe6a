/*
 * Declares a BaseView contract with two callbacks, showTopics and showMoreTopics, each receiving a
 * list of TopicInBean and an isLoadMore flag.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.welcome.b.api.BaseView;

import java.util.List;

public interface TopicListView extends BaseView {
    void showTopics(List<TopicInBean> topicIn,  boolean isLoadMore);
    void showMoreTopics(List<TopicInBean> topicIn,  boolean isLoadMore);
}
