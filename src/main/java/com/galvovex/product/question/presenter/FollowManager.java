/*
 * Keeps a process-wide set of followed topic ids for the current site and member, mirrored to the
 * cache as a comma-separated string, and sends follow or unfollow requests. toggleFollow decides
 * the direction from that set and posts the form. On the reply, finish updates the set (only on
 * success), posts the refresh event, sets the button and shows the toasts. The static set is
 * shared by every instance and screen. load() re-reads it whenever the site or signed-in member
 * gives a different cache key, which is why every static method calls load() first.
 */
package com.galvovex.product.question.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.question.api.QuestionApi;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.FollowButton;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Follows and unfollows question topics (问答) for the signed-in member. The ids of the followed
 * topics are kept per site and member in the cache, so isFollowed answers at once on every list;
 * after each change the question lists are told to redraw (EventMessage.RecAskDataRefreash).
 */
public class FollowManager {

    /** Told when a follow request has been answered. */
    public interface FollowListener {
        void onFollowChanged(int fileId, boolean followed, boolean success);
    }

    /** The button shows 2 while the topic is followed, 0 while it is not. */
    public static final int STATE_UNFOLLOWED = 0;
    public static final int STATE_FOLLOWED = 2;

    /**
     * The cache key whose ids are currently in followedIds. It is null until the first load, so
     * the first call always reads the cache.
     */
    private static String loadedKey;
    /**
     * Insertion-ordered, so the saved string keeps the ids in the order they were followed. It is
     * shared by all instances and accessed under the class lock of isFollowed and setFollowed.
     */
    private static final Set<Integer> followedIds = new LinkedHashSet<>();

    private final Context context;
    private final FollowListener listener;
    private final boolean silent;
    /**
     * Set while a request is in flight, so a second tap is refused with a toast instead of sending
     * a competing request. finish clears it on both success and failure.
     */
    private boolean requesting;

    /**
     * context may be null (the application is used for the toasts); listener may be null; silent
     * leaves the toasts to the listener.
     */
    public FollowManager(Context context, FollowListener listener, ReaderApplication app, boolean silent) {
        // Falls back to app so the toasts always have a context; app must therefore be non-null
        // whenever context is null.
        this.context = context != null ? context : app;
        this.listener = listener;
        this.silent = silent;
    }

    public static synchronized boolean isFollowed(int fileId) {
        load();
        return followedIds.contains(fileId);
    }

    public static synchronized void setFollowed(int fileId, boolean followed) {
        load();
        // add and remove report whether the set changed. Following an id already followed, or
        // unfollowing an unknown one, writes nothing.
        boolean changed = followed ? followedIds.add(fileId) : followedIds.remove(fileId);
        if (changed) {
            // Builds, for example, "12,7,30" from ids followed in that order. An emptied set saves
            // "", which load reads back as no ids.
            StringBuilder text = new StringBuilder();
            for (Integer id : followedIds) {
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(id);
            }
            // Saved under loadedKey, which load() has just set to the current key, so the write
            // always lands in the current member's entry.
            CacheManager.get(ReaderApplication.getInstance()).put(loadedKey, text.toString());
        }
    }

    /** Reads the ids of the current site and member, again whenever the member changed. */
    private static void load() {
        String key = cacheKey();
        // A different member or site gives a new key, and the set is rebuilt from scratch. For
        // example, signing in changes the key from userID_0 to the member's id.
        if (key.equals(loadedKey)) {
            return;
        }
        loadedKey = key;
        followedIds.clear();
        String text = CacheManager.get(ReaderApplication.getInstance()).getAsString(key);
        if (!TextUtils.isEmpty(text)) {
            // "7, 12,x" yields 7 and 12: each entry is trimmed, and one that cannot be parsed is
            // skipped.
            for (String id : text.split(",")) {
                try {
                    followedIds.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // skip a damaged entry
                }
            }
        }
    }

    private static String cacheKey() {
        // A signed-out reader, or an account without an id, uses the userID_0 key.
        String userId = "0";
        Account account = ReaderApplication.getInstance().getAccount();
        if (account != null && account.getData() != null && !TextUtils.isEmpty(account.getData().getId())) {
            userId = account.getData().getId();
        }
        return "question_follow_siteID_" + ReaderApplication.siteId + "_userID_" + userId;
    }

    /**
     * Follows topic fileId, or unfollows it when it is followed, for account; the button shows the
     * new state once the server took it.
     */
    public void toggleFollow(final int fileId, Account account, final FollowButton button) {
        if (account == null || account.getData() == null) {
            ToastUtil.showShort(context, "请先登录");
            return;
        }
        if (requesting) {
            ToastUtil.showShort(context, "正在处理请稍候");
            return;
        }
        // The direction comes from the shared set, not from the button: an id that is followed
        // gets unfollowed.
        final boolean follow = !isFollowed(fileId);
        HashMap<String, String> params = new HashMap<>();
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        params.put("id", String.valueOf(fileId));
        params.put("userID", account.getData().getId());
        // A null nickname is sent as an empty string.
        params.put("userName", account.getData().getNickname() == null ? "" : account.getData().getNickname());
        requesting = true;
        // buildFollowUrl takes a cancel flag, so !follow selects the cancel url when unfollowing.
        Call call = QuestionApi.getInstance().post(QuestionApi.buildFollowUrl(!follow), params);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Success needs an HTTP success, a body, and a reply that isSuccessReply accepts.
                // Anything else counts as a failure and leaves the set unchanged.
                boolean success = response != null && response.isSuccess() && response.body() != null
                        && isSuccessReply(response.body().toString());
                finish(fileId, follow, success, button);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                finish(fileId, follow, false, button);
            }
        });
    }

    private void finish(int fileId, boolean follow, boolean success, FollowButton button) {
        requesting = false;
        if (success) {
            setFollowed(fileId, follow);
            EventBus.getDefault().post(new EventMessage.RecAskDataRefreash());
        }
        // Read back from the set rather than taken from follow, so after a failed request the
        // button shows the unchanged state again.
        boolean followed = isFollowed(fileId);
        if (button != null) {
            button.setState(followed ? STATE_FOLLOWED : STATE_UNFOLLOWED);
        }
        if (!silent) {
            if (follow) {
                ToastUtil.showShort(context, success ? "关注成功" : "关注失败，请稍后再试");
            } else {
                ToastUtil.showShort(context, success ? "已取消关注" : "取消关注失败，请稍后再试");
            }
        }
        if (listener != null) {
            listener.onFollowChanged(fileId, followed, success);
        }
    }

    /** {"success":true|"true", …} (possibly inside "data"), or a bare "true". */
    private static boolean isSuccessReply(String reply) {
        String text = reply.trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        try {
            JSONObject object = new JSONObject(text);
            // "data" is used only when the top level has no "success" key. So
            // {"data":{"success":"true"}} passes, while {"success":false,"data":{…}} fails.
            if (!object.has("success") && object.optJSONObject("data") != null) {
                object = object.optJSONObject("data");
            }
            // optString turns both true and "true" into "true"; a missing key gives "" and
            // therefore false.
            return "true".equalsIgnoreCase(object.optString("success"));
        } catch (Exception e) {
            // A reply that is neither "true" nor a JSON object counts as a failure.
            return false;
        }
    }
}
