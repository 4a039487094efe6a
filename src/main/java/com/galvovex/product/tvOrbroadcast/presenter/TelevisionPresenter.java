/*
 * Requests one channel by id for the current site and hands the mapped TelevisionDetailBean or an
 * error text to the view. The reply is unwrapped by TVReply.payload and accepted only when it is
 * an object with a name. There is no cancel: detachView only drops the view, so a reply that
 * arrives later is ignored by the null check.
 */
package com.galvovex.product.tvOrbroadcast.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.tvOrbroadcast.bean.TelevisionDetailBean;
import com.galvovex.product.tvOrbroadcast.view.TelevisionView;
import com.galvovex.product.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Loads one channel's details (name and logo, for sharing the channel page).
 */
public class TelevisionPresenter {

    private static final String TAG = "TelevisionPresenter";

    private Context context;
    private TelevisionView view;

    public TelevisionPresenter(Context context, TelevisionView view) {
        this.context = context;
        this.view = view;
    }

    public void loadTelevisionDetail(int channelId) {
        // Example: channel 7 gives getTvChannel?id=7&siteID= followed by the app-wide site id.
        String url = ReaderApplication.getInstance().globalAddressCopy + "getTvChannel?id=" + channelId
                + "&siteID=" + ReaderApplication.siteId;
        LogUtil.d(TAG + " " + url);
        NetworkClient.getInstance().get(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String body) {
                if (view == null) {
                    return;
                }
                TelevisionDetailBean detail = null;
                JsonElement payload = TVReply.payload(body);
                // An array payload or a body that cannot be parsed leaves detail null and falls to
                // the error branch.
                if (payload != null && payload.isJsonObject()) {
                    try {
                        detail = new Gson().fromJson(payload, TelevisionDetailBean.class);
                    } catch (RuntimeException e) {
                        detail = null;
                    }
                }
                if (detail != null && detail.getName() != null) {
                    view.getTelevisionDetailData(detail);
                } else {
                    // The error branch passes the raw reply body, not a short message.
                    view.onError(body);
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.onError(msg);
                }
            }
        });
    }

    public void detachView() {
        view = null;
        context = null;
    }
}
