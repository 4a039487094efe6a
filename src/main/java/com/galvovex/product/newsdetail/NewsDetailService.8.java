package com.galvovex.product.newsdetail;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.bean.ActivityDetailBean;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.TopicDetailBean;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.contract.ActivityDetailView;
import com.galvovex.product.newsdetail.contract.LiveActivityView;
import com.galvovex.product.newsdetail.contract.CollectView;
import com.galvovex.product.newsdetail.contract.ErrorCallback;
import com.galvovex.product.newsdetail.contract.CommentCallback;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.newsdetail.model.NewsDetailHolder;
import com.galvovex.product.subscribe.view.SubscribeCallback;
import com.galvovex.product.subscribe.view.SubscribeCallbackExt;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.FileDownloader;
import com.galvovex.product.view.CustomDialog;
import com.galvovex.product.widget.TypefaceTextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsDetailService extends Service {

    /**
     * Screen for a news, topic or activity detail page, nested as a static class so it holds no
     * reference to an outer service instance; it answers comment, column, subscription and
     * download callbacks.
     */
    public static class NewsDetailActivity extends CommentBaseActivity implements CommentAdapter.OnCommentChangeListener, MessageView, ColumnClickListener, ActivityDetailView, LiveActivityView, CollectView, ErrorCallback, CommentCallback,TopicDetailView, SubscribeCallback,SubscribeCallbackExt {
        public static int pageSize = 5;
        public @Bind(R.id.tv_title) TextView tv_title;
        @Bind(R.id.comment_list_layout)
        LinearLayout commentListLayout;
        @Bind(R.id.linearLayout)
        LinearLayout linearLayout;
        @Bind(R.id.collect_layout)
        View collectLayout;
        @Bind(R.id.img_btn_detail_share)
        public View shareBtn;
        @Bind(R.id.layout_topic_content_share)
        public View shareBtn_topic_content;
        @Bind(R.id.tv_activity_detail_bottom_sign_up)
        TypefaceTextView tv_activity_signUp;

        @Bind(R.id.praise_list_layout)
        LinearLayout praise_list_layout;

        private WebView webView;
        private int newsId;
        private NewsDetailResponse newsDetail;
        private PopupWindow popupWindow;

        private String imageUrl;
        private  String abstractText="";
        private boolean canReply=true;
        private boolean commentEnabled = true;
        private int commentSource = 0;

        private CommentManager commentAdapter =null;

        public boolean isSubscribing=false;

        private String casNames;
        private String activityContent = "";
        private String activityDetail = "";
        private long startTime;
        private long endTime;
        private boolean isTopic=false;
        private int linkIdCopy = 0;
        private boolean canGoBackInWeb = false;
        private TopicInBean topicInBean=null;
        private boolean isFromTopicShare = false;
        private String topicCommentNum="0";
        private String topicTitle = "";
        private TopicDetailBean topicDetail = null;
        @Override
        public void onChanged(Object obj) {
            Comment comment= (Comment) obj;
            int fileId;

            // The reply prefix is built from the masked user name, so the full phone number of a
            // commenter never reaches the input hint.
            String name = "回复 " + AppUtils.maskPhoneNumber(comment.getUserName());
            // The comment file id comes from the first source that applies: a topic entry bean,
            // then the topic comment count string, then the news detail. An empty string becomes
            // 0, but non-numeric text makes parseInt throw NumberFormatException.
            if(topicInBean!=null){
                fileId=topicInBean.getFileId();
            }else if(isTopic){
                fileId=TextUtils.isEmpty(topicCommentNum)?0:Integer.parseInt(topicCommentNum);
            }else {
                fileId=TextUtils.isEmpty(newsDetail.fileId)?0:Integer.parseInt(newsDetail.fileId);
            }

            // The id is passed as a string, and the literal "0" is passed as the third argument.
            setReplyInfo(comment.getId(), "" + fileId, "0", name);
           openCommentInput();
            setInputVisible(true);
            commentInput.show();
        }

        public void hideNonTopicViews(){
            if(commentListLayout!=null){
                commentListLayout.setVisibility(View.GONE);
            }
            if(praise_list_layout != null){
                praise_list_layout.setVisibility(View.GONE);
            }
            // This repeats the check above; hiding the view a second time changes nothing.
            if(praise_list_layout != null){
                praise_list_layout.setVisibility(View.GONE);
            }
            if(shareBtn!=null){
                shareBtn.setVisibility(View.GONE);
            }
            if(collectLayout!=null){
                collectLayout.setVisibility(View.GONE);
            }
            // Topic pages keep their own share button visible while the ordinary share and collect
            // controls are hidden.
            if (shareBtn_topic_content != null){
                shareBtn_topic_content.setVisibility(View.VISIBLE);
            }

        }

        private void openCommentInput() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInput", false);
            // The "newsid" key follows the same priority as onChanged. When the page is a topic
            // with an empty comment count, the key is left out of the bundle.
            if (topicInBean != null) {
                bundle.putInt("newsid", topicInBean.getFileId());
            } else if (isTopic) {
                if (!TextUtils.isEmpty(topicCommentNum)) {
                    bundle.putInt("newsid", Integer.parseInt(topicCommentNum));
                }
            } else {
                bundle.putInt("newsid", newsId);
            }
            bundle.putInt("source", 0);
            // A topic-share entry overwrites the default source 0 with 4 and also sets a string
            // sourceType. Any key that reads "source" must run after this.
            if (isFromTopicShare) {
                bundle.putInt("source", 4);
                bundle.putString("sourceType", "4");
            }
            bundle.putString("imageUrl", imageUrl);
            // newsDetail is dereferenced without a check, so this call needs the detail already
            // loaded.
            bundle.putString("title", newsDetail.title);
            bundle.putInt("type", 0);
            bundle.putBoolean("isPdf", false);
            // Both "canReply" and "discussClosed" carry the same flag.
            bundle.putBoolean("canReply", commentEnabled);
            bundle.putBoolean("discussClosed", commentEnabled);
            bundle.putString("fullNodeName", casNames);
            showCommentInput(bundle);
        }

        /**
         * 删除评论接口的回调
         * @param result
         */
        @Override
        public void showMessage(String result) {
            // Any non-empty result counts as a successful delete and triggers a reload of the
            // comment list.
            if(!StringUtils2.isEmpty(result)){
                refreshDiscuss2();
                ToastUtil.showShort(context, "删除成功");
            }else {
                ToastUtil.showShort(context, "删除失败");
            }

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back steps through web history only when canGoBackInWeb is set. Otherwise, even when
            // the WebView has history, the key goes to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                if (canGoBackInWeb) {
                    webView.goBack();
                    // The top bar is hidden after an in-page back navigation.
                    hideTopBar();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void afterCreate(Bundle savedInstanceState) {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_newdetail;
        }

        @Override
        protected boolean isSwipeEnabled() {
            return false;
        }

        @Override
        protected String getTitleText() {
            return null;
        }

        @Override
        public void onColumnsLoaded(int column, ArrayList<Column> columnList) {
        }

        @Override
        public void onColumnTreeLoaded(int statusCode, ArrayList<Column> columns, HashMap<Column, ArrayList<Column>> columnMap) {
        }

        @Override
        public void onColumnListLoaded(ArrayList<Column> columnList) {
        }

        @Override
        public void onSubColumnsLoaded(ArrayList<Column> columns, HashMap<Integer, ArrayList<HashMap<String, String>>> childrenMap) {
        }
        @Override
        public boolean onSwipeLeft(float x, float y) {
            return false;
        }
        @Override
        protected boolean isToolbarHidden() {
            return false;
        }

        @Override
        public boolean onSwipeRight(float x, float y) {
            return false;
        }

        public void onItemClick(View itemView) {

        }

        @Override
        public void showError(String msg) {

        }



        @Subscribe(threadMode=ThreadMode.MAIN,sticky = false)
        public void getData(NewsDetailHolder newsDetailDao) {

        }

        @Override
        public void showMessage2(String msg) {
            ToastUtil.showShort(context, ""+msg);
        }

        @Override
        public void hideLoading() {

        }

        PopupWindow commentPopup;

        @Override
        public void showException(String msg) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showNetError() {

        }

        @Override
        public void showActivityDetail(ActivityDetailBean activityDetailBean) {
            activityDetail = activityDetailBean.getContent();
            startTime = activityDetailBean.getStartTime();
            endTime = activityDetailBean.getEndTime();
            // The sign-up button is updated from the time window only while activityContent is
            // blank.
            if(StringUtils.isBlank(activityContent)){
                updateSignUpButton(startTime,endTime);
            }
        }
        /**
         * 根据时间的比较结果显示按钮状态
         * @param startTime
         * @param endTime
         */
        public void updateSignUpButton(long startTime,long endTime){
            // Both ends of the window are inclusive: now equal to startTime or endTime still
            // allows sign-up. Bounds are epoch milliseconds, compared against the device clock.
            long now = Calendar.getInstance().getTimeInMillis();
            if(now > endTime){//活动结束
                tv_activity_signUp.setClickable(false);
                tv_activity_signUp.setText("活动结束");
                tv_activity_signUp.setBackgroundColor(Color.parseColor("#C9C9C9"));
            }else if(now < startTime){//即将开始
                tv_activity_signUp.setClickable(false);
                tv_activity_signUp.setText("即将开始");
                tv_activity_signUp.setBackgroundColor(Color.parseColor("#C9C9C9"));
            }else {
                tv_activity_signUp.setClickable(true);
                tv_activity_signUp.setText("我要报名");
                // Without a configured theme colour, the button keeps whatever background it had
                // before, for example the grey from an earlier state.
                if(readApp !=null && readApp.configData !=null && !StringUtils.isBlank(readApp.configData.getThemeColor())) {
                    tv_activity_signUp.setBackgroundColor(Color.parseColor(readApp.configData.getThemeColor()));
                }

            }
        }
        @Override
        public void showTopicDetail(TopicDetailBean topicDetailBean) {
            // A null bean leaves the previous topic detail and title in place.
            if (topicDetailBean==null) {
                return;
            }
            topicDetail=topicDetailBean;
            topicTitle =topicDetailBean.getTopic();
            tv_title.setText(topicTitle);
        }

        public String getSubjectDetailUrl(){
            String userId="";
            Account account = ReaderApplication.getInstance().getAccount();
            if (account!=null&&account.getData()!=null) {
                userId=account.getData().getId();
            }
            // The query parameters are appended without encoding, so userId is used as-is. userId
            // is empty when no one is logged in, which gives "userID=" at the end of the URL.
            return ReaderApplication.getInstance().globalAddress+ "subjectDetail?fileID="+linkIdCopy+"&articleID="+newsId+"&userID=" + userId;
        }

        /**
         * This blocks on network I/O, so it must not run on the main thread. It returns null on a
         * non-200 response, on any exception, or when the stream cannot be decoded.
         */
        public Bitmap downloadBitmap(String url) {
            InputStream in = null;
            HttpURLConnection conn = null;
            Bitmap bitmap = null;
            try {
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                // Only the connect timeout is set; reading the body has no timeout here.
                conn.setConnectTimeout(5000);        //设置超时
                conn.setRequestMethod("GET");

                if (conn.getResponseCode() == 200) {

                    in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    // The stream is closed again in finally. Closing an already closed stream is
                    // harmless.
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        public void showQrDialog(final com.google.zxing.g result) {
            final View qrView = View.inflate(context, R.layout.qr_dialog, null);
            commentPopup = new PopupWindow(qrView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            commentPopup.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            commentPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            //设置窗口背景透明度
            WindowUtils.setWindowAlpha(context, 0.5f);
            commentPopup.setAnimationStyle(R.style.PopupAnimation);
            commentPopup.showAtLocation(findViewById(R.id.linearLayout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //恢复窗口背景透明度
                    WindowUtils.setWindowAlpha(context, 1f);
                }
            });
            TextView tv_start = (TextView) qrView
                    .findViewById(R.id.tv_qRDialog_Start);
            TextView tv_cancle = (TextView) qrView
                    .findViewById(R.id.tv_qRDialog_Cancle);
            tv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only http, https or file URLs are opened. Anything else, including a null
                    // result, shows the failure toast.
                    if (result!=null && !StringUtils.isBlank(result.a()) && (URLUtil.isHttpsUrl(result.a())||URLUtil
                            .isHttpUrl(result.a())||URLUtil.isFileUrl(result.a()))) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putString("URL", result.a());
                        // The scanned link is opened through a synthetic column that has style
                        // "206", type "4001", id 0 and empty names, with the URL as its link.
                        com.galvovex.product.bean.Column column = new com.galvovex.product.bean.Column();
                        column.setColumnStyle("206");
                        column.setColumnType("4001");
                        column.setCasNames("");
                        column.setColumnName("");
                        column.setColumnId(0);
                        column.setLinkUrl(result.a());
                        bundle.putSerializable("column", column);
                        intent.putExtras(bundle);
                        intent.setClass(context,ColumnFragmentActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtil.showShort(context, "二维码识别失败！");
                    }
                    // The popup is dismissed whether or not the link opened, which also restores
                    // the window alpha.
                    commentPopup.dismiss();
                }
            });
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    commentPopup.dismiss();
                }
            });
        }
        public void showDeleteCommentDialog(Context activity_, final CustomDialog.CustomDialogBuilder builder, final Comment comment){
            com.galvovex.product.view.CustomDialog.CustomDialogBuilder builder_=builder;
            // A caller may pass its own builder, which is reused; otherwise a new one is built on
            // the given context.
            if(builder_==null){
                builder_ =new com.galvovex.product.view.CustomDialog.CustomDialogBuilder(activity_);
            }
            builder_
                    .setMessage("确认删除此评论吗？")
                    .setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        android.content.DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        android.content.DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                    ArrayList<Integer> ids=new ArrayList<>();
                                    ids.add(comment.getId());
                                    // Deletion goes through commentAdapter. That field starts
                                    // null, so it must be assigned before this dialog is
                                    // confirmed. The result arrives later in showMessage.
                                    commentAdapter.deleteComments(ids);
                                }
                            });
            builder_.create().show();
        }

        @Override
        public void onSubscribeResult(String subscribeType, boolean result) {
            // The in-progress flag is cleared before any other handling, so a new subscribe
            // request can start even if a toast fails.
            isSubscribing=false;

            if (result) {
                // Only "Add" results show a toast; other types update the subscription state
                // silently.
                if ("Add".equals(subscribeType)) {
                    ToastUtil.showShort(context,"订阅成功");
                }
            } else {
                if ("Add".equals(subscribeType)) {
                    ToastUtil.showShort(context,"订阅失败，请重试");
                }
            }
            changeSubscription(result);
        }
        private void downloadFile(String downUrl, String filePath, String fileName) {
            // Listener callbacks are relayed through messageHandler as messages: 11 carries
            // progress, with totalSize as obj; 0 means complete; 1 means error, with the exception
            // as obj. Handlers must keep to these codes.
            FileDownloader.getInstance().download(downUrl, filePath, fileName, new FileDownloader.DownloadListener() {

                @Override
                public void onProgress(int totalSize) {
                    Message message = messageHandler.obtainMessage();
                    message.what = 11;
                    message.obj = totalSize;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onDownloadComplete(File file) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                }

                @Override
                public void onDownloadError(Exception error) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = error;
                    messageHandler.sendMessage(msg);
                }
            });
        }
    }
}
