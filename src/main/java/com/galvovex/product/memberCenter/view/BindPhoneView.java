package com.galvovex.product.memberCenter.view;

import com.galvovex.product.welcome.b.api.BaseView;

/**
 * View of BindPhonePresenter (changing the member's phone number).
 */
public interface BindPhoneView extends BaseView {

    /** The change request was answered: true when the number was changed. */
    void onPhoneUpdated(boolean result);

    /** The change was refused or failed; errMsg is the server's message (or a generic one). */
    void onPhoneUpdateError(boolean result, String errMsg);
}
