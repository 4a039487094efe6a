/*
 * Backs a ListView of article comments, where each row shows the author, text, time, avatar,
 * praise count, nested top replies and an image grid, with an optional loading footer row at the
 * end. getCount, getItem and getItemViewType treat the position just past the comment list as the
 * footer while footerVisible is set. getView binds a comment row through a ButterKnife ViewHolder
 * and places section headers using hotCount. It also wires click handlers that open the reply
 * list, send a praise request, start a reply through OnCommentChangeListener, open a hide popup,
 * or confirm deletion through CommentManager. Praise state is read from and saved to
 * CommentPraiseProvider, so a praised comment shows the filled icon whenever its row is bound
 * again.
 */
package com.galvovex.product.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.ImageGalleryActivity;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.ui.CommentReplyListActivity;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.adapter.ImageGridAdapter;
import com.galvovex.product.provider.CommentPraiseProvider;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.multiplechoicealbun.ui.NoScrollGridView;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.NewUIRoundImageView;
import com.galvovex.product.view.NonScrollListView;
import com.galvovex.product.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for comment rows and a trailing footer; the constructor stores the caller's comment list
 * by reference rather than copying it.
 */
public class CommentAdapter extends BaseAdapter {


    /**
     * Source of discussConfig, which supplies the default name and icon and the audit and
     * anonymous settings, and of the SharedPreferences that record praised ids.
     */
    private ReaderApplication app;
    private Context context;
    private String userId;
    /**
     * 点赞动画
     */
    private Animation praiseAnimation;
    /**
     * The constructor context cast to Activity, so a non-Activity context makes construction throw
     * ClassCastException; it is used for the login toast and the login screen.
     */
    private Activity activity;

    /**
     * Passed to showDeleteConfirm, which builds a new builder whenever this is null.
     */
    private CustomDialog.CustomDialogBuilder deleteDialog;
    /*进入页面的标题*/
    private String imageUrl;
    private String title;

    /**
     * 0 means commenting is open; any other value makes reply clicks show "禁止评论". The value is
     * also forwarded to CommentReplyListActivity.
     */
    private int discussClosed;

    private int sourceId;
    private OnCommentChangeListener replyListener;
    private ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Number of leading hot comments; row 0 gets the "热门评论" header when this is above 0, and the
     * row at this index gets "全部评论".
     */
    private int hotCount;
    private int allCommentsStart;

    /**
     * Local store of praised comment ids, checked on every bind to choose between the praise and
     * already-praised icons.
     */
    private CommentPraiseProvider praiseStore;

    private String commentTitle = "评论";
    private boolean isCommentsLoaded = false;
    /**
     * Reply clicks reach replyListener only while this is true.
     */
    private boolean replyEnabled = true;

    /**
     * Taken from discussConfig; when true, replying skips the login check and depends only on
     * discussClosed.
     */
    private boolean anonymousAllowed = false;
    /**
     * Taken from discussConfig; the value 2 blocks replies before any other check.
     */
    private int auditType = 0;

    //文章色调设置
    private String highlightColor = "#D24844";
    //置灰模式
    private boolean grayMode = false;

    /**
     * Row type ids; getItemViewType returns 1 for comments, 2 for the footer and 0 for a negative
     * position.
     */
    final int TYPE_COMMENT = 1;
    final int TYPE_FOOTER = 2;
    private boolean footerVisible = false;
    /**
     * Public and overwritten by every getItemViewType call, so it holds the type computed most
     * recently, which getView reads back.
     */
    public int viewType;

    /**
     * Performs deletions; its listener is the MessageView handed to the constructor.
     */
    private com.galvovex.product.comment.helper.CommentManager commentManager;

