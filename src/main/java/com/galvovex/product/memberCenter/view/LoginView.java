package com.galvovex.product.memberCenter.view;

import com.galvovex.product.memberCenter.beans.Account;

/**
 * View of LoginPresenter2 / LoginPresenter: the loading hooks around a login request and its
 * result.
 */
public interface LoginView extends BaseLoginView {

    /**
     * The account the server returned for a login (null when the reply could not be read);
     * isOther is true for a third-party (WeChat, QQ, Weibo) login or bind. Screens that implement
     * LoginView only for its loading and error hooks (the personal info screen) keep this empty.
     */
    default void onLoginResult(Account account, boolean isOther) {
    }
}
