/*
 * Performs member login by either the regular login URL or a login-by-other URL, then forwards the
 * parsed Account or the error text to a LoginView. The presenter itself is the callback for both
 * requests. The isLoginOthers flag, set just before each request, tells onSuccess which path
 * produced the reply. With two requests in flight, the later call's flag applies to both replies.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.LoginView;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class LoginPresenter2 implements EpaperCallback<String>, BasePresenter {
    private LoginView view;
    private static final String TAG = "j";
    private boolean isLoginOthers = false;
    private HashMap loginParams = new HashMap();

    public LoginPresenter2(LoginView loginView) {
        this.view = loginView;
    }


    @Override
    public void start() {

    }

    public void login(LinkedHashMap params, JSONObject deviceInfo, String uniqueString) {
        isLoginOthers = false;
        String url = MemberApi.getInstance().getLoginUrl();
        MemberCenterService.getInstance().sendSignedRequest(url, params, deviceInfo, this, uniqueString);
    }

    public void loginOthers(LinkedHashMap params, JSONObject deviceInfo, String uniqueString, ReaderApplication application) {
        isLoginOthers = true;
        this.loginParams = params;
        String url;
        // The direct URL is used only when application and its specialConfig are both non-null and
        // getBindPhone() returns 0. Every other case, including a null application, takes
        // getLoginByOtherUrl.
        if(application!=null && application.specialConfig!=null && application.specialConfig.getBindPhone()==0){
           url = MemberApi.getInstance().getDirectLoginByOtherUrl();
           MemberCenterService.getInstance().sendSignedRequest(url, params, deviceInfo, this, uniqueString);
        }else{
            url = MemberApi.getInstance().getLoginByOtherUrl();
            MemberCenterService.getInstance().sendSignedRequest(url, params, deviceInfo, this, uniqueString);
        }


    }

    @Override
    public void onStart() {
        view.showLoading();
    }

    @Override
    public void onSuccess(String result) {
        Account account = Account.objectFromData(result);
        LogUtil.info("-login-onSuccess-" + result + ",isLoginOthers:" + isLoginOthers);
        view.onLoginResult(account,isLoginOthers);
        view.hideLoading();
    }

    @Override
    public void onError(String error) {
        LogUtil.error(TAG + "-login-onFail-" + error);
        if (view != null) {
            view.hideLoading();
            // An error text that StringUtils2.isEmpty accepts is replaced by a fixed message
            // asking the user to retry later.
            if(StringUtils2.isEmpty(error)){
                view.showError("参数错误，请稍后重试");
            }else {
                view.showError(error);
            }
        }
    }

}
