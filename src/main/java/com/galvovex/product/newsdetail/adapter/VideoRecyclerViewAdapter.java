/*
 * Shows recommendations and comments in one RecyclerView: the first recommends.size() positions
 * are recommendations (view type 22) and the rest are comments (type 24). Both kinds inflate the
 * same comment-item layout through inflater and are bound by ButterKnife when the holder is built,
 * and only the content text is filled in. inflater and recommends must be set before the list is
 * drawn.
 */
package com.galvovex.product.newsdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.newsdetail.bean.VideoRecommendBean;
import com.galvovex.product.view.NewUIRoundImageView;
import com.galvovex.product.view.NonScrollListView;

import java.util.List;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Comment indexes are shifted by recommends.size(), since the comments follow the
     * recommendations.
     */
    private List<Comment> comments;       // 文章评论
    private List<VideoRecommendBean> recommends;        // 推荐文章

    /**
     * Used by onCreateViewHolder to inflate both row kinds against the parent without attaching.
     */
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 22 gets a recommendation holder; any other type gets a comment holder over the same
        // layout.
        if(viewType == 22) // 文章推荐新闻列表
            return new ItemRecommendSViewHolder(inflater.inflate(R.layout.xdkb_newcomment_list_item,parent,false));
        return new ItemCommentViewHolder(inflater.inflate(R.layout.xdkb_newcomment_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class; with 3 recommendations, position 5 shows
        // comments.get(2).
        if(holder instanceof ItemRecommendSViewHolder) {
            ((ItemRecommendSViewHolder) holder).textNewcommentContent.setText(recommends.get(position).title);
        } else if (holder instanceof ItemCommentViewHolder) {
            ((ItemCommentViewHolder) holder).textNewcommentContent.setText(comments.get(position - recommends.size()).getContent());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below recommends.size() are recommendations; recommends must be non-null here.
        if(position < recommends.size()) {
            return 22;
        }
        return 24;
    }

    @Override
    public int getItemCount() {
        // Adds both list sizes and counts a null list as zero, so 3 recommendations and 4 comments
        // give 7 rows.
        int i = 0;
        if(recommends != null)
            i = i + recommends.size();
        if(comments != null)
            i = i + comments.size();
        return i;
    }

    /**
     * Holder for recommendation rows; ButterKnife fills the annotated fields from the comment-item
     * layout in the constructor.
     */
    public static class ItemRecommendSViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.newcomment_user_photo)
        NewUIRoundImageView newcommentUserPhoto;
        @Bind(R.id.text_newcomment_author)
        TextView textNewcommentAuthor;
        @Bind(R.id.text_newcomment_time)
        TextView textNewcommentTime;
        @Bind(R.id.text_newcomment_content)
        TextView textNewcommentContent;
        @Bind(R.id.reply_lv)
        NonScrollListView replyLv;
        @Bind(R.id.comment_list_header)
        TextView commentListHeader;
        @Bind(R.id.dianzan_tv)
        TextView dianzanTv;
        @Bind(R.id.newcomment_great_count)
        TextView newcommentGreatCount;
        @Bind(R.id.newcomment_great_image)
        ImageView newcommentGreatImage;
        @Bind(R.id.newcomment_great_cancle_image)
        ImageView newcommentGreatCancleImage;
        @Bind(R.id.comment_prise_fl)
        FrameLayout commentPriseFl;
        @Bind(R.id.more_reply_text)
        TextView moreReplyText;
        @Bind(R.id.fl_comment_head)
        FrameLayout flCommentHead;

        public ItemRecommendSViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for comment rows with the same bindings as the recommendation holder, kept as its own
     * class so that onBindViewHolder can tell the two apart.
     */
    public static class ItemCommentViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.newcomment_user_photo)
        NewUIRoundImageView newcommentUserPhoto;
        @Bind(R.id.text_newcomment_author)
        TextView textNewcommentAuthor;
        @Bind(R.id.text_newcomment_time)
        TextView textNewcommentTime;
        @Bind(R.id.text_newcomment_content)
        TextView textNewcommentContent;
        @Bind(R.id.reply_lv)
        NonScrollListView replyLv;
        @Bind(R.id.comment_list_header)
        TextView commentListHeader;
        @Bind(R.id.dianzan_tv)
        TextView dianzanTv;
        @Bind(R.id.newcomment_great_count)
        TextView newcommentGreatCount;
        @Bind(R.id.newcomment_great_image)
        ImageView newcommentGreatImage;
        @Bind(R.id.newcomment_great_cancle_image)
        ImageView newcommentGreatCancleImage;
        @Bind(R.id.comment_prise_fl)
        FrameLayout commentPriseFl;
        @Bind(R.id.more_reply_text)
        TextView moreReplyText;
        @Bind(R.id.fl_comment_head)
        FrameLayout flCommentHead;

        public ItemCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
