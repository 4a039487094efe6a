package com.galvovex.product.memberCenter.view;

import com.galvovex.product.memberCenter.beans.Account;

/**
 * View of RegisterPresenter: the registration result and the reset of the SMS code button after
 * a failed registration.
 */
public interface LoginView2 extends BaseLoginView {

    /** The account created by a registration (null when the reply held no member). */
    void onRegisterResult(Account account);

    /** Clears the SMS code and lets the user ask for a new one. */
    void resetSmsButton();
}
