/*
 * Shows a full-screen popup menu that lets the current user hide an article or a comment, report
 * it with a preset reason, or open a bottom-sheet dialog to type a free-text report. The type
 * value chooses the target: 1 means the article given by articleId, and any other value means the
 * comment given by commentId. Hiding records the item through a blacklist store or repository and
 * notifies the app. Reports go to the server's expose endpoint through submitReport, which also
 * closes the text dialog. The popup is displayed from the constructor itself, so creating one both
 * builds and shows it.
 */
package com.galvovex.product.comment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.newsdetail.bean.ExposeArticleEventBean;
import com.galvovex.product.newsdetail.model.CommentBlackRepository;
import com.galvovex.product.provider.ArticleBlacklistStore;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.TypefaceButton;
import com.galvovex.product.widget.TypefaceEditText;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class HideCommentPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private ReaderApplication app;
    private Account account;
    /**
     * These defaults are kept when no account is available, so requests then carry the user id
     * "0".
     */
    private String userId = "0";
    private int commentId;
    private String userName = "";
    /**
     * Preset reasons are indexed by button number, and submitReason is only reached with 1 to 4,
     * so the buttons never send the first entry.
     */
    private String[] reasons = new String[]{"", "垃圾广告",
            "低俗色情", "恶意攻击", "违法信息"};
    int articleId = 0;
    /**
     * 1 targets the article and any other value targets the comment; the constructor, onClick and
     * submitReport all branch on it.
     */
    private int type = 0;

    //弹窗
    private LinearLayout sheetView;
    private LinearLayout sheetContent;
    /**
     * Wraps the bottom-sheet dialog that holds the text field and send button; it is created once
     * per popup and reused by each show.
     */
    public BottomSheetDialog.DialogHolder dialogHolder;
    private TypefaceButton sendButton;
    private TypefaceEditText commentEdit;

    @SuppressLint("InflateParams")
    public HideCommentPopup(final Context context, View parent, int commentId, int articleId, int type) {
        this.context = context;
        app = ReaderApplication.getInstance();
        account = app.getAccount();
        if (account != null) {
            userId = account.getMember().getUserid();
            userName = account.getMember().getUsername();
        }
        this.commentId = commentId;
        this.articleId = articleId;
        this.type = type;
        View view = View.inflate(context, R.layout.jubao_popupwindow, null);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置弹窗的View
        this.setContentView(view);
        // 刷新状态
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.update();

        TextView btn_0 = (TextView) view.findViewById(R.id.see_select_images_popupwindow_btn_0);
        TextView btn_1 = (TextView) view.findViewById(R.id.see_select_images_popupwindow_btn_1);
        TextView btn_2 = (TextView) view.findViewById(R.id.see_select_images_popupwindow_btn_2);
        TextView btn_3 = (TextView) view.findViewById(R.id.see_select_images_popupwindow_btn_3);
        TextView btn_4 = (TextView) view.findViewById(R.id.see_select_images_popupwindow_btn_4);
        Button btn_sex = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_5);
        // The first button's label is chosen by type so it matches what onClick hides for that
        // button.
        if (type == 1) {
            btn_0.setText("\u4e0d\u60f3\u770b\u5230\u6b64\u7a3f\u4ef6");
        } else {
            btn_0.setText("\u4e0d\u60f3\u770b\u5230\u6b64\u8bc4\u8bba");
        }
        LinearLayout speakBtn = (LinearLayout) view.findViewById(R.id.see_select_images_popupwindow_speakbtn);

        btn_0.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_sex.setOnClickListener(this);
        speakBtn.setOnClickListener(this);

        // The report dialog is built now but stays hidden until the speak button is pressed.
        sheetView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_dialog_jubao, null);
        sheetContent = (LinearLayout) sheetView.findViewById(R.id.bottom_sheet_dialog_layout);
        dialogHolder = new BottomSheetDialog.DialogHolder(context, sheetView, sheetContent);
        sendButton = (TypefaceButton) sheetView.findViewById(R.id.comment_btn_right);
        commentEdit = (TypefaceEditText) sheetView.findViewById(R.id.comment_init_edit);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String c = s.toString();
                // Caps input at 140 characters: longer text is cut to its first 140, written back,
                // and the cursor is moved to the end. For example, pasting 150 characters leaves
                // 140. setText re-enters this callback, but the new length is exactly 140, so this
                // branch does not run a second time.
                if (c.length() > 140) {
                    ToastUtil.showShort(context, "\u6700\u591a\u8f93\u5165140\u4e2a\u5b57!");
                    c = c.substring(0, 140);
                    commentEdit.setText(c);
                    commentEdit.setSelection(c.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All menu buttons and the dialog's send button share this handler, dispatched by view id.
        switch (v.getId()) {
            case R.id.see_select_images_popupwindow_btn_0:
                // On the hide path, the item is recorded for this user, the rest of the app is
                // notified, and the popup closes.
                if(type == 1){
                    //屏蔽稿件
                    ArticleBlacklistStore abs = new ArticleBlacklistStore(context);
                    abs.addToBlacklist(userId, articleId + "", "", "");
                    if (app == null) {
                        app = ReaderApplication.getInstance();
                    }
                    app.setIdList(null);
                    // Posts the article id on the default EventBus so subscribers can react to the
                    // hidden article.
                    EventBus.getDefault().post(new ExposeArticleEventBean(articleId));
                    ToastUtil.showShort(context, "该稿件不再对你展现!");
                }else{
                    //屏蔽评论
                    CommentBlackRepository.getInstance().addBlackComment(userId, articleId + "", commentId + "", "", "");
                    // The listener is optional; when it is set, it receives the id of the hidden
                    // comment.
                    if(listener != null){
                        listener.onCommentHidden(commentId);
                    }
                    ToastUtil.showShort(context, "该评论不再对你展现!");
                }
                dismiss();
                break;
            case R.id.see_select_images_popupwindow_btn_1:
                submitReason(1);
                break;
            case R.id.see_select_images_popupwindow_btn_2:
                submitReason(2);
                break;
            case R.id.see_select_images_popupwindow_btn_3:
                submitReason(3);
                break;
            case R.id.see_select_images_popupwindow_btn_4:
                submitReason(4);
                break;
            case R.id.see_select_images_popupwindow_speakbtn:
                // 显示输入框
                dialogHolder.show();

                // 隐藏操作菜单
                dismiss();
                break;
            case R.id.see_select_images_popupwindow_btn_5:
                dismiss();
                break;
            case R.id.comment_btn_right:
                String content = commentEdit.getText().toString();
                // When StringUtils2.isEmpty reports the text empty, a toast is shown and nothing
                // is sent; the dialog stays open for editing.
                if(!StringUtils2.isEmpty(content)){
                    submitReport(content);
                }else{
                    ToastUtil.showShort(context, "请输入吐槽内容");
                }
                break;
        }
    }

    /**
     * 提交屏蔽原因
     *
     * @param position
     */
    private void submitReason(int position) {
        // Maps the button number to its reason text; for example, button 3 sends reasons[3]. The
        // popup closes right after the request is issued, without waiting for the reply.
        String content = reasons[position];
        submitReport(content);
        dismiss();
    }

    /**
     * 提交稿件或评论的屏蔽原因
     *
     * @param content
     */
    public void submitReport(String content) {
        // Builds the form for the expose request. rootID and sourceType name the target: articleId
        // with "1" when type is 1, otherwise commentId with "0".
        HashMap<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("userName", userName);
        params.put("siteId", ReaderApplication.getInstance().siteId + "");
        params.put("reason", content);
        if(type == 1){
            params.put("rootID", articleId + "");
            params.put("sourceType", "1");
        }else{
            params.put("rootID", commentId + "");
            params.put("sourceType", "0");
        }
        // The request is asynchronous, and the callback only toasts the outcome. It uses the
        // application context because the popup is already dismissed by the time the reply
        // arrives.
        NetworkClient.getInstance().request(app.globalAddress + "expose", params, new EpaperCallback<String>() {
            @Override
            public void onSuccess(String result) {

                if (!StringUtils2.isEmpty(result)) {
                    ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                    // Only status 0 in the parsed ResultBean counts as success; any other status,
                    // an empty body, or onError all show the failure toast.
                    if (resultBean.getStatus() == 0) {
                        ToastUtil.showShort(app.getApplicationContext(), "举报成功");
                    } else {
                        ToastUtil.showShort(app.getApplicationContext(), "举报失败");
                    }
                } else {
                    ToastUtil.showShort(app.getApplicationContext(), "举报失败");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String message) {
                ToastUtil.showShort(app.getApplicationContext(), "举报失败");
            }
        });
        // This runs as soon as the request is issued, so the text dialog closes whether or not the
        // report later succeeds.
        dialogHolder.hide();
    }


    /**
     * onClick calls this with the comment id after a comment, not an article, is hidden.
     */
    public static interface OnCommentHiddenListener{
        public void onCommentHidden(int commentId);
    }

    private OnCommentHiddenListener listener;

    public void setListener(OnCommentHiddenListener listener) {
        this.listener = listener;
    }
}
