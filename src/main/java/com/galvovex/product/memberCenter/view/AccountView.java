/*
 * Declares the callbacks a screen implements to take part in the phone-bind login flow.
 * onLoginResult, inherited from LoginView, is routed to onLoginSuccess, so such a screen only has
 * to implement that one method.
 */
package com.galvovex.product.memberCenter.view;

import com.galvovex.product.memberCenter.beans.Account;

/**
 * View of LoginPresenter's third-party bind flow: whether a phone number already has an account,
 * and the account logged in after the bind.
 */
public interface AccountView extends LoginView {

    /** A login (bind) succeeded; isOther is true for a third-party bind. */
    void onLoginSuccess(Account account, boolean isOther);

    /**
     * The account registered under the phone number that was checked, or null when the number
     * has none yet.
     */
    void onAccountReceived(Account account);

    /** An account view takes its login results through onLoginSuccess. */
    @Override
    default void onLoginResult(Account account, boolean isOther) {
        onLoginSuccess(account, isOther);
    }
}
