/*
 * Backs a list of replies under one parent comment, binding each reply's author, time, like count,
 * delete button and reply-to prefix into a recycled row view. The constructor reads the reply
 * limit, gray mode and theme color from the application's configs. getCount reports displayCount,
 * which the constructor and addComments cap at maxCount, while hiding a comment resets it to the
 * full list size. Tapping the like area posts a praise event through NetworkClient; on a "true"
 * result it bumps the count and records the comment id in shared preferences, the praise cache and
 * a content provider. Deleting goes through a confirmation dialog to the CommentManager, and
 * hiding removes the item and reports the new count to the OnCountChangeListener.
 */
package com.galvovex.product.comment.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.provider.CommentPraiseProvider;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 展示一个稿件的评论
 */
public class ReplyCommentAdapter extends BaseAdapter {
    private boolean showAll = false;//展示全部
    private boolean showAuthor = true;//展示作者
    /**
     * Defaults to 3; the constructor replaces it with discussConfig's reply count only when the
     * app and that config are present.
     */
    private int maxCount = 3;//最大展示条数
    /**
     * Value returned by getCount, so list entries at or past this index stay in comments but get
     * no row.
     */
    private int displayCount = 0;//实际展示条数
    private boolean grayMode = false;
    /**
     * Used for official-reply author names and the reply-to prefix, so it must be a string
     * Color.parseColor accepts, or binding throws IllegalArgumentException.
     */
    private String themeColor = "#D24844";

    /**
     * The constructor stores the caller's list itself, so addComments and the hide callback change
     * that same list.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();// 评论列表
    private ArrayList<Comment> cachedComments = new ArrayList<Comment>();//缓存
    private String commentLabel = "评论";
    private boolean hideTipoffs;
    /**
     * Replies whose info.parentId matches this comment's id are shown without a "回复@" prefix.
     */
    private Comment parentComment;// 被根评论
    private ForegroundColorSpan blueSpan;
    private ForegroundColorSpan darkSpan;
    private ForegroundColorSpan graySpan;
    private RelativeSizeSpan smallSizeSpan;

    ReaderApplication app;

    private Context context;
    CustomDialog.CustomDialogBuilder dialog;
    /**
     * Local record of liked comments; getView reads it to choose the liked icon and the count to
     * display.
     */
    private CommentPraiseProvider praiseCache;// 赞缓存
    private Animation praiseAnimation; // 赞的动画

    private CommentManager deleteListener;// 删除肯定监听器
    private String userId;// 当前用户的id

    /**
     * Example: 5 replies with a reply count of 3 in the config give displayCount 3; without
     * discussConfig no cap is applied here and all 5 rows show. The comments list must be
     * non-null, since its size is read at once.
     */
    public ReplyCommentAdapter(Context context, ReaderApplication app, Comment newsComment, ArrayList<Comment> comments, String userId, CommentManager deleteListener) {
        this.comments = comments;
        this.context = context;
        this.app = app;
        this.parentComment = newsComment;
        this.praiseCache = new CommentPraiseProvider(context);
        this.userId = userId;
        this.deleteListener = deleteListener;
        this.praiseAnimation = AnimationUtils.loadAnimation(context, R.anim.dianzan);

        initSpans();
        this.displayCount = comments.size();
        if(this.app != null && this.app.discussConfig != null){
            this.maxCount = app.discussConfig.getCountReply();
            if(this.displayCount > maxCount) {
                this.displayCount = this.maxCount;
            }
        }
        if (app != null && app.specialConfig != null) {
            // Gray mode is on only when turnGray equals exactly 1.
            this.grayMode = app.specialConfig.getTurnGray() == 1 ? true : false;
        }

        if (app != null && app.uiConfig != null) {
            themeColor = this.app.uiConfig.getThemeColor();
        }
    }


    /**
     * 添加评论
     * @param morecomment
     */
    public void addComments(ArrayList<Comment> morecomment) {
        // Unlike the constructor, this caps even without discussConfig, using the default 3: 2
        // existing plus 4 new gives size 6 and displayCount 3.
        this.comments.addAll(morecomment);
        this.displayCount = this.comments.size();
        if(this.displayCount > maxCount) {
            this.displayCount = this.maxCount;
        }
        notifyDataSetChanged();
    }

