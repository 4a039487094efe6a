/*
 * Fetches a member's avatar address through MemberCenterService and passes it to an AvatarView.
 * loadAvatarUrl builds the request URL. Its callback toggles the view's loading state and passes
 * the "url" field of the reply's data, or null, to showAvatar. Every view call checks for a null
 * view.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.view.AvatarView;
import com.galvovex.product.welcome.presenter.BasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarPresenter implements BasePresenter {

    private AvatarView view;

    public AvatarPresenter(AvatarView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }


    public void loadAvatarUrl(String url, String userID) {

        // The query starts with "?", so a url that already carries parameters would get a second
        // "?".
        url = url +
                "?uid=" +
                userID +
                "&siteID=" +
                ReaderApplication.siteId;

        MemberCenterService.getInstance().getRequest(url, new EpaperCallback() {
            @Override
            public void onStart() {
                if (view != null)
                    view.showLoading();
            }

            @Override
            public void onSuccess(Object object) {
                if (view != null)
                    view.hideLoading();
                JSONObject dataObj = null;
                try {
                    // The object is cast to ResultBean and its data is re-parsed through
                    // toString(). Null data or unparsable text leaves dataObj null, and the else
                    // branch then shows a null avatar.
                    if (((ResultBean) object).getData() != null) {
                        dataObj = new JSONObject(((ResultBean) object).getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (dataObj != null) {
                    // optString returns an empty string when the reply has no url key, so
                    // showAvatar can receive "" as well as null.
                    String url = dataObj.optString("url");
                    if (view != null)
                        view.showAvatar(url);
                } else {
                    if (view != null)
                        view.showAvatar(null);
                }
            }

            @Override
            public void onError(Object object) {
                if (view != null)
                    view.hideLoading();
            }
        });
    }
}
