package com.galvovex.product.memberCenter.view;

import com.galvovex.product.welcome.b.api.BaseView;

/**
 * View of AvatarPresenter.
 */
public interface AvatarView extends BaseView {

    /** The address the server returned for the member, or null when it returned none. */
    void showAvatar(String url);
}
