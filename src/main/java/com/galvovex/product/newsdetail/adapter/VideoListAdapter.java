/*
 * Adapter for the list under a video article's player, with three row types in a fixed order.
 * Position 0 is the header, the next recommendList.size() rows are related articles, and the rest
 * are comments. getItem, getItemViewType and getView all use this arithmetic, so they have to
 * change together. The header shows the title, summary, text and the collect and share buttons;
 * related rows open their article by type, and comment rows match LiveCommentAdapter's comment row
 * with hot and latest section titles. The host pushes data through the setters and calls
 * notifyDataSetChanged itself, except after setCollectState, which redraws.
 */
package com.galvovex.product.newsdetail.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list under the player of a video article: a header with the title, summary, text and the
 * collect and share buttons; the related articles; then the hot and latest comments. A comment
 * can be replied to (ReplyActionListener) and the user's own comments deleted (the result goes to
 * the MessageView).
 */
public class VideoListAdapter extends BaseAdapter {

    /**
     * getViewTypeCount returns 3 to match these values.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RELATED = 1;
    private static final int TYPE_COMMENT = 2;

    /**
     * Asks the host to open the reply input for a comment.
     */
    public interface ReplyActionListener {
        void onReply(Object comment);
    }

    private final Activity context;
    private final int columnId;
    /**
     * Never null after the constructor or setRecommendList.
     */
    private ArrayList<HashMap<String, String>> recommendList;
    private ArrayList<Comment> comments;
    /**
     * Number of leading comments that are hot; it is compared with the comment index, not the list
     * position.
     */
    private int hotCount;
    private final MessageView messageView;
    private NewsDetailResponse newsDetail;
    private final int newsId;
    private final ReplyActionListener replyListener;
    private final String memberId;
    private final String uid;
    private final CollectView collectView;
    private final String imageUrl;
    private String title;
    private final NewsDetailPresenter presenter;
    private final String casNames;
    /**
     * Replaced by setColumnName and read only by share.
     */
    private String shareUrl;
    private int commentTotal;
    private String abstractText = "";
    private String contentText = "";
    /**
     * collected and collectType set the collect button's text and the type passed to addFavorite;
     * both come from setCollectState.
     */
    private boolean collected = false;
    private int collectType = 0;

    public VideoListAdapter(Activity context, int columnId, ArrayList<HashMap<String, String>> recommendList,
                            ArrayList<Comment> comments, int hotCount, MessageView messageView,
                            NewsDetailResponse newsDetail, int newsId, ReplyActionListener replyListener,
                            String memberId, String uid, CollectView collectView, String imageUrl, String title,
                            int discussClosed, NewsDetailPresenter presenter, String casNames, String shareUrl,
                            int commentTotal) {
        this.context = context;
        this.columnId = columnId;
        this.recommendList = recommendList != null ? recommendList : new ArrayList<HashMap<String, String>>();
        // A discussClosed of 1 starts with no comments; only the constructor checks it, and
        // updateComments takes any list as given.
        this.comments = discussClosed == 1 || comments == null ? new ArrayList<Comment>() : comments;
        this.hotCount = hotCount;
        this.messageView = messageView;
        this.newsId = newsId;
        this.replyListener = replyListener;
        this.memberId = memberId;
        this.uid = uid;
        this.collectView = collectView;
        this.imageUrl = imageUrl;
        this.title = title;
        this.presenter = presenter;
        this.casNames = casNames;
        this.shareUrl = shareUrl;
        this.commentTotal = commentTotal;
        // Runs after the fields are set, so a detail title can replace the title argument.
        setDetail(newsDetail);
    }

    /**
     * The title is replaced only by a non-empty detail title, and the passed one is kept
     * otherwise; the summary is reset from attAbstract each time, and is empty when that is null.
     * A null detail changes neither.
     */
    private void setDetail(NewsDetailResponse detail) {
        this.newsDetail = detail;
        if (detail != null) {
            if (!TextUtils.isEmpty(detail.title)) {
                title = detail.title;
            }
            abstractText = detail.attAbstract != null ? detail.attAbstract : "";
        }
    }

    /** Shows the collected state on the header's collect button. */
    public void setCollectState(boolean collected, String collectId, int collectType, boolean refresh) {
        // collectId and refresh are not stored; collected and collectType are, and the header
        // redraws.
        this.collected = collected;
        this.collectType = collectType;
        notifyDataSetChanged();
    }