    private void initSpans() {
        blueSpan = new ForegroundColorSpan(Color.rgb(19, 175, 253));
        darkSpan = new ForegroundColorSpan(Color.rgb(51, 51, 51));
        graySpan = new ForegroundColorSpan(Color.rgb(153, 153, 153));
        smallSizeSpan = new RelativeSizeSpan(0.9f);
    }

    public int getCount() {
        return displayCount;
    }

    /**
     * Indexes the full list, not bounded by displayCount.
     */
    public Object getItem(int i) {
        return comments.get(i);
    }

    /**
     * The position is the id, so ids shift after a comment is removed.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A recycled row keeps its ViewHolder in the tag, so the inflate and ButterKnife binding
        // run only for new rows.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.xdkb_replycomment_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final ViewHolder holder = viewHolder;
        // Uses INVISIBLE, so the report control still takes its space in the row.
        if (hideTipoffs) viewHolder.tipoffs.setVisibility(View.INVISIBLE);
        final Comment comment = (Comment) comments.get(position);
        viewHolder.textNewcommentAuthor.setText(AppUtils.maskPhoneNumber(comment.getUserName()) + ":");
          /*添加“官方回复”*/
        if (comment.getUserName().contains("官方回复")){
            viewHolder.textNewcommentAuthor.setTextColor(Color.parseColor(themeColor));
        }else {
            viewHolder.textNewcommentAuthor.setTextColor(Color.parseColor("#999999"));
        }
        // 时间
        viewHolder.textNewcommentTime.setText(formatTime(comment.getCreated()));

        // 赞
        int prise;
        // A locally cached like wins: its stored count is shown with the liked icon; otherwise the
        // server count from the comment is used.
        Comment praiseComment = praiseCache.getPraisedComment(comment.getId());
        if (praiseComment != null) {
            viewHolder.newcommentGreatImage.setVisibility(View.GONE);
            viewHolder.newcommentGreatCancleImage.setVisibility(View.VISIBLE);
            prise = praiseComment.getCountPraise();
        } else {
            viewHolder.newcommentGreatImage.setVisibility(View.VISIBLE);
            viewHolder.newcommentGreatCancleImage.setVisibility(View.GONE);
            prise = comment.getCountPraise();
        }
        // Zero or negative counts show an empty label instead of "0".
        if (prise > 0) {
            viewHolder.newcommentGreatCount.setText(String.valueOf(prise));
        } else {
            viewHolder.newcommentGreatCount.setText("");
        }

        //判断是否显示删除自己的评论
        int userID = comment.getUserID();
        // Compares the current user id string with the reply's int id as text, e.g. "42" equals 42
        // + "" = "42"; userId must be non-null.
        if (userId.equals(userID + "")) {//登陆账号评论状态
            viewHolder.deleteCommentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteCommentView.setVisibility(View.GONE);
        }


        // 内容
        String content = comment.getContent();
        // Example: parent id 100 and info.parentId 100 shows the content as is; info.parentId 205
        // with parentUser "user" shows "回复@user  content" with only "回复@user" colored.
        if (this.parentComment != null) {
            int parentCommentId = this.parentComment.getId();
            int replyToId = -1;
            String replyToName = "";
            if (comment.info != null) {
                replyToId = comment.info.parentId;
                replyToName = comment.info.parentUser;
            }
            // A -1 id means the reply carried no info, so it is treated as answering the parent.
            if (parentCommentId == replyToId || replyToId == -1) {
                // 当前回复是根评论的回复
                viewHolder.textNewcommentContent.setText(content);
            } else {
                String replyToMessage = "回复@" + replyToName;
                String allContent = replyToMessage + "  " + content;
                SpannableString span = new SpannableString(allContent);
                // This reads the theme color from the themeColor field, which keeps its default
                // when no UI config is present.
                span.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 0, replyToMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.textNewcommentContent.setText(span);
            }
        } else {
            viewHolder.textNewcommentContent.setText(content);
        }

