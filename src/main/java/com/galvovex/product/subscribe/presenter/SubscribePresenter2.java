/*
 * Turns the caller's JSON into form fields and fills in siteID and device only where the caller
 * left them out. It posts the form to app.globalAddressCopy plus the action name through
 * SubscribeService and reports the type with a yes/no success to the single callback. setView and
 * setSubscribeCallback set the same field. destroy clears that field, so answers that arrive later
 * are dropped.
 */
package com.galvovex.product.subscribe.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.subscribe.service.SubscribeService;
import com.galvovex.product.subscribe.view.SubscribeCallback;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Subscribes or unsubscribes a column for the column cards, the subscribed-column page and the
 * article page. The request payload is the caller's JSON (siteID, id = column id, userID, type);
 * the answer goes to the SubscribeCallback as onSubscribeResult("Add" | "Cancle", success).
 */
public class SubscribePresenter2 implements BasePresenter {

    /**
     * Handed back unchanged in onSubscribeResult, so the callback can tell which request answered.
     */
    public static final String TYPE_ADD = "Add";
    public static final String TYPE_CANCEL = "Cancle";

    private Context context;
    private ReaderApplication app;
    private SubscribeCallback callback;

    public SubscribePresenter2(Context context, ReaderApplication app) {
        this.context = context;
        this.app = app;
    }

    public void setView(SubscribeCallback view) {
        this.callback = view;
    }

    /**
     * Replaces whatever setView stored; only the last callback set gets answers.
     */
    public void setSubscribeCallback(SubscribeCallback callback) {
        this.callback = callback;
    }

    /**
     * Subscribes the column described by data (same as addSubscribe).
     */
    public void subscribe(JSONObject data) {
        addSubscribe(data);
    }

    public void addSubscribe(JSONObject data) {
        post("subscribe", data, TYPE_ADD);
    }

    public void cancelSubscribe(JSONObject data) {
        post("subscribeCancel", data, TYPE_CANCEL);
    }

    @Override
    public void destroy() {
        callback = null;
    }

    private void post(String action, JSONObject data, final String type) {
        HashMap<String, String> params = new HashMap<>();
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value becomes text, e.g. {"id":12} becomes the field id=12. A null data
                // sends only the defaults.
                params.put(key, String.valueOf(data.opt(key)));
            }
        }
        // The caller's values win; these lines only fill gaps.
        if (!params.containsKey("siteID")) {
            params.put("siteID", String.valueOf(ReaderApplication.siteId));
        }
        if (!params.containsKey("device")) {
            params.put("device", AppUtils.getVersionName(context));
        }
        // The action is appended directly, e.g. the base address plus "subscribe" or
        // "subscribeCancel".
        String url = app.globalAddressCopy + action;
        SubscribeService.getInstance().post(url, params, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String reply) {
                if (callback != null) {
                    // An HTTP success whose body does not read as success still reports false.
                    callback.onSubscribeResult(type, isSuccessReply(reply));
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.debug("SubscribePresenter2-" + type + " failed: " + error);
                // A transport or HTTP error is always reported as false, with the same type as the
                // request.
                if (callback != null) {
                    callback.onSubscribeResult(type, false);
                }
            }
        });
    }

    /**
     * The server answers {"success":true|"true", …} (possibly inside "data"), or a bare "true".
     */
    static boolean isSuccessReply(String reply) {
        if (reply == null) {
            return false;
        }
        String text = reply.trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        try {
            JSONObject object = new JSONObject(text);
            if (!object.has("success") && object.optJSONObject("data") != null) {
                object = object.optJSONObject("data");
            }
            return "true".equalsIgnoreCase(object.optString("success"));
        } catch (Exception e) {
            return false;
        }
    }
}
