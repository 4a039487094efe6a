/*
 * Drives the account screen through AccountView2. Each operation builds an insertion-ordered
 * parameter map and passes it through MemberCenterService.sendSignedRequest, both as parameters
 * and as a JSON body copied from it. The view is notified from the callback, and every callback
 * tolerates a null view. A successful bind or unbind sets the matching platform flag on the view,
 * then reloads the bound accounts through loadOtherAccounts, so the view receives fresh binding
 * data after each change. Logout ends in onLogoutSuccess on every path, whether or not the request
 * reached the server.
 */
package com.galvovex.product.memberCenter.presenter;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.view.AccountView2;
import com.galvovex.product.util.StringUtils2;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The logged-in member's account: shows it, logs out ("/logout"), loads the bound third-party
 * accounts ("/openAccounts"), binds and unbinds them ("/bind", "/unbind") and updates the profile
 * ("/modify"). All requests are signed (MemberCenterService.sendSignedRequest).
 */
public class AccountPresenter {

    /**
     * May be null; every call on it is guarded.
     */
    private final AccountView2 view;

    public AccountPresenter(AccountView2 view) {
        this.view = view;
    }

    /** Shows the cached account when the member is logged in. */
    public void init() {
        // The app-wide isLogin flag is checked first, so a cached account is never shown while the
        // app considers the member logged out.
        if (ReaderApplication.isLogin && view != null) {
            Account account = ReaderApplication.getInstance().getAccount();
            if (account != null && account.getData() != null) {
                view.showAccountInfo(account);
            }
        }
    }

