/*
 * Sends a signed password-reset request and reports success or failure to a ForgetPWView. The
 * presenter itself is the request's callback.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.view.ForgetPWView;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.LinkedHashMap;

/**
 * Description:找回密码的Presenter
 */

public class ForgetPwdPresenter implements EpaperCallback<String>, BasePresenter {
    private static final String TAG = LoginPresenter2.class.getSimpleName();
    private ForgetPWView view;


    public ForgetPwdPresenter(ForgetPWView view) {
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String result) {
        // Any reply that reaches onSuccess counts as success; the body is not inspected.
        view.onForgetPwdResult(true);
    }

    @Override
    public void onError(String error) {
        LogUtil.error(TAG + "forgetPwd-onFail-" + error);
        view.onForgetPwdResult(false);
    }

    public void forgetPwd(LinkedHashMap<String, String> params, String uniqueString) {
        LogUtil.info("forgetPwd: " + params.keySet());
        // params must contain phone, password and siteId. A missing key makes toString() throw
        // NullPointerException before any request is sent. These values are sent both as query
        // parameters and in the signed params.
        String url = MemberApi.getInstance().getForgetPasswordUrl() + "?phone=" + params.get("phone").toString() + "&password=" + params.get("password").toString() + "&siteId=" + params.get("siteId").toString();

        MemberCenterService.getInstance().sendSignedRequest(url, params, null, this, uniqueString);
    }

    @Override
    public void start() {

    }
}
