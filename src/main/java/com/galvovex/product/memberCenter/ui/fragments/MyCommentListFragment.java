/*
 * Lists the member's comments, or the replies to them, page by page. createPresenter's loadPage
 * decides which list to load from the "column" extra of the hosting activity's intent and sends
 * the member's uid to MemberCenterService. CommentAdapter draws each MyComment.ListEntity held in
 * dataList. A tap on a row opens NewsDetailActivity for the comment's article, with the article id
 * and title passed in a Bundle.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.MyComment;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.FragmentFactory;

import java.util.List;

/**
 * 我的评论: the logged-in member's comments ("myDiscuss"), or opened from 回复我的 the replies to
 * them ("myDiscussReply"), newest first. A tap opens the commented article.
 */
public class MyCommentListFragment extends BaseListFragment {

    @Override
    protected BaseAdapter createAdapter() {
        // Built over dataList, the list that the loaded pages fill.
        return new CommentAdapter(appContext, dataList);
    }

    @Override
    protected ListPresenter createPresenter() {
        return new ListPresenter(this) {
            @Override
            protected void loadPage(final int page) {
                Account account = readApp != null ? readApp.getAccount() : null;
                // With no logged-in member the page is finished with no items and no request is
                // made.
                if (account == null || account.getMember() == null) {
                    onPageLoaded(page, null);
                    return;
                }
                // opened for 回复我的 (312), the replies to the member's comments ("myDiscussReply")
                Column entry = getActivity() == null ? null : (Column) getActivity().getIntent().getSerializableExtra("column");
                if (entry != null && entry.getColumnStyleIndex() == FragmentFactory.STYLE_MY_REPLY) {
                    // The replies list goes through loadMyQa; like the comments call, it is paged
                    // and answers through pageCallback(page).
                    MemberCenterService.getInstance().loadMyQa(page, account.getMember().getUid(), pageCallback(page));
                    return;
                }
                MemberCenterService.getInstance().loadMyComments(page, account.getMember().getUid(), pageCallback(page));
            }
        };
    }

    @Override
    protected int getEmptyIconRes() {
        return R.drawable.empty_collect;
    }

    @Override
    public String getEmptyText() {
        return "暂时没有评论";
    }

    /** One row per comment: the comment, its time and the article's title. */
    class CommentAdapter extends BaseAdapter {
        private final Context context;
        /**
         * The adapter never replaces this list; it shows whatever the list holds at each redraw.
         */
        private final List<MyComment.ListEntity> items;

        CommentAdapter(Context context, List<MyComment.ListEntity> items) {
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
            // A recycled row is reused as it is, so every field and the click listener are set
            // again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_comment, parent, false);
            }
            final MyComment.ListEntity comment = items.get(position);
            ((TextView) convertView.findViewById(R.id.my_comment_content)).setText(comment.getContent());
            ((TextView) convertView.findViewById(R.id.my_comment_time)).setText(
                    comment.getCreated() == null ? "" : DateUtil.formatTime(comment.getCreated()));
            ((TextView) convertView.findViewById(R.id.my_comment_topic)).setText(comment.getTopic());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment without a positive article id has no article to open, so the tap
                    // is ignored.
                    if (comment.getArticleID() <= 0) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // A fixed column id of -1 is sent; the article itself is chosen by news_id.
                    bundle.putInt("column_id", -1);
                    bundle.putInt("news_id", comment.getArticleID());
                    bundle.putString("theTitle", comment.getTopic());
                    bundle.putBoolean("isPdf", false);
                    bundle.putString("casNames", "我的评论");
                    Intent intent = new Intent(context, NewsDetailService.NewsDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
