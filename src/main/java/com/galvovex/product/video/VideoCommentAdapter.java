/*
 * Feeds a list view with video comments: each row shows the author, time, text, attached images, a
 * praise button and nested replies, with an optional footer row after the last comment. The host
 * builds it with the comment list, a hot-comment count, thread and user identity and a
 * MessageView; refreshComments and setShowBottomItem then change the data and call
 * notifyDataSetChanged. getView binds one comment per row and wires its buttons: praise goes
 * through NetworkClient and is remembered in CommentPraiseProvider and shared preferences, replies
 * go to the OnCommentChangeListener, deletion goes through a CommentManager that reports to the
 * MessageView, and row taps open CommentReplyListActivity.
 */
package com.galvovex.product.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.adapter.ReplyCommentAdapter;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.ui.CommentReplyListActivity;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.comment.view.MessageView;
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
import com.galvovex.product.view.CustomDialog;
import com.galvovex.product.view.NewUIRoundImageView;
import com.galvovex.product.view.NonScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCommentAdapter extends BaseAdapter {

    /**
     * Held by reference: the constructor stores the caller's list, and refreshComments clears and
     * refills this same object, so the caller's list changes too.
     */
    private ArrayList<Comment> comments = new ArrayList();
    private String commentLabel = "评论";
    private boolean isSelectable = false;
    /**
     * Gates the reply action on top of the closed-discussion check; while false a reply tap does
     * nothing and shows no message.
     */
    private boolean commentEnabled = true;
    /**
     * Set from discussConfig.isShowAnonymous() in the constructor; when true the reply button
     * skips the login check.
     */
    private boolean isAnonymousShown = false;//是否允许匿名回复
    /**
     * Parsed with Color.parseColor for the praise effect text and official-reply author names; the
     * constructor replaces it with the passed theme color, or with gray when app-wide gray mode is
     * on.
     */
    private String highlightColor = "#D24844";
    /**
     * Set only in gray mode; then the praise icon and avatars are also drawn gray.
     */
    private boolean isGrayTheme = false;

    private boolean showBottomItem = false; //是否显示底部项
    /**
     * Number of leading rows that form the hot section; row 0 gets the hot header only when this
     * is above zero, and row hotCount gets the all-comments header.
     */
    private int hotCount;
    /**
     * Keeps the hot count as passed in, before the constructor's range check; refreshComments
     * overwrites it with its argument.
     */
    private int allCommentsIndex;

    /**
     * Zero means commenting is open; any other value blocks replies with a toast and is forwarded
     * to the reply list screen.
     */
    private int discussClosed;
    private Context context;
    /**
     * Compared as a string with each comment's numeric user ID to decide whether the delete link
     * shows, and sent as userID with praise requests.
     */
    private String currentUserId;
    private CommentAdapter.OnCommentChangeListener replyListener;
    private Activity activity;
    private int threadId ;
    private ReaderApplication application;

    /**
     * One animation shared by all rows; binding a row cancels it so a recycled row does not keep
     * playing another row's praise effect.
     */
    private Animation praiseAnimation;
    /**
     * Handed to showDeleteDialog; when null there, a new builder is made for that call only, since
     * the method reassigns its parameter and not this field.
     */
    private CustomDialog.CustomDialogBuilder deleteDialog;
    /**
     * Also handed to each nested ReplyCommentAdapter, so deletions of replies and of top-level
     * comments report to the same MessageView.
     */
    private CommentManager deletePresenter;

    //评论点赞
    private CommentPraiseProvider praiseProvider;

    private String imageUrl;
    private String newsTitle;

    /**
     * View type for a comment row, bound through a ViewHolder.
     */
    final int TYPE_ITEM = 1; //内容项
    /**
     * View type for the footer row, which has no holder and no bound data.
     */
    final int TYPE_BOTTOM = 2; //底部项

    /**
     * Overwritten by each getItemViewType call, so it only reflects the last position asked about.
     */
    public int viewType ;
    /**
     * The context must be an Activity, since it is cast for starting the login screen. hotCount is
     * kept only when the list has at least that many comments; a null list or fewer comments sets
     * it to 0. For example, hotCount 5 with 3 comments gives 0, so row 0 is headed as all comments
     * rather than hot.
     */
    public VideoCommentAdapter(ReaderApplication application, Context context, ArrayList<Comment> comments, int hotCount, int threadId, String currentUserId, CommentAdapter.OnCommentChangeListener replyListener
        ,String imageUrl,String newsTitle,int discussClosed,String themeColor,MessageView view) {

        this.activity = (Activity) context;
        this.application = application;
        this.comments = comments;
        this.hotCount = hotCount;
        this.allCommentsIndex = hotCount;
        this.threadId = threadId;
        this.context = context;

        praiseProvider = new CommentPraiseProvider(context);
        this.currentUserId = currentUserId;
        this.replyListener = replyListener;
        praiseAnimation = AnimationUtils.loadAnimation(context, R.anim.dianzan);

        if (comments != null && comments.size() >= hotCount) {
            this.hotCount = hotCount;
        } else {
            this.hotCount = 0;
        }

        this.imageUrl =  imageUrl;
        this.newsTitle =  newsTitle;
        this.discussClosed =  discussClosed;
        this.highlightColor = themeColor;
        // App-wide gray mode wins over the passed theme color.
        if(ReaderApplication.getInstance().specialConfig.getTurnGray() == 1){
            highlightColor = "#999999";
            isGrayTheme = true;
        }
        if(application  != null && application.discussConfig != null){
            this.isAnonymousShown = application.discussConfig.isShowAnonymous();
        }

        // The listener is set once here, so delete results from every row and every nested reply
        // list go to the one MessageView.
        deletePresenter = new CommentManager();
        deletePresenter.setListener(view);
    }

    /**
     * 刷新评论数据
     *
     * @param comments
     */
    public void refreshComments(ArrayList<Comment> comments, int hotCount) {
        // The new data is copied into the held list after clearing it, so passing the very list
        // the adapter already holds would leave it empty. hotCount becomes 0, which makes row 0
        // match the position == hotCount branch in getView and show only the all-comments header.
        this.comments.clear();
        this.comments.addAll(comments);
        allCommentsIndex = hotCount;
        this.hotCount = 0;
        notifyDataSetChanged();
    }

    /**
     * 设置是否显示底部项
     */
    public void setShowBottomItem(boolean isShow) {
        // Adds or removes one extra row after the last comment; getCount, getItem and
        // getItemViewType all read this flag.
        this.showBottomItem = isShow;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (showBottomItem) {
            // The footer takes the position just past the last comment, e.g. 10 comments give 11
            // rows with the footer at position 10.
            return comments.size() + 1;
        } else {
            return comments.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (showBottomItem) {
            if (position < comments.size()) {
                return comments.get(position);
            } else {
                // The footer position has no comment behind it, so callers must handle null here.
                return null;
            }
        } else {
            return comments.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an ID does not follow its comment across refreshes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position gets type 0, which neither switch in getView handles, so getView
        // returns the passed convertView unchanged.
        if(position <0){
            return 0;
        }
        if (showBottomItem) {
            if (position < comments.size()) {
                viewType =  TYPE_ITEM;
            } else {
                viewType =  TYPE_BOTTOM;
            }
        } else {
            viewType =  TYPE_ITEM;
        }
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type decides both the layout to inflate and whether a holder exists.
        viewType = getItemViewType(position);
        ViewHolder viewHolder = null;
        // Footer views get no tag here, so a recycled footer without a tag of its own comes
        // through this branch and is inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            switch (viewType) {
                case TYPE_ITEM:

                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_video_xdkb_newcomment_list_item, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_BOTTOM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_video_newcomment_list_bottom, parent, false);
                    break;
            }

        } else {
            switch (viewType) {
                case TYPE_ITEM:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_BOTTOM:
                    // A view carrying a row holder cannot serve as a footer, so a new footer view
                    // is inflated instead of reusing it.
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_video_newcomment_list_bottom, parent, false);
                    break;
            }
        }

        // Only comment rows are bound; the footer layout is returned as inflated.
        if(viewType == TYPE_ITEM && viewHolder != null){

            // Color and filter are applied on every bind because recycled views keep whatever was
            // set before.
            viewHolder.dianzanTv.setTextColor(Color.parseColor(highlightColor));
            if(isGrayTheme){
                viewHolder.newcommentGreatCancleImage.setColorFilter(DrawableUtil.getGrayColorFilter());
            }
            final Comment comment = comments.get(position);
            String defaultName = "";
            if(ReaderApplication.getInstance().discussConfig != null){
                ReaderApplication.getInstance().discussConfig.getHotDiscussConf();
            }
            // Headers by position: with hotCount 3, row 0 reads hot comments, row 3 reads all
            // comments and every other row hides the header. With hotCount 0 only row 0 matches,
            // through the second branch.
            if (position == 0 && hotCount > 0) {
                viewHolder.flCommentHead.setVisibility(View.VISIBLE);
                viewHolder.commentListHeader.setText("热门评论");
            } else if (position == hotCount) {
                viewHolder.flCommentHead.setVisibility(View.VISIBLE);
                viewHolder.commentListHeader.setText("全部评论");
            } else {
                viewHolder.flCommentHead.setVisibility(View.GONE);
            }
            int userID = comment.getUserID();
            // The delete link shows only on the current user's own comments; the numeric ID is
            // turned into a string for the comparison.
            if ((currentUserId).equals(userID + "")) {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteView.setVisibility(View.GONE);
            }

            // The shown name is masked by AppUtils; user ID -100 instead takes the configured
            // default name when discussConfig exists.
            String userName = AppUtils.maskPhoneNumber(comment.getUserName());
            defaultName = userName;
            if(comment.getUserID() == -100 &&application.discussConfig != null){
                defaultName = application.discussConfig.getDefaultName();
            }

            // Names holding a backslash escape sequence are passed through StringUtils2.unescape
            // before display.
            if (!TextUtils.isEmpty(comment.getUserName()) && defaultName.contains("\\")) {
                viewHolder.textNewcommentAuthor.setText(StringUtils2.unescape(defaultName));
            } else {
                viewHolder.textNewcommentAuthor.setText(defaultName);
            }

            // Authors whose raw name contains the official-reply marker get the highlight color,
            // all others gray; both branches set a color so a recycled row never keeps the wrong
            // one.
            if(comment.getUserName().contains("官方回复")){
                viewHolder.textNewcommentAuthor.setTextColor(Color.parseColor(highlightColor));
            }else {
                viewHolder.textNewcommentAuthor.setTextColor(Color.parseColor("#999999"));
            }

            viewHolder.textNewcommentContent.setText(comment.getContent());

            //显示评论回复
            viewHolder.moreReplyText.setVisibility(View.GONE);
            // Nested replies show only when the top-discuss list exists and is non-empty; the more
            // link was hidden just above so a recycled row never keeps it.
            if( comment.getTopDiscuss() != null && (comment.getTopDiscuss().getList()!= null &&  comment.getTopDiscuss().getList().size() !=0)){
                viewHolder.replyLv.setVisibility(View.VISIBLE);
                final  Comment tempComment= comment;
                // Each bind builds a new ReplyCommentAdapter over this comment's top replies and
                // the shared deletePresenter.
                final ReplyCommentAdapter adapter = new ReplyCommentAdapter(context,application, tempComment, tempComment.getTopDiscuss().getList(),currentUserId , deletePresenter);
                viewHolder.replyLv.setAdapter(adapter);
               // The more link appears when fewer replies are listed than exist, e.g. 3 listed of
               // 8 total; it opens the full reply list with the same extras as a row tap.
               if( comment.getTopDiscuss().getList().size() < comment.getTopDiscuss().getTotalCount()){
                   viewHolder.moreReplyText.setVisibility(View.VISIBLE);
                   viewHolder.moreReplyText.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent intent = new Intent(context, CommentReplyListActivity.class);
                           Bundle bundle = new Bundle();
                           bundle.putSerializable("parentComment", comment);
                           bundle.putInt("parentId",comment.getId());
                           bundle.putString("theNewsID", comment.getArticleId());
                           bundle.putInt("discussClosed", discussClosed);
                           bundle.putInt("type", 0);
                           bundle.putString("imageUrl", imageUrl);
                           bundle.putString("title",  newsTitle);
                           intent.putExtras(bundle);
                           context.startActivity(intent);
                       }
                   });

               }
            }else {
                viewHolder.replyLv.setVisibility(View.GONE);
            }

            // Tapping anywhere on the row opens the reply list for this comment, passing the
            // comment, its ID, article ID, discussClosed, image URL, title and type 0.
            convertView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentReplyListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parentComment", comment);
                    bundle.putInt("parentId",comment.getId());
                    bundle.putString("theNewsID", comment.getArticleId());
                    bundle.putInt("discussClosed", discussClosed);
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("title",  newsTitle);
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Praised state comes from the local CommentPraiseProvider, not from the server data:
            // a stored record shows the filled icon, otherwise the empty one.
            int praiseCount = comment.getCountPraise();

            //先读取是否点过赞
            if (praiseProvider.queryPraise(comment.getId()) != null) {
                viewHolder.newcommentGreatImage.setVisibility(View.GONE);
                viewHolder.newcommentGreatCancleImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newcommentGreatImage.setVisibility(View.VISIBLE);
                viewHolder.newcommentGreatCancleImage.setVisibility(View.GONE);
            }

            // A count of zero or less shows blank instead of 0.
            if (praiseCount > 0) {
                viewHolder.newcommentGreatCount.setText(String.valueOf(praiseCount));
            } else {
                viewHolder.newcommentGreatCount.setText("");
            }


            viewHolder.textNewcommentTime.setText(StringUtils2.formatTime(comment.getCreated()));

            //控制头像的显示
            String defaultIconUrl1 = "";
            // Avatar loading depends on connection: on Wi-Fi the user's icon is loaded, with the
            // configured default icon for user -100; on another connection only the placeholder is
            // set; when the connected flag is false the user's icon is still loaded, without the
            // -100 substitution. Glide skips the disk cache and falls back to the placeholder on
            // error.
            if(ReaderApplication.getInstance().connStateHelper.connState == true){
                if(ReaderApplication.getInstance().connStateHelper.isWifi){
                    //用户头像
                    defaultIconUrl1 = comment.getUserIcon();
                    if(comment.getUserID() == -100 && application.discussConfig != null){
                        defaultIconUrl1= application.discussConfig.getDefaultIconUrl();
                    }
                    Glide.with(context).load(defaultIconUrl1).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.comment_icon_head).error(R.drawable.comment_icon_head).centerCrop().into(viewHolder.newcommentUserPhoto);
                    if(isGrayTheme){
                        viewHolder.newcommentUserPhoto.setImageGray(true);
                    }
                }else{
                    viewHolder.newcommentUserPhoto.setImageResource(R.drawable.comment_icon_head);
                    if(isGrayTheme){
                        viewHolder.newcommentUserPhoto.setImageGray(true);
                    }
                }
            }else{
                Glide.with(context).load(comment.getUserIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.comment_icon_head).error(R.drawable.comment_icon_head).centerCrop().into(viewHolder.newcommentUserPhoto);
                if(isGrayTheme){
                    viewHolder.newcommentUserPhoto.setImageGray(true);
                }
            }

            // Stops the shared animation and hides the effect text so a recycled row starts clean.
            if (praiseAnimation != null){
                praiseAnimation.cancel();
            }
            viewHolder.dianzanTv.setVisibility( View.GONE);

            // Captured as final so the click and network callbacks can update these row views
            // after the request returns.
            final ViewHolder holder1 = viewHolder;
            // The already-praised check reads the icon visibility set during binding or after a
            // success, so a second tap is answered with a toast rather than a second request.
            viewHolder.commentPriseFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled until the request ends so a double tap cannot send
                    // two praises. Every path re-enables it.
                    holder1.commentPriseFl.setEnabled(false);
                    //已点过赞
                    if( holder1.newcommentGreatCancleImage.getVisibility() == View.VISIBLE){
                        Toast.makeText(context, "您已经点过赞了！", Toast.LENGTH_SHORT).show();
                        holder1.commentPriseFl.setEnabled(true);
                    }else {
                        //点赞
                        NetworkClient.getInstance().request(getPraiseUrl(),buildPraiseParams(currentUserId , comment.getId()+""), new EpaperCallback<String>(){

                            @Override
                            public void onStart() {

                            }

                            // The response is wrapped in ResultBean; its data is parsed as JSON
                            // and success needs the result field to equal the string true. A
                            // malformed payload falls into the JSONException branch and is handled
                            // as a failure.
                            @Override
                            public void onSuccess(String date) {
                                LogUtil.debug("prise-onSuccess:"+date);
                                ResultBean resultBean = ResultBean.objectFromData(date);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultBean.getData().toString());
                                    if(jsonObject.optString("result").equals("true")){
                                        //更新评论点赞数据
                                        int countPraise = comment.getCountPraise();
                                        // The count is raised locally by one, e.g. 7 becomes 8,
                                        // and written back to the comment so a later rebind shows
                                        // the new value.
                                        countPraise  = countPraise+1;
                                        comment.setCountPraise(countPraise);
                                        if(holder1.newcommentGreatCount != null ){
                                            holder1.newcommentGreatImage.setVisibility(View.GONE);
                                            holder1.newcommentGreatCancleImage.setVisibility(View.VISIBLE);
                                            if (praiseAnimation != null){
                                                praiseAnimation.cancel();
                                            }
                                            // The effect text is shown and animated, then hidden
                                            // again after 1000 ms through a posted Handler task.
                                            holder1.dianzanTv.setVisibility( View.VISIBLE);
                                            holder1.dianzanTv.startAnimation(praiseAnimation);
                                            holder1.newcommentGreatCount.setText(countPraise+"");
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    holder1.dianzanTv.setVisibility(View.GONE);
                                                }
                                            }, 1000);
                                        }

                                        //点赞成功保存到SP
                                        SharedPreferences mSPreferences = application.getSharedPreferences("SignMsg", Context.MODE_PRIVATE);
                                        // The comment ID is appended to the SignMsg preference
                                        // after an ampersand, e.g. a stored value of &12 becomes
                                        // &12&40 after praising comment 40; commit writes it
                                        // synchronously.
                                        String msg = mSPreferences.getString("SignMsg", "");
                                        msg = msg +"&"+comment.getId();
                                        SharedPreferences.Editor face = mSPreferences.edit();
                                        face.putString("SignMsg", msg);
                                        face.commit();
                                        // The local record saved here is what makes this comment
                                        // show as praised on later binds.
                                        praiseProvider.savePraise(comment);

                                    }else {
                                        Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                    // Re-enabled after both a true and a non-true result.
                                    holder1.commentPriseFl.setEnabled(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                                    holder1.commentPriseFl.setEnabled(true);
                                }

                            }

                            @Override
                            public void onError(String message) {
                                LogUtil.debug("prise-onFail-0:"+message);
                                Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                                holder1.commentPriseFl.setEnabled(true);
                            }

                        });
                    }

                }
            });

            //回复按钮,需要向评论者回复一遍
            viewHolder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reply rules: with anonymous replies allowed no login is needed; otherwise a
                    // logged-out user gets a toast and the login screen. In both cases a closed
                    // discussion shows a toast and an open one passes the comment to
                    // replyListener, provided commentEnabled is true.
                    if (isAnonymousShown) { //匿名点击回复
                        if (discussClosed == 0) { //允许评论
                            if (commentEnabled) {
                                replyListener.onChanged(comment);
                            }
                        } else { //禁止评论
                            ToastUtil.showShort(context, "禁止评论");
                        }
                    } else { //非匿名点击回复
                        if (application.isLogin) { //已登陆
                            if (discussClosed == 0) { //允许评论
                                if (commentEnabled) {
                                    replyListener.onChanged(comment);
                                }
                            } else { //禁止评论
                                ToastUtil.showShort(context, "禁止评论");
                            }
                        } else { //未登录跳转到登录页
                            ToastUtil.showShort(activity, "请先登录");
                            Intent intent = new Intent(activity, NewLoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                }
            });

            //吐槽
            viewHolder.tipoffs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup gets the list's parent view, the comment ID, its article ID and 0;
                    // the returned object is not kept.
                    HideCommentPopup hideCommentPopup = new HideCommentPopup(context, parent, comment.id, comment.getArticleID(), 0);
                }
            });

            //删除
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field builder is passed; showDeleteDialog decides what happens when it
                    // is null.
                    showDeleteDialog(context, deleteDialog, comment);
                }
            });

            //用户回复的图片
            final ArrayList<Comment.Attachment> attachments = comment.getAttachments();
            final ArrayList<String> list = new ArrayList<>();
            // Columns are the image count capped at 3, and images are enlarged by 1.5 under three:
            // 2 images give 2 columns at 1.5, 5 images give 3 columns at 1, and none gives an
            // empty grid with 0 columns.
            int numcolumns = attachments.size() < 3 ? attachments.size() : 3;
            //图片少于3张时加大比例
            float ratio = attachments.size() < 3 ? 1.5f : 1;
            for (int i = 0; i < attachments.size(); i++) {
                list.add(attachments.get(i).url);
            }
            viewHolder.imgGrid.setNumColumns(numcolumns);
            viewHolder.imgGrid.setAdapter( new ImageGridAdapter(context,list,ratio));
            // Tapping a thumbnail opens the gallery with every URL of this comment and the tapped
            // index.
            viewHolder.imgGrid.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent gallery = new Intent(context, ImageGalleryActivity.class);
                    gallery.putStringArrayListExtra("urls", list);
                    gallery.putExtra("position", pos);
                    context.startActivity(gallery);

                }
            });

            // The divider under a row is hidden only for the last comment, so the list ends
            // without a trailing line.
            if(position == comments.size()-1){
               viewHolder.view_bottom_video.setVisibility(View.GONE);
            }else {
                viewHolder.view_bottom_video.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * 显示删除评论对话框
     */
    public void showDeleteDialog(Context context, CustomDialog.CustomDialogBuilder customdialog, final Comment comment) {
        // A null builder is replaced locally; the caller's reference stays null, so each such call
        // builds a new dialog.
        if (customdialog == null) {
            customdialog = new CustomDialog.CustomDialogBuilder(context);
        }
        customdialog.setMessage("确认删除此评论吗？")
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
            .setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    // Confirming closes the dialog first, then asks the CommentManager to delete a
                    // one-item ID list; the outcome reaches the MessageView set in the
                    // constructor, and this adapter does not remove the row itself.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ArrayList<Integer> commentIds = new ArrayList<>();
                        commentIds.add(comment.getId());
                        deletePresenter.deleteComments(commentIds);
                    }
                });

        customdialog.create().show();
    }

    /**
     * Holds the row views ButterKnife binds from the comment item layout; it is stored as the
     * row's tag, which is how getView tells reusable comment rows from footers.
     */
    static class ViewHolder {
        @Bind(R.id.newcomment_user_photo)
        NewUIRoundImageView newcommentUserPhoto;
        @Bind(R.id.splite_line)
        View splite_line;
        @Bind(R.id.text_newcomment_author)
        TextView textNewcommentAuthor;
        @Bind(R.id.text_newcomment_time)
        TextView textNewcommentTime;
        @Bind(R.id.text_delete)
        TextView deleteView;

        @Bind(R.id.text_newcomment_content)
        TextView textNewcommentContent;

        @Bind(R.id.comment_list_header)
        TextView commentListHeader;
        @Bind(R.id.fl_comment_head)
        FrameLayout flCommentHead;

        @Bind(R.id.newcomment_great_image)
        ImageView newcommentGreatImage;
        @Bind(R.id.newcomment_great_cancle_image)
        ImageView newcommentGreatCancleImage;

        @Bind(R.id.newcomment_great_count)
        TextView newcommentGreatCount;
        @Bind(R.id.comment_prise_fl)
        FrameLayout commentPriseFl;
        @Bind(R.id.dianzan_tv)
        TextView dianzanTv;

        @Bind(R.id.text_tipoffs)
        TextView tipoffs;
        @Bind(R.id.text_reply)
        TextView reply;

        @Bind(R.id.comment_img_grid)
        NoScrollGridView imgGrid;
        @Bind(R.id.reply_lv)
        NonScrollListView replyLv;
        @Bind(R.id.more_reply_text)
        TextView moreReplyText;

        @Bind(R.id.view_bottom_video)
        View view_bottom_video;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * The praise endpoint is the configured global address string with event appended.
     */
    private String getPraiseUrl() {
        String APP_STR_Address = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);
        String praiseUrl = APP_STR_Address + "event";
        return  praiseUrl;
    }

    /**
     * Praise body: the comment ID, type and eventType both 1, the current user ID, the user's
     * other ID and the site ID as a string. The map is raw-typed, so values of any type are
     * accepted.
     */
    private HashMap buildPraiseParams(String currentUserId,  String commentId) {
        HashMap params = new HashMap();
        params.put("id", commentId);
        params.put("type", "1");
        //评论点赞
        params.put("eventType", "1");
        params.put("userID", currentUserId);
        params.put("userOtherID", ReaderApplication.getInstance().userOtherId);
        params.put("siteID", ReaderApplication.siteId + "");
        return params;
    }

}
