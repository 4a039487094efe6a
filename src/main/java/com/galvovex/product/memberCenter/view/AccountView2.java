/*
 * Gathers every callback AccountPresenter may call, so one presenter can serve screens with
 * different needs. Only onLogoutMessage and onLogoutSuccess must be implemented. Every other
 * method is an empty default that a screen overrides when it shows that piece; a callback that is
 * not overridden drops what the presenter sends.
 */
package com.galvovex.product.memberCenter.view;

import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.welcome.b.api.BaseView;

/**
 * View of AccountPresenter, shared by the member centre and the personal info screen. Each screen
 * overrides the callbacks it shows; the others are no-ops.
 */
public interface AccountView2 extends BaseView {

    /** The server answered the logout request; s is its reply (null when there was none). */
    void onLogoutMessage(String s);

    /** The user is logged out locally: the cached login must be dropped. */
    void onLogoutSuccess();

    /** The logged-in account (null when logged out). */
    default void showAccountInfo(Account account) {
    }

    /** The member's score, or null when it is unknown. */
    default void showScore(String score) {
    }

    /**
     * The reply of the other-accounts (bound third-party accounts) request, or null when it failed
     * and the cached copy should be used.
     */
    default void onThirdPartyInfoLoaded(String userInfo) {
    }

    /**
     * The bound state of each third-party account comes in its own call, so a screen can set each
     * account's indicator on its own.
     */
    default void setQqBound(boolean qqBound) {
    }

    default void setWechatBound(boolean wechatBound) {
    }

    default void setWeiboBound(boolean weiboBound) {
    }

    default void onQqUnbound() {
    }

    default void onWechatUnbound() {
    }

    default void onWeiboUnbound() {
    }

    /** The account was saved after a change; isLogin tells whether it is logged in. */
    default void onAccountSaved(Account account, boolean isLogin) {
    }

    /** The server's message for a profile update ("修改资料成功！" on success). */
    default void onUpdateInfoResult(String result) {
    }

    /**
     * A generic text message for the screen; it is dropped unless the screen overrides this
     * method.
     */
    default void showMessage(String message) {
    }

    default void onRefresh() {
    }

    default void onLoadStart() {
    }

    default void onLoadEnd() {
    }

    default void onComplete(boolean success) {
    }

    default void showState(boolean state) {
    }

    default void showSignState(boolean isSign) {
    }

    default void showTip(String tip) {
    }
}