    public CommentAdapter(ReaderApplication reader, Context context, ArrayList<Comment> comments, int hotCount,
                          int cmsArticleId, String userId, OnCommentChangeListener replyListener,
                          String imageUrl, String title, int discussClosed, String highlightColor,
                          com.galvovex.product.comment.view.MessageView messageView) {
        this.activity = (Activity)context;
        this.app = reader;
        this.comments = comments;
        this.hotCount = hotCount;
        // allCommentsStart keeps the hotCount as passed, before the clamp below.
        this.allCommentsStart = hotCount;
        this.sourceId = cmsArticleId;
        this.context = context;
        // One provider per adapter, queried once per bind and written after each successful
        // praise.
        praiseStore = new CommentPraiseProvider(context);
        this.userId = userId;
        this.replyListener = replyListener;
        // A single Animation instance shared by all rows for the floating praise label.
        this.praiseAnimation = AnimationUtils.loadAnimation(context, R.anim.dianzan);
        // The hot section can't be longer than the list: hotCount 5 with only 3 comments becomes
        // 0, so row 0 gets the "全部评论" header instead of "热门评论".
        if (comments == null || comments.size() < hotCount) {
            this.hotCount = 0;
        }else {
            this.hotCount = hotCount;
        }


        this.imageUrl = imageUrl;
        this.title = title;

        this.discussClosed = discussClosed;

        this.highlightColor = highlightColor;
        //置灰模式
        if (ReaderApplication.getInstance().specialConfig.getTurnGray() == 1) {
            this.highlightColor = "#999999";
            grayMode = true;
        }
        // If the application or its discussConfig is null, the defaults stay: auditType 0 and no
        // anonymous replies.
        if(this.app != null && this.app.discussConfig != null){
            auditType = app.discussConfig.getAuditType();
            anonymousAllowed = app.discussConfig.isShowAnonymous();
        }

        // Created here so delete results go to the MessageView listener.
        commentManager = new com.galvovex.product.comment.helper.CommentManager();
        commentManager.setListener(messageView);
    }

    /**
     * Replaces the list contents in place and sets hotCount to 0, so afterwards no "热门评论" header
     * appears and row 0 shows "全部评论".
     */
    public void updateComments(ArrayList<Comment> comments, int hotCount) {
        this.comments.clear();
        this.comments.addAll(comments);
        this.allCommentsStart = hotCount;
        this.hotCount = 0;
        notifyDataSetChanged();
    }

