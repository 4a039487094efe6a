/*
 * Screen contract for the campaign detail: one callback carries the parsed bean, and BaseView
 * supplies the remaining methods.
 */
package com.galvovex.product.newsdetail.view;

import com.galvovex.product.newsdetail.bean.ActivityDetailBean;
import com.galvovex.product.welcome.b.api.BaseView;

/**
 * Shows the detail of a campaign (activity) article loaded by NewsDetailPresenter.loadActivity;
 * a failed load is reported through showError.
 */
public interface ActivityDetailView extends BaseView {

    /**
     * Receives the bean parsed from a successful load.
     */
    void showActivityDetail(ActivityDetailBean activityDetailBean);
}
