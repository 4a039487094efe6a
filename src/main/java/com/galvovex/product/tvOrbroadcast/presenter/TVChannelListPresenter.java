/*
 * Requests the channel list for one site and type and turns the reply into a TVChannelListBean
 * through TVReply and parse. It then reports either the list or an error text to the view. Only
 * one request runs at a time: a new loadChannels cancels the one before, and call is cleared when
 * a reply arrives. detachView cancels the request and drops the view, after which the callbacks
 * return without effect.
 */
package com.galvovex.product.tvOrbroadcast.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.tvOrbroadcast.bean.TVChannelListBean;
import com.galvovex.product.tvOrbroadcast.view.TVChannelListView;
import com.galvovex.product.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * Loads the site's TV (type 0) or radio (type 1) channels for TVColumnMoreChannelsFragment. The
 * reply is {"channels":[...]} (or that list alone, or either under "data").
 */
public class TVChannelListPresenter {

    private static final String TAG = "TVChannelListPresenter";

    private Context context;
    private TVChannelListView view;
    private Call call;

    public TVChannelListPresenter(Context context, TVChannelListView view) {
        this.context = context;
        this.view = view;
    }

    public void loadChannels(int siteId, int type) {
        // Cancelling the older request keeps a slow earlier reply from overwriting the newer list.
        if (call != null) {
            call.cancel();
        }
        // Example: siteId 3 and type 1 give the global address followed by
        // getTvChannels?siteID=3&type=1.
        String url = ReaderApplication.getInstance().globalAddressCopy + "getTvChannels?siteID=" + siteId + "&type=" + type;
        LogUtil.d(TAG + " " + url);
        call = NetworkClient.getInstance().get(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String body) {
                call = null;
                if (view == null) {
                    return;
                }
                TVChannelListBean channels = parse(body);
                if (channels == null) {
                    // A reply that parses but has no channels shows the server's msg when it
                    // carries one, else the fixed failure text.
                    String msg = TVReply.message(body);
                    view.showLoadError(msg != null ? msg : "获取频道失败");
                } else {
                    view.showChannels(channels);
                }
            }

            @Override
            public void onError(String msg) {
                call = null;
                if (view != null) {
                    view.showLoadError("获取频道失败");
                }
            }
        });
    }

    static TVChannelListBean parse(String body) {
        JsonElement payload = TVReply.payload(body);
        if (payload == null) {
            return null;
        }
        try {
            // A bare array is wrapped so one Gson mapping serves both reply forms; for example,
            // {"data":[{"id":1}]} is unwrapped to [{"id":1}] and then becomes
            // {"channels":[{"id":1}]}.
            if (payload.isJsonArray()) {
                JsonObject wrapper = new JsonObject();
                wrapper.add("channels", payload);
                payload = wrapper;
            }
            // An object without a channels member, such as an error reply, counts as no list
            // rather than as an empty one.
            if (!payload.isJsonObject() || !payload.getAsJsonObject().has("channels")) {
                return null;
            }
            return new Gson().fromJson(payload, TVChannelListBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Cancels the running request; no callback reaches the view afterwards. */
    public void detachView() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        view = null;
        context = null;
    }
}