    /**
     *
     * @param visible  设置底部是否需要显示正在加载的样式
     */
    public void setFooterVisible(boolean visible){
        // The footer shows the loading layout; toggling it changes getCount by one and redraws the
        // list.
        this.footerVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one slot for the footer, e.g. 10 comments with the footer shown give 11 rows.
        if(footerVisible){
            return comments.size()+1;
        }else{
            return comments.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the footer position so callers can tell it apart from a comment.
        if(footerVisible){
            if(position<comments.size()){
                return comments.get(position);
            }else{
                return null;
            }
        }else{
            return comments.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when comments are removed or reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position yields type 0, which getView treats as neither a comment nor a
        // footer.
        if (position<0){
            return 0;
        }
        if(footerVisible){
            if(position<comments.size()){
                viewType = TYPE_COMMENT;
            }else{
                viewType = TYPE_FOOTER;
            }
        }else{
            viewType = TYPE_COMMENT ;
        }

        return viewType;

    }

    @Override
    public View getView(final int position, View itemView, final ViewGroup parent) {
        View row = null;
        ViewHolder holder = null;
        // Stores the type in the shared viewType field as well as using it here.
        viewType= getItemViewType(position);
        // A recycled view with a tag is a comment row. It is reused only for comment positions; a
        // footer position discards it and inflates a fresh footer layout.
        if(itemView != null && itemView.getTag()!=null) {
            row = itemView;
            switch (viewType) {
                case TYPE_COMMENT:
                    holder =(ViewHolder)itemView.getTag();
                    break;
                case TYPE_FOOTER:
                    row = LayoutInflater.from(context).inflate(R.layout.newcomment_list_bottom, parent, false);
                    break;
            }
        }else {
            // Footer rows are never tagged, so a recycled footer also lands here and is inflated
            // again.
            switch (viewType) {
                case TYPE_COMMENT:
                    row = LayoutInflater.from(context).inflate(R.layout.xdkb_newcomment_list_item, parent, false);
                    holder = new ViewHolder(row);
                    row.setTag(holder);
                    break;
                case TYPE_FOOTER:
                    row = LayoutInflater.from(context).inflate(R.layout.newcomment_list_bottom, parent, false);
                    break;
                // For type 0 the passed view is returned as is, which may be null.
                default:
                    row = itemView;
                    break;
            }
        }
        // Binding only runs for comment rows; footer rows need no data.
        if(viewType ==TYPE_COMMENT && holder != null) {
            final ViewHolder viewHolder = holder;
            // Colours are set on every bind because a recycled row may carry state from another
            // comment.
            holder.moreReplyText.setTextColor(Color.parseColor(highlightColor));
            holder.dianzanTv.setTextColor(Color.parseColor(highlightColor));
            if (grayMode) {
                holder.newcommentGreatCancleImage.setColorFilter(DrawableUtil.getGrayFilter());
                holder.reply.setTextColor(Color.parseColor(highlightColor));
                holder.tipoffs.setTextColor(Color.parseColor(highlightColor));
            }
            final Comment comment = comments.get(position);

            if (ReaderApplication.getInstance().discussConfig != null) {
                ReaderApplication.getInstance().discussConfig.getHotDiscussConf();
            }


            // Builds the divider background in the highlight colour, which is gray in gray mode.
            Drawable drawable = DrawableUtil.createDrawable(Color.parseColor(highlightColor),0,0,
                    0,0,0);
            holder.splite_line.setBackgroundDrawable(drawable);

            // With hotCount 2, row 0 shows "热门评论", row 2 shows "全部评论" and every other row hides
            // the header; with hotCount 0, only row 0 matches, through the second branch.
            if (position == 0 && hotCount > 0) {
                holder.flCommentHead.setVisibility(View.VISIBLE);
                holder.commentListHeader.setText("热门评论");
            } else if (position == hotCount) {
                holder.flCommentHead.setVisibility(View.VISIBLE);
                holder.commentListHeader.setText("全部评论");
            } else {
                holder.flCommentHead.setVisibility(View.GONE);
            }

            // The delete option shows only when the signed-in userId equals the comment's user id
            // as a string; userId must be non-null here.
            if(userId.equals(""+comment.getUserID())){
                holder.deleteView.setVisibility(View.VISIBLE);
            }else{
                holder.deleteView.setVisibility(View.GONE);
            }

                // A userID of -100 takes the configured default name in place of the masked name.
                String nameStr = AppUtils.maskPhoneNumber(comment.getUserName());
                if (comment.getUserID() == -100){
                    if(app.discussConfig != null){
                        nameStr = app.discussConfig.getDefaultName();
                    }
                }

            // nameStr only decides whether to decode escape sequences; the text shown is always
            // taken from getUserName, decoded or raw.
            if (!TextUtils.isEmpty(comment.getUserName()) && nameStr.contains("\\")){
                holder.textNewcommentAuthor.setText(StringUtils2.decodeUnicode(comment.getUserName()));
            }else {
                holder.textNewcommentAuthor.setText(comment.getUserName());
            }

           // Names containing "官方回复" use the highlight colour; all others use gray.
           if(comment.getUserName().contains("官方回复")){
               holder.textNewcommentAuthor.setTextColor(Color.parseColor(highlightColor));
            }else{
               holder.textNewcommentAuthor.setTextColor(Color.parseColor("#999999"));
            }

            holder.textNewcommentContent.setText(comment.getContent());//设置文字内容
            //收起展开控件
            holder.moreReplyText.setVisibility(View.GONE);
            // A new ReplyCommentAdapter is built on every bind for the comment's top replies. Its
            // count callback hides the "more" link at one reply or fewer and the whole list at
            // zero.
            if (comment.getTopDiscuss() != null && comment.getTopDiscuss().getList() != null && comment.getTopDiscuss().getList().size() != 0) {
                holder.replyLv.setVisibility(View.VISIBLE);
                ReplyCommentAdapter replyAdapter = new ReplyCommentAdapter(context, app, comment,
                        comment.getTopDiscuss().getList(), userId, commentManager);

                replyAdapter.setCountListener(new ReplyCommentAdapter.OnCountChangeListener() {

                    @Override
                    public void onCountChanged(int count) {

                        if (count <= 1) {
                            viewHolder.moreReplyText.setVisibility(View.GONE);
                        }

                        if (count == 0) {
                            viewHolder.replyLv.setVisibility(View.GONE);
                        }
                    }
                });

                holder.replyLv.setAdapter(replyAdapter);
                LogUtil.debug("getTopDiscuss  getTopDiscuss-size:" + comment.getTopDiscuss().toString());
                //回复未全部显示时显示查看更多
                if (comment.getTopDiscuss().getList().size() < comment.getTopDiscuss().getTotalCount()) {
                    holder.moreReplyText.setVisibility(View.VISIBLE);
                    holder.moreReplyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full reply thread with the parent comment, its id, article
                            // id, source type and discussClosed flag, plus the page image and
                            // title.
                            Intent intent = new Intent(context, CommentReplyListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("parentComment", comment);
                            bundle.putInt("parentId", comment.getId());
                            bundle.putString("theNewsID", comment.getArticleId());
                            bundle.putInt("discussClosed", discussClosed);
                            bundle.putInt("source", comment.getSourceType());
                            bundle.putString("sourceType", comment.getSourceType() + "");
                            bundle.putInt("type", 0);

                            bundle.putString("imageUrl", imageUrl);
                            bundle.putString("title", title);

                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                holder.replyLv.setVisibility(View.GONE);
            }
            //留言回复，添加点击事件
            row.setOnClickListener(new View.OnClickListener() {//子部件的onclick在adapter的getview中设置

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentReplyListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parentComment", comment);
                    bundle.putInt("parentId", comment.getId());
                    bundle.putString("theNewsID", comment.getArticleId());
                    bundle.putInt("discussClosed", discussClosed);
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("title", title);
                    bundle.putInt("type", 0);

                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            //点赞区
            final int countPraise = comment.getCountPraise();

            //取数据库操作
            if (praiseStore.getPraise(comment.getId()) != null) {
                holder.newcommentGreatImage.setVisibility(View.GONE);
                holder.newcommentGreatCancleImage.setVisibility(View.VISIBLE);
            } else {
                holder.newcommentGreatImage.setVisibility(View.VISIBLE);
                holder.newcommentGreatCancleImage.setVisibility(View.GONE);
            }


            // A count of 0 or less shows an empty label rather than "0".
            if (countPraise > 0) {
                holder.newcommentGreatCount.setText(String.valueOf(countPraise));
            } else {
                holder.newcommentGreatCount.setText("");
            }

            holder.textNewcommentTime.setText(StringUtils2.formatTime(comment.getCreated()));// 设置时间

            // With a connection and Wi‑Fi, the avatar loads with the -100 default-icon swap. With
            // a connection but no Wi‑Fi, a local placeholder is used and nothing is fetched. With
            // no connection, the raw user icon URL is loaded.
            boolean st_cloudUrl = ReaderApplication.getInstance().connStateHelper.connState;
            boolean isCloudLogo = ReaderApplication.getInstance().connStateHelper.isWifi;
            if (st_cloudUrl) {
                if(isCloudLogo) {
                String iconUrl = comment.getUserIcon();
                // userID为-100时使用默认头像
                if (comment.getUserID() == -100){
                    if(app.discussConfig != null) {
                        iconUrl = app.discussConfig.getDefaultIconUrl();
                    }
                }
                // DiskCacheStrategy.NONE keeps avatars off the disk cache; the head placeholder
                // covers both loading and failure.
                Glide.with(context).load(iconUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.comment_icon_head).error(R.drawable.comment_icon_head).centerCrop().into(holder.newcommentUserPhoto);
                //置灰模式
                if(grayMode){
                    holder.newcommentUserPhoto.setImageGray(true);
                }
                 }else{
                    holder.newcommentUserPhoto.setImageResource(R.drawable.comment_icon_head);
                    //置灰模式
                    if(grayMode){
                        holder.newcommentUserPhoto.setImageGray(true);
                    }
                }

            } else {
                Glide.with(context).load(comment.getUserIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.comment_icon_head).error(R.drawable.comment_icon_head).centerCrop().into(holder.newcommentUserPhoto);
                //置灰模式
                if(grayMode){
                    holder.newcommentUserPhoto.setImageGray(true);
                }
            }

            // The animation is shared, so cancelling it on bind stops any label animation still
            // running from an earlier bind.
            if (praiseAnimation != null) {
                praiseAnimation.cancel();
            }

            holder.dianzanTv.setVisibility(View.GONE);

            holder.commentPriseFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled to block repeat taps while the request is in flight; each handled
                    // outcome below turns it back on.
                    viewHolder.commentPriseFl.setEnabled(false);
                    // The filled icon being visible means this comment is already praised, so no
                    // request is sent.
                    if (viewHolder.newcommentGreatCancleImage.getVisibility() == View.VISIBLE) {
                        Toast.makeText(context, "您已经点过赞了！", Toast.LENGTH_SHORT).show();
                        viewHolder.commentPriseFl.setEnabled(true);
                        return;
                    }
                    LogUtil.info("prise--0:");

                    // The praise request needs the user id and the comment id as a string.
                    HashMap<String, String> params = buildPraiseParams(userId, comment.getId() + "");
                    NetworkClient.getInstance().sendRequest(getPraiseUrl(), params, new EpaperCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.info("prise-onSuccess:" + result);
                            // The response data must parse as a JSON object whose "result" field
                            // is the string "true"; anything else shows the failure toast.
                            ResultBean object = ResultBean.objectFromData(result);
                            try {
                                JSONObject obj = new JSONObject(object.getData().toString());
                                String objectResult = obj.optString("result");
                                if (objectResult.equals("true")) {
                                    // Increments the count held in the Comment object, so a rebind
                                    // shows the new count without reloading.
                                    int count = comment.getCountPraise() + 1;
                                    comment.setCountPraise(count);
                                    if (viewHolder.newcommentGreatCount != null) {

                                        viewHolder.newcommentGreatImage.setVisibility(View.GONE);
                                        viewHolder.newcommentGreatCancleImage.setVisibility(View.VISIBLE);

                                        if (praiseAnimation != null) {
                                            praiseAnimation.cancel();
                                        }
                                        viewHolder.dianzanTv.setVisibility(View.VISIBLE);
                                        viewHolder.dianzanTv.startAnimation(praiseAnimation);
                                        viewHolder.newcommentGreatCount.setText(count + "");

                                        // new Handler() binds to the Looper of the thread running
                                        // onSuccess. The floating label is hidden again 1000 ms
                                        // after it appears.
                                        Handler mainHandler = new Handler();
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.dianzanTv.setVisibility(View.GONE);
                                            }
                                        }, 1000);
                                    }

                                    //记录已点赞的评论id
                                    SharedPreferences sp = app.getSharedPreferences("SignMsg", 0);
                                    String oldData = sp.getString("SignMsg", "");
                                    String newData = oldData + "&" + comment.getId();
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("SignMsg", newData);
                                    editor.commit();

                                    // Saving to the provider is what makes later binds show the
                                    // already-praised icon.
                                    praiseStore.savePraise(comment);
                                } else {
                                    Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                                viewHolder.commentPriseFl.setEnabled(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                                viewHolder.commentPriseFl.setEnabled(true);
                            }

                        }

                        @Override
                        public void onError(String result) {
                            LogUtil.info("prise-onFail-0:" + result);
                            Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                            viewHolder.commentPriseFl.setEnabled(true);
                        }

                        @Override
                        public void onStart() {

                        }
                    });


                }
            });

            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // auditType 2 blocks every reply before any login or open check.
                    if(auditType == 2){
                       String noMsg = "禁止评论";
                       ToastUtil.showShort(context,noMsg);
                       return;
                    }
                    //跟评按钮
                    // 是否允许匿名评论
                    if (anonymousAllowed) {
                        // 服务器允许不登陆发表评论
                        if (discussClosed == 0) {// 开启评论
                            if(replyEnabled) {

                                replyListener.onChanged(comment);
                            }
                        } else {// 关闭评论
                            String noMsg = "禁止评论";
                            ToastUtil.showShort(context,noMsg );
                        }
                    } else {
                        // 服务器不允许不登陆发表评论
                        if (ReaderApplication.isLogin) {// 已登录
                            if (discussClosed == 0) {// 开启评论
                                if(replyEnabled) {
                                    replyListener.onChanged(comment);
                                }
                            } else {// 关闭评论
                               String noMsg = "禁止评论";
                                ToastUtil.showShort(context,noMsg );
                            }
                        } else {// 未登录
                            // Not logged in: shows a prompt and opens the login screen instead of
                            // replying.
                            String noMsg = "请先登录";
                            ToastUtil.showShort(activity,noMsg );
                            Intent intent = new Intent(activity, NewLoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                }
            });

            holder.tipoffs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the hide popup for this comment. Its callback removes the first
                    // comment with the hidden id from the shared list and redraws.
                    HideCommentPopup hideCommentPopup = new HideCommentPopup(context, parent, comment.id, comment.getArticleID(),0);
                    hideCommentPopup.setListener(new HideCommentPopup.OnCommentHiddenListener() {
                        @Override
                        public void onCommentHidden(int id) {
                            ArrayList<Comment> tempComments = comments;
                            for (int i = 0; i < tempComments.size(); i++) {
                                if (tempComments.get(i).getId() == id) {
                                    comments.remove(tempComments.get(i));
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            });

            // Visible only for the author, as set above.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirm(context, deleteDialog, comment);
                }
            });

            // Lays out attachments in at most 3 columns: 2 images give 2 columns at ratio 1.5, 5
            // images give 3 columns at ratio 1. getAttachments must be non-null.
            ArrayList<Comment.Attachment> attachments = comment.getAttachments();
            final ArrayList<String> imageUrls = new ArrayList<>();
            int column = attachments.size()<3? attachments.size():3;
            float ratio = attachments.size() < 3?1.5f:1f;

            for(int i = 0;i<attachments.size();i++){
                imageUrls.add(attachments.get(i).url);
            }
            holder.imgGrid.setNumColumns(column);
            holder.imgGrid.setAdapter(new ImageGridAdapter(context,imageUrls, ratio));

            holder.imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Opens the gallery on the tapped image, passing all of this comment's URLs.
                    Intent intent = new Intent(context, ImageGalleryActivity.class);
                    intent.putStringArrayListExtra("urls", imageUrls);
                    LogUtil.debug(""+imageUrls.size());
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }
        // Null only when the type is 0 and no view was passed in.
        return row;
    }