        // 灰度模式
        if (grayMode) {
            viewHolder.tipoffs.setTextColor(context.getResources().getColor(R.color.isGray_color));
            //灰度主题下图片设置为灰色无彩
            viewHolder.newcommentGreatCancleImage.setColorFilter(DrawableUtil.getGrayFilter());
            viewHolder.dianzanTv.setTextColor(context.getResources().getColor(R.color.isGray_color));
        }

        // 点赞
        if (praiseAnimation != null) praiseAnimation.cancel();
        viewHolder.dianzanTv.setVisibility(View.GONE);
        viewHolder.commentPriseFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like area stays disabled while the request runs, which blocks repeat taps;
                // each outcome path enables it again.
                holder.commentPriseFl.setEnabled(false);
                // PraiseStore is keyed by the comment id as a string.
                if (PraiseStore.getInstance().hasPraised("" + comment.getId()) == true) {  //判断是否点赞过该评论
                    Toast.makeText(context, "您已经点过赞了！", Toast.LENGTH_SHORT).show();
                    holder.commentPriseFl.setEnabled(true);
                } else {
                    LogUtil.debug("prise--0:");
                    // Calls buildPraiseParams with the comment id in its articleID slot.
                    NetworkClient.getInstance().request(getEventUrl(), buildPraiseParams(userId, comment.getId() + ""), new EpaperCallback<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String data) {
                            LogUtil.debug("prise-onSuccess:" + data);
                            ResultBean bean = ResultBean.objectFromData(data);
                            try {
                                // The response's data is turned back into a string and parsed as
                                // JSON; only a "result" string of exactly "true" counts as
                                // success, and a null data field or bad JSON falls to the catch
                                // and shows the failure toast.
                                JSONObject dataObject = new JSONObject(bean.getData().toString());
                                if (dataObject.optString("result").equals("true")) {
                                    // The model is incremented so a later rebind shows the new
                                    // number, and the local copy is incremented separately for the
                                    // label update below.
                                    int countPraise = comment.getCountPraise();
                                    comment.setCountPraise(countPraise + 1);
                                    TextView praiseCountView = holder.newcommentGreatCount;
                                    if (praiseCountView != null) {
                                        // 数字
                                        countPraise += 1;
                                        holder.newcommentGreatImage.setVisibility(View.GONE);
                                        holder.newcommentGreatCancleImage.setVisibility(View.VISIBLE);
                                        //灰度主题下图片设置为灰色无彩
                                        if(grayMode) {
                                            holder.newcommentGreatCancleImage.setColorFilter(DrawableUtil.getGrayFilter());
                                        }
                                        // 赞+1的提示

                                        if (praiseAnimation != null) praiseAnimation.cancel();

                                        holder.dianzanTv.setVisibility(View.VISIBLE);
                                        holder.dianzanTv.startAnimation(praiseAnimation);
                                        praiseCountView.setText(countPraise + "");
                                        // 隐藏提示
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.dianzanTv.setVisibility(View.GONE);
                                            }
                                        }, 1 * 1000);
                                    }

                                    // 将点赞的id保存到缓存里
                                    SharedPreferences e = app.getSharedPreferences("SignMsg", 0);
                                    String s = e.getString("SignMsg", "");
                                    String s1 = s + "&" + comment.getId();// 然后将数据拼接起来
                                    SharedPreferences.Editor e2 = e.edit();//编辑
                                    e2.putString("SignMsg", s1);// 将拼接起来的字符串存入缓存
                                    e2.commit();// 提交保存

                                    // Storing the comment here makes getView show the liked state
                                    // on later binds.
                                    praiseCache.savePraise(comment);
                                    // 保存点赞的id
                                    Uri insertUrl = PriseProvider.CONTENT_URI;
                                    ContentValues values = new ContentValues();
                                    values.put("PRISED_NEWSID", comment.getId());
                                    context.getContentResolver().insert(insertUrl, values);
                                } else {
                                    Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                                holder.commentPriseFl.setEnabled(true);
                            } catch (Exception e) {
                                Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                            holder.commentPriseFl.setEnabled(true);
                        }

