/*
 * Screen side of TVChannelListPresenter: while attached, it gets one of these two calls for each
 * finished request.
 */
package com.galvovex.product.tvOrbroadcast.view;

import com.galvovex.product.tvOrbroadcast.bean.TVChannelListBean;
import com.galvovex.product.welcome.b.api.BaseView;

/**
 * The channel list as TVChannelListPresenter reports to it.
 */
public interface TVChannelListView extends BaseView {

    /** The channels (the bean may be null or hold no channel when the site has none). */
    void showChannels(TVChannelListBean channels);

    void showLoadError(String msg);
}
