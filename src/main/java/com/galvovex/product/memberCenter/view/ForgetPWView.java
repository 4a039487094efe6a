package com.galvovex.product.memberCenter.view;

import com.galvovex.product.welcome.b.api.BaseView;

/**
 * View of ForgetPwdPresenter (resetting a forgotten password).
 */
public interface ForgetPWView extends BaseView {

    /** true when the server accepted the new password. */
    void onForgetPwdResult(boolean success);
}
