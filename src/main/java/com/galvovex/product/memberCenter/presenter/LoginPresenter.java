/*
 * Two signed requests share one LoginView for the loading indicator. The phone check reports to
 * the separately attached AccountView, while the binding login reports to LoginView.onLoginResult
 * with isOther true. Each request builds its JSON body from the same map it signs. attachView must
 * be called before the phone check answers, or that answer is dropped.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.AccountView;
import com.galvovex.product.memberCenter.view.LoginView;
import com.galvovex.product.util.LogUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The phone side of a third-party (WeChat, QQ, Weibo) login: checks whether a phone number already
 * has an account ("/isRegister") and binds the third-party account to the phone ("/bindFromOther"),
 * which logs the member in. The plain phone/password login is LoginPresenter2.
 */
public class LoginPresenter {

    private final LoginView view;
    /**
     * Set only through attachView and may stay null; every use checks it first.
     */
    private AccountView accountView;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    /** The view that receives the phone check (onAccountReceived). */
    public void attachView(AccountView accountView) {
        this.accountView = accountView;
    }

    /**
     * Does nothing; no setup is needed before the requests.
     */
    public void start() {
    }

    /**
     * Binds the third-party account (params: phone, password, devid, uid, username, siteid, head)
     * to the phone number and logs in; the account comes back through onLoginResult.
     */
    public void login(LinkedHashMap<String, String> params, String version) {
        JSONObject json = new JSONObject(params);
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getBindFromOtherUrl(), params, json,
                new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                        if (view != null) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.info("-bindFromOther-onSuccess-" + result);
                        if (view != null) {
                            view.hideLoading();
                            // Account.objectFromData parses the reply, and the view judges whether
                            // it holds a usable account. The flag true marks this as a third-party
                            // login.
                            view.onLoginResult(Account.objectFromData(result), true);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        LogUtil.error("-bindFromOther-onFail-" + error);
                        if (view != null) {
                            view.hideLoading();
                            // A null error means the transport failed and is shown as a network
                            // error. Any text is the server's refusal and is shown as it is.
                            if (error == null) {
                                view.showNetError();
                            } else {
                                view.showError(error);
                            }
                        }
                    }
                }, version);
    }

    /** Binds to a phone number that already has an account: the same request as login. */
    public void submitThirdLogin(LinkedHashMap<String, String> params, String version) {
        // Delegates unchanged to login, so both paths send the same bindFromOther request with the
        // same callbacks.
        login(params, version);
    }

    /**
     * Asks whether phone has an account (params: phone, siteId). The account registered under it,
     * or null when it has none, goes to onAccountReceived; a failed request is a network error.
     */
    public void checkPhoneAccount(String phone, LinkedHashMap<String, String> params, String version, int siteId) {
        // Keys already in the map win: a phone or siteId the caller put in params is left as it
        // is. Example: params holding phone A, called with phone B, sends A.
        if (!params.containsKey("phone")) {
            params.put("phone", phone);
        }
        if (!params.containsKey("siteId")) {
            params.put("siteId", String.valueOf(siteId));
        }
        JSONObject json = new JSONObject(params);
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getIsRegisterUrl(), params, json,
                new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                        if (view != null) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        Account account = Account.objectFromData(result);
                        if (accountView != null) {
                            // A reply with no data counts as no account, so the view receives
                            // either an Account with data or null.
                            accountView.onAccountReceived(account != null && account.getData() != null ? account : null);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        // Only a null error is treated as a failed request. It is shown as a
                        // network error and is not passed to accountView.
                        if (error == null) {
                            if (view != null) {
                                view.showNetError();
                            }
                        } else if (accountView != null) {
                            // The server refuses the check for a number without an account.
                            accountView.onAccountReceived(null);
                        }
                    }
                }, version);
    }
}
