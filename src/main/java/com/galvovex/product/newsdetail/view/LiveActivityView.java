package com.galvovex.product.newsdetail.view;

/**
 * A screen that shows a live article and can be handed to NewsDetailPresenter.setLiveActivityView.
 */
public interface LiveActivityView {
}
