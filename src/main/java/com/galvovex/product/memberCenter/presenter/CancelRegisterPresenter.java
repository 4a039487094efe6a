/*
 * Asks the server to delete the member with the given uid on the current site, and drives the
 * view's loading indicator and its success or failure callbacks from that single signed request.
 * The same map supplies both the signed fields and the JSON body, so the two always carry the same
 * values.
 */
package com.galvovex.product.memberCenter.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.view.CancelRegisterView;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Closes the member's account through the signed "/delete" request.
 */
public class CancelRegisterPresenter {

    private final Context context;
    private final CancelRegisterView view;

    public CancelRegisterPresenter(Context context, CancelRegisterView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * uid and the global ReaderApplication.siteId go into a LinkedHashMap, so they keep this
     * order. The view is checked in every callback, so the request still runs when no screen is
     * attached.
     */
    public void unregister(String uid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", uid);
        params.put("siteid", String.valueOf(ReaderApplication.siteId));
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getDeleteUrl(), params,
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
                            view.onUnregisterSuccess();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Every failure ends in the same onUnregisterFailed callback, whatever its
                        // text. The error message itself is not passed on.
                        if (view != null) {
                            view.hideLoading();
                            view.onUnregisterFailed();
                        }
                    }
                }, ReaderApplication.appVersion);
    }
}
