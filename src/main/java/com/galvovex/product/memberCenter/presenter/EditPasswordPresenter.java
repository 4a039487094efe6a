/*
 * Sends the old and new password for the logged-in member and reports the outcome on the EventBus,
 * not through the view, so any subscriber to MemberSession.StatusHolder learns the result. The
 * view only receives showLoading, and the outcome goes out as an event. A missing account or
 * member posts a failed status at once, and no request is made.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.view.EditPasswordView;
import com.galvovex.product.util.StringUtils2;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Changes the member's password through the signed "/updatePassword" request (both passwords
 * already encoded by the caller). The result is posted as a MemberSession.StatusHolder.
 */
public class EditPasswordPresenter {

    private final EditPasswordView view;

    public EditPasswordPresenter(EditPasswordView view) {
        this.view = view;
    }

    /**
     * The password strings go into the map exactly as given, with no encoding here. version is
     * passed straight through to the signed request.
     */
    public void updatePassword(Account account, String oldPassword, String newPassword, String version) {
        if (account == null || account.getMember() == null) {
            EventBus.getDefault().post(new MemberSession.StatusHolder(false, "请先登录"));
            return;
        }
        // The LinkedHashMap fixes the field order as uid, oldPassword, password, and the signed
        // parameters are given in that order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", account.getMember().getUid());
        params.put("oldPassword", oldPassword);
        params.put("password", newPassword);
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getUpdatePasswordUrl(), params,
                new JSONObject(params), new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                        if (view != null) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        ResultBean bean = ResultBean.objectFromData(result);
                        // The server's message wins when there is one. A bean that could not be
                        // parsed, or one with an empty message, falls back to a fixed success
                        // text.
                        String message = bean != null && !StringUtils2.isEmpty(bean.getMessage()) ? bean.getMessage() : "修改密码成功";
                        EventBus.getDefault().post(new MemberSession.StatusHolder(true, message));
                    }

                    @Override
                    public void onError(String error) {
                        // An error that StringUtils2 counts as empty is replaced by a fixed
                        // failure text, so the posted status always has something to show.
                        EventBus.getDefault().post(new MemberSession.StatusHolder(false, StringUtils2.isEmpty(error) ? "修改密码失败" : error));
                    }
                }, version);
    }
}
