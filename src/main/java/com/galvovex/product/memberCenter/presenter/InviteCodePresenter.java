/*
 * Posts invite-code fields to a URL supplied by the caller and passes the server's reply to the
 * view. Nothing is built here, so url and params must already be complete. Success hides the
 * loading indicator and shows the result; any failure shows a network error.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.view.InviteCodeView;

import java.util.HashMap;

/**
 * Submits a scanned invite code (the fields and signature built by the screen) as JSON; the
 * server's reply goes to showResult.
 */
public class InviteCodePresenter {

    private final InviteCodeView view;

    public InviteCodePresenter(InviteCodeView view) {
        this.view = view;
    }

    public void submit(String url, HashMap<String, Object> params) {
        MemberCenterService.getInstance().postJson(url, params, new EpaperCallback() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (view != null) {
                    view.hideLoading();
                    // The raw callback type makes result an Object, and it is cast to ResultBean
                    // here. postJson must therefore deliver a ResultBean, or this line throws
                    // ClassCastException.
                    view.showResult((ResultBean) result);
                }
            }

            @Override
            public void onError(Object error) {
                if (view != null) {
                    view.hideLoading();
                    view.showNetError();
                }
            }
        });
    }
}
