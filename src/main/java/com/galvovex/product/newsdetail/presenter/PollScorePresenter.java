/*
 * Fetches poll score information for a short id and the current user and shows it on the view as a
 * WenJuanScoreBean. The user id falls back to "0" when there is no account, no account data or no
 * id. The reply is parsed with fastjson, and a null bean or a failed request both show a null
 * score.
 */
package com.galvovex.product.newsdetail.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.bean.WenJuanScoreBean;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;

public class PollScorePresenter {
    private Context context;
    private WenJuanScoreView view;

    public PollScorePresenter(Context context, WenJuanScoreView view) {
        this.context = context;
        this.view = view;
    }

    public void loadPollInfo(final String scoreId) {
        String userId = "0";
        Account accout = ReaderApplication.getInstance().getAccount();
        if (accout != null && accout.getData() != null && !TextUtils.isEmpty(accout.getData().getId())) {
            userId = accout.getData().getId();
        }
        // Built on the application's globalAddress, with scoreId and userId inserted as given.
        String url = ReaderApplication.getInstance().globalAddress + "poll/info?shortID=" + scoreId + "&&userID=" + userId;
        NetworkClient.getInstance().getRequest(url, new EpaperCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                // The untyped callback delivers the reply as an Object, cast to String here.
                String result = (String) object;
                // An empty or null reply makes no view call at all, unlike the error path, which
                // shows a null score.
                if (!TextUtils.isEmpty(result)) {
                    WenJuanScoreBean mStatus = JSONObject.toJavaObject(JSONObject.parseObject(result), WenJuanScoreBean.class);
                    if (view != null && mStatus != null) {
                        view.showScore(mStatus);
                    } else if (view != null) {
                        view.showScore(null);
                    }
                }
            }

            @Override
            public void onError(Object o) {
                if (view != null) {
                    view.showScore(null);
                }

            }
        });

    }
}
