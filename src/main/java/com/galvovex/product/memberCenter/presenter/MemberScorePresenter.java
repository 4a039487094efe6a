/*
 * Two independent GET requests fill the score page, and each returns quietly when memberId is
 * blank or there is no application. dataOf unwraps every reply. The total goes straight to the
 * view. Today's counts are first written into the shared countMap, so the showRules call that
 * follows reads the new values. Errors on the total are ignored; errors on today's score still
 * call showRules.
 */
package com.galvovex.product.memberCenter.presenter;

import android.content.Context;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.view.MemberScoreView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The score page: the member's total score ("amuc/api/member/score?id=", data {"score":n}) and
 * today's score with the count of each scored event ("amuc/api/event/todayScore?id=&siteID=",
 * data {"score":n,"list":[{"type":t,"count":c},...]}, t being the event code of
 * TaskSubmitUtil: 2 login, 3 read, 4 subscribe, 5 collect, 6 share, 7 comment, 8 invite,
 * 9 invite code). The counts go to ReaderApplication.countMap, which the rule rows read.
 */
public class MemberScorePresenter {

    private final Context context;
    private final ReaderApplication application;
    /**
     * Null until attachView is called. Every callback checks it, and countMap is still updated
     * when there is no view.
     */
    private MemberScoreView view;

    public MemberScorePresenter(Context context, ReaderApplication application) {
        this.context = context;
        this.application = application;
    }

    public void attachView(MemberScoreView view) {
        this.view = view;
    }

    public void loadScore(String memberId) {
        if (StringUtils.isBlank(memberId) || application == null) {
            return;
        }
        // globalAddress is the prefix and the path has no leading slash, so globalAddress must end
        // with one. memberId is appended without URL encoding.
        String url = application.globalAddress + "amuc/api/member/score?id=" + memberId;
        NetworkClient.getInstance().get(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) {
                // optInt returns 0 when "score" is missing, so such a reply shows a total of 0.
                JSONObject data = dataOf(s);
                if (data != null && view != null) {
                    view.showScore(data.optInt("score"));
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    public void loadTodayScore(String memberId) {
        if (StringUtils.isBlank(memberId) || application == null) {
            return;
        }
        String url = application.globalAddress + "amuc/api/event/todayScore?id=" + memberId
                + "&siteID=" + ReaderApplication.siteId;
        NetworkClient.getInstance().get(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) {
                JSONObject data = dataOf(s);
                if (data != null) {
                    JSONArray list = data.optJSONArray("list");
                    if (list != null) {
                        // Each entry overwrites the count for its type, and types absent from this
                        // reply keep whatever countMap held before. Example: a list of
                        // [{"type":3,"count":2}] sets key 3 to 2 and leaves key 6 as it was.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item != null) {
                                application.countMap.put(item.optInt("type"), item.optInt("count"));
                            }
                        }
                    }
                    if (view != null) {
                        view.showTodayScore(data.optInt("score"));
                    }
                }
                // showRules runs even when the reply could not be read. When it could, it runs
                // after the counts were stored.
                if (view != null) {
                    view.showRules();
                }
            }

            @Override
            public void onError(String msg) {
                // The rules still show, with the counts known so far.
                if (view != null) {
                    view.showRules();
                }
            }
        });
    }

    /** The data object of a ResultBean reply, or null. */
    private static JSONObject dataOf(String s) {
        // Each of these ends as null: a blank reply, a bean without data, or data whose text is
        // not a JSON object. Parse failures are caught and printed and never reach the callback.
        if (StringUtils.isBlank(s)) {
            return null;
        }
        try {
            ResultBean rb = ResultBean.objectFromData(s);
            if (rb != null && rb.getData() != null) {
                return new JSONObject(rb.getData().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