    /**
     * The praise endpoint is the global app address from resources with "event" appended.
     */
    private String getPraiseUrl() {
        String APP_URL = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);
        String send_data_interface = APP_URL + "event";
        return send_data_interface;
    }

    /**
     * Request body for a praise: comment id, type "1", eventType "1", and the user, alternate user
     * and site ids from the application.
     */
    private HashMap<String, String> buildPraiseParams(String userId, String commentId) {
        HashMap<String, String> p = new HashMap<>();
        p.put("id", commentId);
        p.put("type", 1 + "");
        p.put("eventType", "1");
        p.put("userID", userId);
        p.put("userOtherID", ReaderApplication.getInstance().userOtherId);
        p.put("siteID", String.valueOf(ReaderApplication.siteId));
        return p;
    }


    /**
     * Built once per inflated comment row and stored as its tag, so recycled rows skip view
     * lookups.
     */
    static class ViewHolder {
        @Bind(R.id.splite_line)
        View splite_line;
        @Bind(R.id.newcomment_user_photo)
        NewUIRoundImageView newcommentUserPhoto;
        @Bind(R.id.text_newcomment_author)
        TextView textNewcommentAuthor;
        @Bind(R.id.newcomment_great_cancle_image)
        ImageView newcommentGreatCancleImage;
        @Bind(R.id.newcomment_great_count)
        TextView newcommentGreatCount;
        @Bind(R.id.comment_prise_fl)
        FrameLayout commentPriseFl;
        @Bind(R.id.newcomment_great_image)
        ImageView newcommentGreatImage;
        @Bind(R.id.text_newcomment_content)
        TextView textNewcommentContent;
        @Bind(R.id.comment_list_header)
        TextView commentListHeader;
        @Bind(R.id.text_newcomment_time)
        TextView textNewcommentTime;
        @Bind(R.id.reply_lv)
        NonScrollListView replyLv;
        @Bind(R.id.more_reply_text)
        TextView moreReplyText;
        @Bind(R.id.text_reply)
        TextView reply;
        @Bind(R.id.text_tipoffs)
        TextView tipoffs;
        @Bind(R.id.comment_img_grid)
        NoScrollGridView imgGrid;
        @Bind(R.id.text_delete)
        TextView deleteView;
        @Bind(R.id.fl_comment_head)
        FrameLayout flCommentHead;
        @Bind(R.id.dianzan_tv)
        TextView dianzanTv;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Receives the Comment whose reply button passed the audit, login and open checks.
     */
    public interface OnCommentChangeListener {
        void onChanged(Object reply);
    }


    /**
     * Reuses the given builder or creates one, then shows a confirm dialog. Confirming wraps the
     * comment id in a one-element list for CommentManager.deleteComments; the row itself is not
     * removed here.
     */
    public void showDeleteConfirm(Context context, CustomDialog.CustomDialogBuilder deleteDialog, final Comment comm){
        CustomDialog.CustomDialogBuilder dialog = deleteDialog;

        if(dialog == null) {
            dialog = new CustomDialog.CustomDialogBuilder(context);
        }

        dialog.setMessage("确认删除此评论吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }

                ).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                ArrayList<Integer> msgIds = new ArrayList<>();
                msgIds.add(comm.getId());
                commentManager.deleteComments(msgIds);
            }
        });

        // Reassigns only the parameter, so the adapter's deleteDialog field is unchanged.
        deleteDialog = dialog;
        deleteDialog.create().show();
    }

}