    /**
     * Tells the server the member leaves this device, then logs out locally whatever the answer:
     * the server's reply (when there is one) goes to onLogoutMessage, then onLogoutSuccess drops the
     * cached login.
     */
    public void logout(Account account, String deviceId, String version, final AccountView2 target) {
        // target, when given, replaces the presenter's view for this call only, so another screen
        // can receive the logout callbacks.
        final AccountView2 v = target != null ? target : view;
        // Without member data there is no uid or token to send, so the local logout happens at
        // once and no request is made.
        if (account == null || account.getMember() == null) {
            if (v != null) {
                v.onLogoutSuccess();
            }
            return;
        }
        // Insertion order is uid, devid, token, and the same order appears in the JSON body built
        // from this map.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", account.getMember().getUid());
        params.put("devid", deviceId);
        params.put("token", account.getMember().getToken());
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getLogoutUrl(), params,
                new JSONObject(params), new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                        if (v != null) {
                            v.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (v != null) {
                            // The server message goes out before onLogoutSuccess, so the view can
                            // show it before the cached login is dropped.
                            v.onLogoutMessage(result);
                            v.onLogoutSuccess();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (v != null) {
                            // A failed request still ends the local session, so the member is
                            // never left logged in by a network error.
                            v.onLogoutSuccess();
                        }
                    }
                }, version);
    }

    /**
     * Loads the member's bound third-party accounts; the reply (or null when it failed, so the
     * cached copy is used) goes to onThirdPartyInfoLoaded.
     */
    public void loadOtherAccounts(Account account, String version) {
        // Without member data there is no uid to send, and the view is not called.
        if (account == null || account.getMember() == null) {
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", account.getMember().getUid());
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getOpenAccountsUrl(), params,
                new JSONObject(params), new EpaperCallback<String>() {
                    // Nothing is shown while loading, so this refresh runs quietly in the
                    // background.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (view != null) {
                            view.onThirdPartyInfoLoaded(result);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (view != null) {
                            view.onThirdPartyInfoLoaded(null);
                        }
                    }
                }, version);
    }

    /**
     * Unbinds platform ("tencent_QQ", "tencent_wechat", "sina_weibo") when bound is true, otherwise
     * binds it. Binding needs the platform's authorisation of this user, which only the share SDK
     * can give; without one the binding is refused with the authorisation error.
     */
    public void changeThirdPartyBinding(final String platform, final Account account, boolean bound, String oid, String version) {
        if (account == null || account.getMember() == null) {
            return;
        }
        // Only binding checks authorisation; unbinding needs nothing from the share SDK.
        if (!bound) {
            // ShareSDK.getPlatform needs the SDK's own platform name, so the server key is mapped
            // first.
            if (!ShareSDK.getPlatform(sdkPlatformName(platform)).isAuthValid()) {
                if (view != null) {
                    view.showError(ReaderApplication.getInstance().getString(R.string.auth_error));
                }
                return;
            }
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", account.getMember().getUid());
        params.put("type", platform);
        // A null oid is sent as an empty string, so the key is present in both the params and the
        // body.
        params.put("oid", oid == null ? "" : oid);
        // Copied into a final local for the anonymous callback: bound true means this call
        // unbinds.
        final boolean unbind = bound;
        // The same parameters go to either address; only the URL tells bind from unbind.
        String url = unbind ? MemberApi.getInstance().getUnbindUrl() : MemberApi.getInstance().getBindUrl();
        MemberCenterService.getInstance().sendSignedRequest(url, params, new JSONObject(params),
                new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                        if (view != null) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        // For example, unbinding QQ gives nowBound false, so setQqBound(false)
                        // runs and then onQqUnbound. Binding QQ only calls setQqBound(true).
                        boolean nowBound = !unbind;
                        if ("tencent_QQ".equals(platform)) {
                            view.setQqBound(nowBound);
                            if (unbind) view.onQqUnbound();
                        } else if ("tencent_wechat".equals(platform)) {
                            view.setWechatBound(nowBound);
                            if (unbind) view.onWechatUnbound();
                        } else if ("sina_weibo".equals(platform)) {
                            view.setWeiboBound(nowBound);
                            if (unbind) view.onWeiboUnbound();
                        }
                        // Reloads with the app's own version rather than the version passed in, so
                        // the view's binding list matches the server after every successful
                        // change.
                        loadOtherAccounts(account, ReaderApplication.appVersion);
                    }

                    @Override
                    public void onError(String error) {
                        if (view != null) {
                            view.hideLoading();
                            // An empty error is replaced by a fixed unbind or bind failure text,
                            // chosen by the unbind flag.
                            view.showError(StringUtils2.isEmpty(error) ? (unbind ? "解绑失败" : "绑定失败") : error);
                        }
                    }
                }, version);
    }

    /**
     * Sends the profile fields (uid, nickname, sex, birthday); the server's message goes to
     * onUpdateInfoResult.
     */
    public void updateUserInfo(LinkedHashMap<String, String> params, String version) {
        // The caller's params are sent as they are; this method adds nothing to them.
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getModifyUrl(), params,
                new JSONObject(params), new EpaperCallback<String>() {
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
                            ResultBean bean = ResultBean.objectFromData(result);
                            // A reply that does not parse as an envelope passes null, so
                            // onUpdateInfoResult must accept a null message.
                            view.onUpdateInfoResult(bean != null ? bean.getMessage() : null);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (view != null) {
                            view.hideLoading();
                            // An empty error is replaced by a fixed profile-update failure text.
                            view.onUpdateInfoResult(StringUtils2.isEmpty(error) ? "修改资料失败" : error);
                        }
                    }
                }, version);
    }

    /** The same request when no sex was chosen (params carry no "sex"). */
    public void updateUserInfoNoSex(LinkedHashMap<String, String> params, String version) {
        // The same request and address; the only difference is the caller leaving "sex" out of
        // params.
        updateUserInfo(params, version);
    }

    /**
     * Maps a server platform key to the share SDK's name. Any key other than the QQ or WeChat keys
     * yields Weibo.
     */
    private static String sdkPlatformName(String platform) {
        if ("tencent_QQ".equals(platform)) {
            return QQ.NAME;
        } else if ("tencent_wechat".equals(platform)) {
            return Wechat.NAME;
        }
        return SinaWeibo.NAME;
    }
}
