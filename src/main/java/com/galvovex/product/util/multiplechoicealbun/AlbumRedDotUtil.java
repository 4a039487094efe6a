/*
 * Decides whether a column shows a red-dot badge, and clears that badge, all from one JSON object
 * cached under "reddot" by CacheManager. isColumnRedDot maps the column's style index to one or
 * more flag readers. Each reader loads the cached object afresh and reads a single boolean, except
 * hasNewMessage, which compares a cached message time with the time the message entry was last
 * clicked. clearRedDot is the write side: it sets the matching flag to false or records the click
 * time, writes the object back, posts a MemberSession.EmptyHolderFour event on the default
 * EventBus and reports the read through reportRead. No fields are kept; all state lives in the
 * cache.
 */
package com.galvovex.product.util.multiplechoicealbun;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.LogUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumRedDotUtil {

    /**
     * A null column returns false, and so does any style index not listed, because it falls
     * through the switch. Style 218 combines every flag. Style 301 combines the message time check
     * with the discussion reply flag. Styles 312 and 1000003 share the reply flag.
     */
    public static boolean isColumnRedDot(Column column, ReaderApplication readerApplication) {
        if (column == null) {
            return false;
        }
        boolean flag = false;
        switch (column.getColumnStyleIndex()) {
            case 218:
                flag = hasAnyRedDot(readerApplication); //任何一项有角标都显示一个红点。
                break;
            case 301:
                flag = hasNewMessage(readerApplication) || hasDiscussReplyRedDot(readerApplication);
                break;
            case 314:
                flag = hasEntryRedDot(readerApplication);
                break;
            case 312:
            case 1000003:
                flag = hasDiscussReplyRedDot(readerApplication);
                break;
            case 311:
                flag = hasQaRedDot(readerApplication);
                break;
            case 310:
                flag = hasSubjectQaRedDot(readerApplication);
                break;
        }
        return flag;
    }

    /**
     * Stops at the first flag that is set, so later readers are skipped. Each reader reloads the
     * cache, so the order changes only how many reads happen, never the result.
     */
    private static boolean hasAnyRedDot(ReaderApplication readerApplication) {
        if (hasEntryRedDot(readerApplication)) return true;
        if (hasQaRedDot(readerApplication)) return true;
        if (hasDiscussReplyRedDot(readerApplication)) return true;
        if (hasNewMessage(readerApplication)) return true;
        if (hasSubjectQaRedDot(readerApplication)) return true;

        return false;
    }

    /**
     * A missing cache entry leaves json null, and the resulting exception is caught here, so
     * absence reads as false. The qa, discussReplay and entry readers below follow the same
     * pattern.
     */
    private static boolean hasSubjectQaRedDot(ReaderApplication readerApplication) {
        CacheManager cacheManager = CacheManager.getInstance(readerApplication);
        boolean subjectQA = false;
        try {
            JSONObject json = cacheManager.getJson("reddot");
            subjectQA = json.optBoolean("subjectQA", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjectQA;
    }

    public static boolean hasNewMessage(ReaderApplication readerApplication) {
        boolean flag = false;
        CacheManager cacheManager = CacheManager.getInstance(readerApplication);
        JSONObject jsonObject = cacheManager.getJson("reddot");
        if (jsonObject != null) {
            // optLong yields 0 when the key is absent, and a time of 0 is never after the epoch
            // default below, so no dot is shown.
            long msgTime = jsonObject.optLong("messageTime");
            try {
                // clearRedDot writes this value for style 301 as a millisecond string. Example: a
                // messageTime of 2000 with a stored click time of 1500 gives true; after a new
                // click stored as 2500, the same message gives false.
                String beforeTimeStr = cacheManager.getString("myMessageTreeClickedTime");
                Date beforeTime = new Date(0);
                Date messageTime = new Date(0);
                // A blank or unparseable click time leaves beforeTime at the epoch, so any
                // positive message time counts as new.
                try {
                    if (!StringUtils.isBlank(beforeTimeStr)) {
                        beforeTime = new Date(Long.parseLong(beforeTimeStr));
                    }
                    messageTime = new Date(msgTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (messageTime.after(beforeTime)) {
                    flag = true;
                }
            } catch (Exception e) {
                LogUtil.error("" + e.toString());
            }
        }
        return flag;
    }

    public static boolean hasQaRedDot(ReaderApplication readerApplication) {
        CacheManager cacheManager = CacheManager.getInstance(readerApplication);
        boolean hasQA = false;
        try {
            JSONObject json = cacheManager.getJson("reddot");
            hasQA = json.optBoolean("qa", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasQA;
    }

    public static boolean hasDiscussReplyRedDot(ReaderApplication readerApplication) {
        CacheManager cacheManager = CacheManager.getInstance(readerApplication);
        boolean discussReplay = false;
        try {
            JSONObject json = cacheManager.getJson("reddot");
            // The key is spelled discussReplay both here and in clearRedDot. Renaming it in only
            // one place would leave the dot impossible to clear.
            discussReplay = json.optBoolean("discussReplay", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discussReplay;
    }

    public static boolean hasEntryRedDot(ReaderApplication readerApplication) {
        CacheManager cacheManager = CacheManager.getInstance(readerApplication);
        boolean entry = false;
        try {
            JSONObject json = cacheManager.getJson("reddot");
            entry = json.optBoolean("entry", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }


    /**
     * Only styles 301, 314, 303, 311 and 310 change a flag and send a report. Any other style
     * still rewrites the unchanged object and posts the event. A missing cache entry is replaced
     * by an empty object so the put calls have a target.
     */
    public static void clearRedDot(ReaderApplication application, Column column) {
        CacheManager cacheManager = CacheManager.getInstance(application);
        try {
            JSONObject json = cacheManager.getJson("reddot");
            if (json == null) {
                json = new JSONObject();
            }
            // Type values sent with each clear: 0 for styles 301 and 303, 3 for 314, 2 for 311 and
            // 1 for 310.
            switch (column.getColumnStyleIndex()) {

                // Storing the current time makes hasNewMessage return false until a later
                // messageTime arrives. Clearing the reply flag as well turns both halves of style
                // 301's combined check false.
                case 301:
                    //点击后以当前的系统时间为准。
                    cacheManager.putString("myMessageTreeClickedTime", "" + new java.util.Date().getTime()); //记录最后点击的时间。
                    json.put("discussReplay", false);//点击消息中心把评论的角标也重置了。
                    reportRead(application, 0);
                    break;
                case 314:
                    json.put("entry", false);
                    reportRead(application, 3);
                    break;
                case 303:
                    json.put("discussReplay", false);
                    reportRead(application, 0);
                    break;

                case 311:
                    json.put("qa", false);
                    reportRead(application, 2);
                    break;
                case 310:
                    json.put("subjectQA", false);
                    reportRead(application, 1);
                    break;
            }
            // The object is written back before the event is posted, so a listener that reads the
            // cache when the event arrives sees the cleared flag.
            cacheManager.putJson("reddot", json);
            EventBus.getDefault().post(new MemberSession.EmptyHolderFour());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET to globalAddressCopy plus "read", with siteID and type, adding userID only when
     * getAccount returns an account. The callbacks are empty, so success or failure changes
     * nothing locally, and the cached flags are already cleared before the request goes out.
     */
    public static void reportRead(ReaderApplication application, int type) {
        Account account = application.getAccount();
        StringBuffer url = new StringBuffer();
        url.append(application.globalAddressCopy).append("read");
        url.append("?siteID=").append(ReaderApplication.siteId);
        url.append("&type=").append(type);

        if (account != null) {
            url.append("&userID=").append(account.getMember().getUid());
        }

        NetworkClient.getInstance().get(url.toString(), new EpaperCallback() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onError(Object responseObj) {
            }

            @Override
            public void onStart() {
            }
        });
    }


}