    public void setRecommendList(ArrayList<HashMap<String, String>> recommendList) {
        this.recommendList = recommendList != null ? recommendList : new ArrayList<HashMap<String, String>>();
    }

    /** The link shared by the header's share button. */
    public void setColumnName(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * setDetail runs first, so the abstractText argument replaces the summary it took from the
     * detail.
     */
    public void updateNewsDetail(String abstractText, String contentText, NewsDetailResponse newsDetail) {
        setDetail(newsDetail);
        this.abstractText = abstractText != null ? abstractText : "";
        this.contentText = contentText != null ? contentText : "";
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    /**
     * Stores only; call notifyDataSetChanged to redraw.
     */
    public void updateComments(ArrayList<Comment> comments, int hotCount) {
        this.comments = comments != null ? comments : new ArrayList<Comment>();
        this.hotCount = hotCount;
    }

    @Override
    public int getCount() {
        // 2 related items and 4 comments give 7 rows: 0 is the header, 1 to 2 are related and 3 to
        // 6 are comments.
        return 1 + recommendList.size() + comments.size();
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return newsDetail;
        }
        // related is the index among related items; past their end it turns into a comment index,
        // e.g. with 2 related items, position 3 gives comment 0.
        int related = position - 1;
        if (related < recommendList.size()) {
            return recommendList.get(related);
        }
        return comments.get(related - recommendList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Uses the same split as getItem: a 0-based index after the header that is below the
        // related count is a related row.
        return position - 1 < recommendList.size() ? TYPE_RELATED : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                return getHeaderView(convertView, parent);
            case TYPE_RELATED:
                return getRelatedView(position - 1, convertView, parent);
            default:
                return getCommentView(position - 1 - recommendList.size(), convertView, parent);
        }
    }

    /**
     * There is no holder, so the child views are found again on each bind.
     */
    private View getHeaderView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.video_detail_header, parent, false);
        }
        TextView titleView = (TextView) view.findViewById(R.id.video_detail_title);
        TextView abstractView = (TextView) view.findViewById(R.id.video_detail_abstract);
        TextView contentView = (TextView) view.findViewById(R.id.video_detail_content);
        TextView collectView = (TextView) view.findViewById(R.id.video_detail_collect);
        TextView shareView = (TextView) view.findViewById(R.id.video_detail_share);
        TextView relatedTitle = (TextView) view.findViewById(R.id.video_detail_related_title);

        titleView.setText(title);
        abstractView.setText(abstractText);
        abstractView.setVisibility(TextUtils.isEmpty(abstractText) ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        // The related-articles heading sits in the header and is hidden when there are no related
        // items.
        relatedTitle.setVisibility(recommendList.isEmpty() ? View.GONE : View.VISIBLE);

        collectView.setText(collected ? R.string.video_detail_collected : R.string.video_detail_collect);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        return view;
    }

    /** Adds or removes the favorite; the result reaches the CollectView. */
    private void collect() {
        // An empty or "0" uid opens the login screen instead of sending the request.
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            context.startActivity(new Intent(context, NewLoginActivity.class));
            return;
        }
        // The CollectView hears the start before the request is made; the presenter's result
        // reaches it there too.
        if (collectView != null) {
            collectView.onCollectStart();
        }
        presenter.addFavorite(ReaderApplication.getInstance().globalAddress, imageUrl, uid,
                ReaderApplication.siteId, "0", newsId, collectType);
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title "A" and link "u" send "A u"; a null title sends only the link, and a null link
        // sends only the title and a space.
        intent.putExtra(Intent.EXTRA_TEXT, (title != null ? title + " " : "") + (shareUrl != null ? shareUrl : ""));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.video_detail_share)));
    }

    /**
     * index is already counted past the header.
     */
    private View getRelatedView(final int index, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.video_detail_related_item, parent, false);
        }
        final HashMap<String, String> item = recommendList.get(index);
        TextView titleView = (TextView) view.findViewById(R.id.video_related_title);
        TextView timeView = (TextView) view.findViewById(R.id.video_related_time);
        ImageView imageView = (ImageView) view.findViewById(R.id.video_related_image);
        titleView.setText(MapUtils.getString(item, "title"));
        timeView.setText(DateUtil.formatPublishTime(MapUtils.getString(item, "publishtime")));
        String pic = MapUtils.getString(item, "pic1");
        // Falls back to "imageUrl" when "pic1" is empty or missing.
        if (TextUtils.isEmpty(pic)) {
            pic = MapUtils.getString(item, "imageUrl");
        }
        Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.nflogo).error(R.drawable.nflogo).into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRelated(item);
            }
        });
        return view;
    }

    /** Opens a related article by its type, as the article detail screen does. */
    private void openRelated(HashMap<String, String> item) {
        // Types 4, 8 and 12 open LinkWebViewActivity with the item's URL; every other type opens
        // one of the detail screens below.
        int articleType = MapUtils.getInt(item, "articleType");
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        if (articleType == 4 || articleType == 8 || articleType == 12) {
            bundle.putString("URL", MapUtils.getString(item, "url"));
            bundle.putString("title", MapUtils.getString(item, "title"));
            bundle.putInt("theNewsID", MapUtils.getInt(item, "fileId"));
            bundle.putString("isHasShare", "true");
            intent.setClass(context, LinkWebViewActivity.class);
        } else {
            // An item column id of 0 or less falls back to this list's column.
            int colId = MapUtils.getInt(item, "colID");
            bundle.putInt("column_id", colId > 0 ? colId : columnId);
            bundle.putInt("news_id", MapUtils.getInt(item, "fileId"));
            bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));
            bundle.putString("casNames", casNames);
            // Type 2 opens DetailVideoActivity with the item's picture, type 1 opens
            // ImageViewActivity, and any other type opens NewsDetailActivity.
            if (articleType == 2) {
                bundle.putString("leftImageUrl", MapUtils.getString(item, "pic1"));
                intent.setClass(context, DetailVideoActivity.class);
            } else if (articleType == 1) {
                intent.setClass(context, ImageViewActivity.class);
            } else {
                intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
            }
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * index counts from the first comment; the row uses LiveCommentAdapter's layout and ids, so a
     * change there affects both lists.
     */
    private View getCommentView(int index, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.live_comment_list_item, parent, false);
        }
        final Comment comment = comments.get(index);
        TextView section = (TextView) view.findViewById(R.id.live_comment_section);
        // With hotCount 3 the hot title sits on comment 0 and the latest title, showing
        // commentTotal, on comment 3; hotCount 0 puts the latest title on comment 0.
        if (index == 0 && hotCount > 0) {
            section.setVisibility(View.VISIBLE);
            section.setText(R.string.live_comment_hot);
        } else if (index == hotCount) {
            section.setVisibility(View.VISIBLE);
            section.setText(context.getString(R.string.live_comment_latest, commentTotal));
        } else {
            section.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.live_comment_name)).setText(AppUtils.maskPhoneNumber(comment.getUserName()));
        ((TextView) view.findViewById(R.id.live_comment_time)).setText(DateUtil.formatPublishTime(comment.getCreated()));
        ((TextView) view.findViewById(R.id.live_comment_content)).setText(comment.getContent());
        TextView quote = (TextView) view.findViewById(R.id.live_comment_quote);
        Comment.Info info = comment.getInfo();
        // Shows the reply-to line only for a parent id above 0 with a parent user name.
        if (info != null && info.parentId > 0 && !TextUtils.isEmpty(info.parentUser)) {
            quote.setVisibility(View.VISIBLE);
            quote.setText(context.getString(R.string.live_comment_reply_to, info.parentUser));
        } else {
            quote.setVisibility(View.GONE);
        }
        Glide.with(context).load(comment.getUserIcon()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.comment_icon_head).error(R.drawable.comment_icon_head)
                .into((ImageView) view.findViewById(R.id.live_comment_avatar));
        // Rebound each time, so a recycled row replies to the comment it now shows.
        view.findViewById(R.id.live_comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReply(comment);
                }
            }
        });
        View delete = view.findViewById(R.id.live_comment_delete);
        // memberId, not uid, decides ownership; an empty or "0" memberId never matches.
        boolean own = !TextUtils.isEmpty(memberId) && !"0".equals(memberId)
                && memberId.equals(String.valueOf(comment.getUserID()));
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion result goes to messageView; the list is not changed here.
                CommentManager manager = new CommentManager();
                manager.setListener(messageView);
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(comment.getId());
                manager.deleteComments(ids);
            }
        });
        return view;
    }
}
