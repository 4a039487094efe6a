/*
 * Adapter for a live's comment list with two row types: comment rows and one trailing no-more row.
 * The host sets the list and the number of hot comments at its head. getView puts a section title
 * above the first hot comment and above the first latest one, and binds the reply and delete
 * buttons for each row. Replies go to the ReplyListener, and deletions are sent by a new
 * CommentManager that reports to the MessageView. setComments and setNoMore only store values, so
 * the host calls notifyDataSetChanged for the list to redraw.
 */
package com.galvovex.product.newsdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DateUtil;

import java.util.ArrayList;

/**
 * The comments of a live: the first hotCount comments are the hot ones, the rest the latest, and
 * a last row tells that there are no more. A comment can be replied to (ReplyListener), and the
 * user's own comments can be deleted (the result goes to the MessageView).
 */
public class LiveCommentAdapter extends BaseAdapter {

    /**
     * Values of getItemViewType; getViewTypeCount returns 2, so ListView keeps a separate recycle
     * pool for each type.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_NO_MORE = 1;

    /**
     * Asks the host to open the reply input for a comment.
     */
    public interface ReplyListener {
        void onChanged(Object comment);
    }

    private final Context context;
    private final MessageView messageView;
    private final ReplyListener replyListener;
    private final String themeColor;
    private final String userId;
    /**
     * Never null, because the constructor and setComments replace null with an empty list.
     */
    private ArrayList<Comment> comments;
    /**
     * Number of leading comments that are hot; 0 means every comment is a latest one.
     */
    private int hotCount = 0;
    /**
     * Shown in the latest-section title; setCommentCount redraws the list, while the other setters
     * do not.
     */
    private int commentCount;
    private boolean noMore = false;

    public LiveCommentAdapter(Context context, ArrayList<Comment> comments, MessageView messageView,
                              ReaderApplication app, String themeColor, String userId,
                              ReplyListener replyListener, String imageUrl, String title, int commentCount) {
        this.context = context;
        this.comments = comments != null ? comments : new ArrayList<Comment>();
        this.messageView = messageView;
        this.themeColor = themeColor;
        this.userId = userId;
        this.replyListener = replyListener;
        this.commentCount = commentCount;
    }

    /**
     * Stores only; the list changes on screen after notifyDataSetChanged.
     */
    public void setComments(ArrayList<Comment> comments, int hotCount) {
        this.comments = comments != null ? comments : new ArrayList<Comment>();
        this.hotCount = hotCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        notifyDataSetChanged();
    }

    /** True adds the "no more comments" row after the last comment. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public int getCount() {
        // The extra row appears only when there is at least one comment, e.g. 5 comments with
        // noMore give 6 rows, the last being the no-more row; 0 comments give 0 rows either way.
        return comments.size() + (noMore && comments.size() > 0 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the no-more row.
        return position < comments.size() ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < comments.size() ? TYPE_COMMENT : TYPE_NO_MORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The no-more row binds no data, so a recycled view is returned as it is.
        if (getItemViewType(position) == TYPE_NO_MORE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_comment_no_more, parent, false);
            }
            return convertView;
        }
        ViewHolder holder;
        // ViewHolder keeps the child views in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_comment_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = comments.get(position);

        // Section titles: above the first hot comment and above the first of the latest ones.
        if (position == 0 && hotCount > 0) {
            holder.section.setVisibility(View.VISIBLE);
            holder.section.setText(R.string.live_comment_hot);
        } else if (position == hotCount) {
            holder.section.setVisibility(View.VISIBLE);
            holder.section.setText(context.getString(R.string.live_comment_latest, commentCount));
        } else {
            holder.section.setVisibility(View.GONE);
        }

        holder.name.setText(AppUtils.maskPhoneNumber(comment.getUserName()));
        holder.time.setText(DateUtil.formatPublishTime(comment.getCreated()));
        holder.content.setText(comment.getContent());
        Comment.Info info = comment.getInfo();
        // Shows the reply-to line only for a comment whose parent id is above 0 and that has a
        // parent user name.
        if (info != null && info.parentId > 0 && !TextUtils.isEmpty(info.parentUser)) {
            holder.quote.setVisibility(View.VISIBLE);
            holder.quote.setText(context.getString(R.string.live_comment_reply_to, info.parentUser));
        } else {
            holder.quote.setVisibility(View.GONE);
        }
        Glide.with(context).load(comment.getUserIcon()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.comment_icon_head).error(R.drawable.comment_icon_head)
                .into(holder.avatar);

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // and the layout's colour then stays.
        try {
            holder.reply.setTextColor(Color.parseColor(themeColor));
        } catch (IllegalArgumentException e) {
            // keep the layout's colour
        }
        // Rebound on every bind, since a recycled row would otherwise reply to an earlier comment.
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onChanged(comment);
                }
            }
        });

        // An empty or "0" user id never matches, so a logged-out user sees no delete button;
        // otherwise the id must equal the comment's user id as text.
        boolean own = !TextUtils.isEmpty(userId) && !"0".equals(userId)
                && userId.equals(String.valueOf(comment.getUserID()));
        holder.delete.setVisibility(own ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new manager is made for each tap, and the result goes to messageView; the list
                // itself is not changed here.
                CommentManager manager = new CommentManager();
                manager.setListener(messageView);
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(comment.getId());
                manager.deleteComments(ids);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        final TextView section;
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView content;
        final TextView quote;
        final TextView reply;
        final TextView delete;

        ViewHolder(View view) {
            section = (TextView) view.findViewById(R.id.live_comment_section);
            avatar = (ImageView) view.findViewById(R.id.live_comment_avatar);
            name = (TextView) view.findViewById(R.id.live_comment_name);
            time = (TextView) view.findViewById(R.id.live_comment_time);
            content = (TextView) view.findViewById(R.id.live_comment_content);
            quote = (TextView) view.findViewById(R.id.live_comment_quote);
            reply = (TextView) view.findViewById(R.id.live_comment_reply);
            delete = (TextView) view.findViewById(R.id.live_comment_delete);
        }
    }
}
