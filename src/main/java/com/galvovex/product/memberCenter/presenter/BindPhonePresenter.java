/*
 * Sends the phone-change request through the signed service, with the caller's params as both the
 * parameters and the JSON body. It reports to BindPhoneView: loading is shown around the call,
 * then onPhoneUpdated(true) on success or onPhoneUpdateError with a message on failure.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.view.BindPhoneView;
import com.galvovex.product.util.StringUtils2;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Changes the member's phone number through the signed "/changePhone" request. The signer puts
 * newPhone, uid and siteid on the address when all three are in the params.
 */
public class BindPhonePresenter {

    private final BindPhoneView view;

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }

    /**
     * The map is passed unchanged. It is read for signing and copied into the JSON body when the
     * call is made.
     */
    public void updatePhone(LinkedHashMap<String, String> params, String version) {
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getChangePhoneUrl(), params,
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
                            // The reply body is not examined; any onSuccess callback counts as a
                            // changed phone.
                            view.onPhoneUpdated(true);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (view != null) {
                            view.hideLoading();
                            // false marks the failure, and an empty error is replaced by a fixed
                            // phone-change failure text.
                            view.onPhoneUpdateError(false, StringUtils2.isEmpty(error) ? "修改手机号失败" : error);
                        }
                    }
                }, version);
    }
}
