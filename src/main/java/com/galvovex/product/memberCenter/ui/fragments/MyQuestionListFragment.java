/*
 * Lists the member's questions. loadPage asks MemberCenterService for PAGE_SIZE items starting at
 * page * PAGE_SIZE. The raw string reply is turned into field maps by parseQuestions, and the
 * result, or a failure, goes back to the list through onPageLoaded or onPageFailed.
 * QuestionAdapter then draws each map's title, answerer and publish time. Unlike the other member
 * lists, this one reads a JSON text reply instead of typed beans and uses its own EpaperCallback
 * instead of pageCallback.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.presenter.ListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的提问: the questions the logged-in member asked ("myQuestion", 20 a page), each with its title
 * and who answered it.
 */
public class MyQuestionListFragment extends BaseListFragment {

    /**
     * Items per page; the offset sent is page * 20, so for example page 2 is sent as start 40.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    protected BaseAdapter createAdapter() {
        return new QuestionAdapter(appContext, dataList);
    }

    @Override
    protected ListPresenter createPresenter() {
        return new ListPresenter(this) {
            @Override
            protected void loadPage(final int page) {
                Account account = readApp != null ? readApp.getAccount() : null;
                // With no member there is no request, and the page completes with no items.
                if (account == null || account.getMember() == null) {
                    onPageLoaded(page, null);
                    return;
                }
                // myQuestion?siteID=&userID=&start=&count=20&lastFileId=: start is the offset of the
                // page; lastFileId is not needed with an offset.
                MemberCenterService.getInstance().loadMyQuestions(page * PAGE_SIZE, account.getMember().getUid(), 0,
                        new EpaperCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(Object body) {
                                // The cast assumes the service delivers the reply as text; a body
                                // of any other type throws ClassCastException here.
                                onPageLoaded(page, parseQuestions((String) body));
                            }

                            @Override
                            public void onError(Object error) {
                                // A failure carries no items, and the error object itself is not
                                // passed on.
                                onPageFailed(page, null);
                            }
                        }, String.valueOf(ReaderApplication.siteId));
            }
        };
    }

    /**
     * The questions of a reply ({"list":[...]} or {"data":{"list":[...]}}) as field maps; an
     * unreadable reply gives none.
     */
    static List<HashMap<String, String>> parseQuestions(String body) {
        // A list is always returned, never null, so the caller can hand the result straight to
        // onPageLoaded.
        List<HashMap<String, String>> questions = new ArrayList<>();
        // A body that is not a JSON object, null included, throws in the constructor and lands in
        // the catch. Because that happens before the loop, the result is then empty.
        try {
            JSONObject json = new JSONObject(body);
            JSONArray list = json.optJSONArray("list");
            // The nested data.list is used only when there is no top-level list; for example
            // {"data":{"list":[{...}]}} still yields one question.
            if (list == null && json.optJSONObject("data") != null) {
                list = json.optJSONObject("data").optJSONArray("list");
            }
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Entries that are not objects are skipped instead of ending the parse.
                    if (item == null) {
                        continue;
                    }
                    HashMap<String, String> question = new HashMap<>();
                    // optString gives "" for a missing field, so every map holds all four keys
                    // with non-null values.
                    question.put("fileId", item.optString("fileId"));
                    question.put("title", item.optString("title"));
                    question.put("answerer", item.optString("answerer"));
                    question.put("publishTime", item.optString("publishTime"));
                    questions.add(question);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }

    @Override
    protected int getEmptyIconRes() {
        return R.drawable.empty_collect;
    }

    @Override
    public String getEmptyText() {
        return "暂时没有提问";
    }

    /**
     * One row per question map; a field that was missing in the reply shows as empty text.
     */
    class QuestionAdapter extends BaseAdapter {
        private final Context context;
        private final List<HashMap<String, String>> items;

        QuestionAdapter(Context context, List<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_question, parent, false);
            }
            HashMap<String, String> question = items.get(position);
            ((TextView) convertView.findViewById(R.id.my_question_title)).setText(question.get("title"));
            String answerer = question.get("answerer");
            TextView answererView = (TextView) convertView.findViewById(R.id.my_question_answerer);
            // An empty answerer means no reply yet and shows 待回复; otherwise the name gets a
            // prefix, so for example "editor" shows as 回复：editor.
            answererView.setText(TextUtils.isEmpty(answerer) ? "待回复" : "回复：" + answerer);
            ((TextView) convertView.findViewById(R.id.my_question_time)).setText(question.get("publishTime"));
            return convertView;
        }
    }
}
