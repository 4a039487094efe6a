/*
 * Binds a list of question-and-answer beans into RecyclerView rows, each showing a question, its
 * answer, both authors' photos, a praise count and a comment count. Whether an item counts as
 * already praised comes from a local CommentPraiseProvider lookup by the item's filed id, and that
 * decides which of the two praise buttons is visible. Tapping praise posts an event to the server.
 * On a "true" reply the adapter raises the count on the bean itself, swaps the buttons and records
 * the praise in the provider, so later rebinds show the praised state. Tapping the comment button
 * opens CommentActivity for that item.
 */
package com.galvovex.product.question.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.provider.CommentPraiseProvider;
import com.galvovex.product.question.bean.QuestionAnwserBean;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.util.HashMap;
import java.util.List;

public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.QuestionViewHolder> {

    private String logTag = "QuestionAnwserAdapter";
    /**
     * 数据源
     */
    private List<QuestionAnwserBean> questions;
    private Context context;
    /**
     * Forwarded unchanged to CommentActivity by openComment; the adapter itself never reads it.
     */
    private int discussClosed;
    /**
     * Local record of praises already made; it is read on every bind and written after a
     * successful praise, so it decides whether the praised state is shown.
     */
    private final CommentPraiseProvider praiseProvider;
    /**
     * Sent as userID with each praise request.
     */
    private String userId;

    public QuestionAnswerAdapter(Context context, List<QuestionAnwserBean> questions, String userId, int discussClosed) {
        this.context = context;
        // The list is kept by reference, so praise counts written later go back into the caller's
        // own beans.
        this.questions = questions;
        this.userId = userId;
        this.discussClosed = discussClosed;
        praiseProvider = new CommentPraiseProvider(context);
    }

    public static class QuestionViewHolder
            extends RecyclerView.ViewHolder {

        public ImageView questionAuthorPhoto;
        public TextView questionTitle;
        public TextView questionAuthor;
        public TextView questionTime;

        public ImageView answererPhoto;
        public TextView answerer;
        public TextView answerTime;
        public TextView answerTitle;

        public ImageView praiseButton;
        public ImageView cancelPraiseButton;
        public TextView praiseCount;
        public ImageView commentButton;
        public TextView commentCount;

        /**
         * Looks up every child view once per holder so that binding doesn't repeat findViewById;
         * the ids must exist in question_answer_list_item.
         */
        public QuestionViewHolder(View v) {
            super(v);

            questionTitle = (TextView) v.findViewById(R.id.q_user_title);
            questionAuthor = (TextView) v.findViewById(R.id.q_user_name);
            questionTime = (TextView) v.findViewById(R.id.q_user_time);
            questionAuthorPhoto = (ImageView) v.findViewById(R.id.q_user_photo);

            answerTitle = (TextView) v.findViewById(R.id.a_user_title);
            answerer = (TextView) v.findViewById(R.id.a_user_name);
            answerTime = (TextView) v.findViewById(R.id.a_user_time);
            answererPhoto = (ImageView) v.findViewById(R.id.a_user_photo);
            praiseCount = (TextView) v.findViewById(R.id.a_prise_count);
            praiseButton = (ImageView) v.findViewById(R.id.a_prise_btn);
            cancelPraiseButton = (ImageView) v.findViewById(R.id.a_prise_cancle_btn);
            commentCount = (TextView) v.findViewById(R.id.q_comment_count);
            commentButton = (ImageView) v.findViewById(R.id.q_comment_btn);
        }
    }

    /**
     * 用与创建ViewHolder
     */
    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // RecyclerView passes the view type here, not a position; with no getItemViewType override
        // it is 0.
        LogUtil.d("onCreateViewHolder:position " + position);
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.question_answer_list_item, viewGroup, false);
        return new QuestionViewHolder(itemView);
    }

    /**
     * 将数据与相应的ViewHolder绑定
     */
    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, int position) {
        LogUtil.d("onBindViewHolder:position " + position);
        // The bean is captured final so the click listeners below act on this item; praise updates
        // change it in place.
        final QuestionAnwserBean item = questions.get(position);
        //问题
        holder.questionTime.setText(item.getDisplayTime());
        holder.questionTitle.setText(item.getQuestion());
        holder.questionAuthor.setText(item.getAuthor());
        // The question photo is set only when the author name is non-empty, though the URL loaded
        // is getAuthorIcon; when the name is empty the ImageView is left as it was.
        if (!StringUtils2.isEmpty(item.getAuthor())) {
            // On Wi-Fi the icon is loaded through Glide. On a non-Wi-Fi connection only the
            // default userphoto is shown, to save data. With no connection Glide is still asked,
            // and DiskCacheStrategy.ALL lets an earlier cached copy appear, with the placeholder
            // shown meanwhile.
            if (ReaderApplication.getInstance().connStateHelper.connState && ReaderApplication.getInstance().connStateHelper.isWifi) {
                Glide.with(context).load(item.getAuthorIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.userphoto).into(holder.questionAuthorPhoto);
            } else if (ReaderApplication.getInstance().connStateHelper.connState) {
                holder.questionAuthorPhoto.setImageResource(R.drawable.userphoto);

            } else {
                Glide.with(context).load(item.getAuthorIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.userphoto).into(holder.questionAuthorPhoto);
            }
        }
        //回答
        int praiseCount;
        // A non-null record means this item was already praised, so the cancel button shows and
        // the praise button is hidden, keeping exactly one of the two visible. Both branches take
        // the count from the bean; the stored praise doesn't change it.
        if (praiseProvider.findPraise(item.getFiledId()) != null) {
            holder.praiseButton.setVisibility(View.GONE);
            holder.cancelPraiseButton.setVisibility(View.VISIBLE);
            praiseCount = item.getPariseCount();
        } else {
            holder.praiseButton.setVisibility(View.VISIBLE);
            holder.cancelPraiseButton.setVisibility(View.GONE);
            praiseCount = item.getPariseCount();
        }
        holder.answerTime.setText(item.getAnswerTime());
        holder.answerTitle.setText(item.getAnswer());
        holder.answerer.setText(item.getAnswerer());

        // Applies the same three-way network rule as the question photo, keyed here on the
        // answerer icon URL itself being non-empty.
        if (!StringUtils2.isEmpty(item.getAnswererIcon())) {
            if (ReaderApplication.getInstance().connStateHelper.connState && ReaderApplication.getInstance().connStateHelper.isWifi) {
                Glide.with(context).load(item.getAnswererIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.userphoto).into(holder.answererPhoto);
            } else if (ReaderApplication.getInstance().connStateHelper.connState) {
                holder.answererPhoto.setImageResource(R.drawable.userphoto);
            } else {
                Glide.with(context).load(item.getAnswererIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.userphoto).into(holder.answererPhoto);
            }
        }
        // The counts are turned into strings first, because setText(int) would treat the number as
        // a string resource id.
        holder.praiseCount.setText("" + praiseCount);
        holder.commentCount.setText(item.getDiscussCount() + "");
        //设置跳到评论列表
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment(false, item);
            }
        });
        // Each rebind replaces this listener, so a tap acts on the item currently bound to the
        // holder.
        holder.praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible cancel button means the item is already praised, so only a toast is
                // shown and no request is sent.
                if (holder.cancelPraiseButton.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "您已经点过赞了！", Toast.LENGTH_SHORT).show();
                } else {
                    // Posts the filed id, the user ids and the site id to the event endpoint; the
                    // reply is handled in the callback below.
                    NetworkClient.getInstance().post(getPraiseUrl(),
                            buildPraiseParams(userId, item.getFiledId() + ""), new EpaperCallback<String>() {
                                @Override
                                public void onSuccess(String m) {
                                    LogUtil.d("prise-onSuccess:" + m);
                                    // Only the exact body "true" counts as success; any other body
                                    // shows the retry toast. Example: a count of 5 becomes 6, is
                                    // stored on the bean so later binds show 6, and the buttons
                                    // swap to the praised state.
                                    if (m.equals("true")) {
                                        int praiseCount = 0;
                                        praiseCount = item.getPariseCount() + 1;
                                        item.setPariseCount(praiseCount);
                                        holder.praiseCount.setText(praiseCount + "");
                                        if (holder.praiseCount != null) {
                                            holder.praiseButton.setVisibility(View.GONE);
                                            holder.cancelPraiseButton.setVisibility(View.VISIBLE);
                                        }
                                        // Recording the bean here makes findPraise non-null on
                                        // later binds, so the row stays praised after it is
                                        // recycled.
                                        praiseProvider.addPraise(item);
                                    } else {
                                        Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    LogUtil.d("prise-onFail-0:" + msg);
                                    Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onStart() {
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        int position = 0;
        if (questions == null)
            position = 0;
        else
            position = questions.size();
        LogUtil.d("getItemCount:position " + position);
        return position;
    }

    /**
     * Puts the item's filed id as newsid, the question as title and the answerer icon as imageUrl,
     * together with isInput and the discussClosed value given at construction. The remaining
     * extras are fixed: sourceType "4", source 4, type 0 and isPdf false.
     */
    public void openComment(boolean isInput, QuestionAnwserBean questionInfo) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInput", isInput);
        bundle.putInt("newsid", questionInfo.getFiledId());
        bundle.putString("sourceType", "4");
        bundle.putInt("source", 4);
        bundle.putInt("type", 0);
        bundle.putString("imageUrl", questionInfo.getAnswererIcon());
        bundle.putString("title", questionInfo.getQuestion());
        bundle.putBoolean("isPdf", false);
        bundle.putInt("discussClosed", discussClosed);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    private String getPraiseUrl() {
        // The endpoint is the app_global_address string resource with "event" appended, read again
        // on each tap.
        String priseUrl = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address) + "event";
        LogUtil.i("priseUrl==" + priseUrl);
        return priseUrl;
    }

    /**
     * Builds the praise request body as a raw HashMap of string values; articleID is the filed id,
     * which the caller has already turned into a string.
     */
    private HashMap buildPraiseParams(String userID, String articleID) {
        HashMap params = new HashMap();
        params.put("id", articleID);
        params.put("type", "8");
        params.put("eventType", "1");//点赞
        params.put("userID", userID);
        // userOtherID and siteID are read from ReaderApplication globals at call time, not held by
        // the adapter.
        params.put("userOtherID", ReaderApplication.getInstance().userOtherId);
        params.put("siteID", String.valueOf(ReaderApplication.siteId + ""));
        LogUtil.i("priseMap==" + params);
        return params;
    }
}