                        @Override
                        public void onError(String strMsg) {
                            LogUtil.debug("prise-onFail-0:" + strMsg);
                            Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT).show();
                            holder.commentPriseFl.setEnabled(true);
                        }
                    });
                }

            }
        });

        // 评论屏蔽
        viewHolder.tipoffs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hide popup for this comment id and its article id; the list changes
                // only when the popup reports a hidden comment.
                new HideCommentPopup(context, parent, comment.id, comment.getArticleID(), 0).setListener(new HideCommentPopup.OnCommentHiddenListener() {
                    @Override
                    public void onCommentHidden(int commentId) {
                        // Removes only the first reply whose id matches, then sets displayCount to
                        // the full list size, so the maxCount cap is not reapplied here.
                        ArrayList<Comment> clist = comments;
                        for (int i = 0; i < clist.size(); i++) {
                            if (clist.get(i).getId() == commentId) {
                                comments.remove(clist.get(i));
                                break;
                            }
                        }
                        if (comments == null || comments.size() == 0) {//全部评论或最新评论总数发生改变
                            displayCount = 0;
                        } else {
                            displayCount = comments.size();
                        }
                        // The listener is optional and is told the new count before the list
                        // refreshes.
                        if(countListener != null){
                            countListener.onCountChanged(displayCount);
                        }
                        notifyDataSetChanged();
                    }
                });

            }
        });

        viewHolder.deleteCommentView.setOnClickListener(new View.OnClickListener() {//删除评论
            @Override
            public void onClick(View v) {
                // Passes the dialog field, which may be null; showDeleteConfirm then builds a new
                // builder without storing it back into the field.
                showDeleteConfirm(context, dialog, comment);
            }
        });

        return convertView;
    }


    private String formatTime(String time) {
        return DateUtil.formatDate(time);
    }

    /**
     * The endpoint is the app_global_address string resource with "event" appended.
     */
    private String getEventUrl() {
        return ReaderApplication.getInstance().getResources().getString(R.string.app_global_address) + "event";
    }

    /**
     * The articleID argument is placed under "id"; type and eventType are both "1", and the site
     * id is sent as text.
     */
    private HashMap buildPraiseParams(String userId, String articleID) {
        HashMap params = new HashMap();
        params.put("id", articleID);
        params.put("type", "1");
        params.put("eventType", "1");//事件类型
        params.put("userID", userId);
        params.put("userOtherID", ReaderApplication.getInstance().userOtherId);
        params.put("siteID", ReaderApplication.siteId + "");
        return params;
    }


    /**
     * Fields are bound by ButterKnife from the row view and reused through the view tag.
     */
    static class ViewHolder {
        @Bind(R.id.text_newcomment_author)
        TextView textNewcommentAuthor;
        @Bind(R.id.text_newcomment_time)
        TextView textNewcommentTime;
        @Bind(R.id.text_newcomment_content)
        TextView textNewcommentContent;
        @Bind(R.id.dianzan_tv)
        TextView dianzanTv;
        @Bind(R.id.newcomment_great_image)
        ImageView newcommentGreatImage;
        @Bind(R.id.newcomment_great_cancle_image)
        ImageView newcommentGreatCancleImage;
        @Bind(R.id.newcomment_great_count)
        TextView newcommentGreatCount;
        @Bind(R.id.comment_prise_fl)
        FrameLayout commentPriseFl;
        @Bind(R.id.text_delete)
        TextView deleteCommentView;
        @Bind(R.id.splite_line)
        View splite_line;
        @Bind(R.id.text_tipoffs)
        TextView tipoffs;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Confirming wraps the single comment id in a list and hands it to the CommentManager; this
     * method does not remove the reply from comments itself.
     */
    public void showDeleteConfirm(Context context, CustomDialog.CustomDialogBuilder dialogs, final Comment comment) {
        if (dialogs == null) {
            dialogs = new CustomDialog.CustomDialogBuilder(context);
        }
        dialogs.setMessage("确认删除此评论吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // 执行删除操作
                ArrayList<Integer> ids = new ArrayList<>();

                ids.add(comment.getId());
                if (deleteListener != null) {
                    deleteListener.deleteComments(ids);
                }
            }
        });
        dialogs.create().show();
    }

    /**
     * Set by the owner to learn the visible count after a reply is hidden.
     */
    OnCountChangeListener countListener;
    public void setCountListener(OnCountChangeListener listener){
        this.countListener = listener;
    }
    public interface OnCountChangeListener {
        public void onCountChanged(int count);
    }
}
