/*
 * Receives the outcome of an account-closing request through one callback for success and one for
 * failure.
 */
package com.galvovex.product.memberCenter.view;

import com.galvovex.product.welcome.b.api.BaseView;

/**
 * View of CancelRegisterPresenter (closing the member's account).
 */
public interface CancelRegisterView extends BaseView {

    void onUnregisterSuccess();

    void onUnregisterFailed();
}
