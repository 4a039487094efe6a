/*
 * The presenter is its own request callback, so one instance serves every register call and all
 * replies go to the same view. The caller builds both the signed field map and the JSON body;
 * register only supplies the URL.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.LoginView2;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Registers a new member (phone and encoded password) through the signed "/register" request.
 * The reply's member comes back through onRegisterResult; a refusal is shown and the SMS button is
 * reset so the user can ask for a new code.
 */
public class RegisterPresenter implements EpaperCallback<String> {

    private final LoginView2 view;

    public RegisterPresenter(LoginView2 view) {
        this.view = view;
    }

    public void register(LinkedHashMap<String, String> params, JSONObject json, String version) {
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getRegisterUrl(), params, json, this, version);
    }

    @Override
    public void onStart() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.info("-register-onSuccess-" + result);
        if (view != null) {
            view.hideLoading();
            // The parsed reply is handed over without being checked; the view's onRegisterResult
            // decides whether the registration worked.
            view.onRegisterResult(Account.objectFromData(result));
        }
    }

    @Override
    public void onError(String error) {
        LogUtil.error("-register-onFail-" + error);
        if (view != null) {
            view.hideLoading();
            // The message and the SMS button reset happen on every failure, including a transport
            // failure that carries no message.
            view.showError(StringUtils2.isEmpty(error) ? "注册失败" : error);
            view.resetSmsButton();
        }
    }
}
