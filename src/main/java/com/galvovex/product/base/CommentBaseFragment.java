/*
 * Gives comment list fragments a shared bottom-sheet input for new comments and replies, plus a
 * first-load hook that runs once per view. initArguments copies the fragment arguments into
 * commentArgs and derives the article id and type, then hands the original bundle to
 * readArguments. setReplyInfo and setReply then choose the target, and the send button passes the
 * trimmed text through sendComment to commentPresenter with those values. onCommentCountChanged,
 * called back after a successful submit, clears and hides the sheet, while onDestroyView drops the
 * sheet and re-arms the first-load flag for a recreated view.
 */
package com.galvovex.product.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvovex.product.R;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.comment.ui.BottomSheetDialog;
import com.galvovex.product.util.ToastUtil;

/**
 * Base for comment list fragments.
 *
 * Order: readArguments(arguments) in onCreate (only when the fragment has arguments), then
 * initViewsAndEvents() once the view exists, onFirstUserVisible() once per view (the first lazy
 * load, which BaseLazyFragment triggers when the view is created), then initListeners() and
 * initData().
 * onVisible/onInvisible follow later visibility changes.
 *
 * Replies: setReplyInfo(...), setReply(true), then commentDialog.show(). The sheet sends the text
 * to commentPresenter (created by the subclass) for the article given by the "newsid", "type",
 * "source" and "isPdf" arguments of the fragment.
 */
public abstract class CommentBaseFragment extends BaseFragment {

    /** Submits comments. Created by the subclass: new CommentPresenter(this, app). */
    public CommentPresenter commentPresenter;

    /** The comment input sheet. Built by setReply, so it is null until that first call. */
    public BottomSheetDialog.DialogHolder commentDialog;

    /**
     * Stays an empty bundle until initArguments runs, so a fragment without arguments still
     * submits a bundle rather than null.
     */
    private Bundle commentArgs = new Bundle();
    /**
     * Set by lazyLoad and cleared by onDestroyView; this keeps onFirstUserVisible to one call per
     * view.
     */
    private boolean firstVisibleDone;
    /**
     * Chosen by setReply; while false, sendComment submits -1 as the parent whatever replyParentId
     * holds.
     */
    private boolean replyMode;
    /**
     * -1 means no parent comment, and -1 is also the value submitted for a new comment.
     */
    private int replyParentId = -1;
    /**
     * Starts as the argument newsid; setReplyInfo replaces it and the new value stays for later
     * sends.
     */
    private String replyNewsId;
    private String replyNewsType = "0";
    private String replyHint;
    /**
     * Belongs to the sheet built by setReply, so it is null before that call and again after
     * onDestroyView.
     */
    private EditText commentEdit;

    /** Reads the fragment arguments. Not called when the fragment has none. */
    protected abstract void readArguments(Bundle arguments);

    /** Runs once per view, on the first lazy load, after initViewsAndEvents. */
    protected void onFirstUserVisible() {
    }

    /** Runs after initViewsAndEvents, once the view exists. */
    protected void initListeners() {
    }

    /** Runs after initListeners. */
    protected void initData() {
    }

    /**
     * Final, so the copy below always happens: source is forced to 3 for a PDF only in the copy,
     * and readArguments still sees the caller's bundle unchanged. Example: arguments with isPdf
     * true and source 1 submit source 3, while readArguments reads 1.
     */
    @Override
    protected final void initArguments(Bundle bundle) {
        commentArgs = new Bundle(bundle);
        if (commentArgs.getBoolean("isPdf", false)) {
            commentArgs.putInt("source", 3);
        }
        // getInt falls back to 0 when a key is missing, so the id then becomes "0", and the type
        // becomes "0" the same way.
        replyNewsId = String.valueOf(commentArgs.getInt("newsid"));
        replyNewsType = String.valueOf(commentArgs.getInt("type", 0));
        readArguments(bundle);
    }

    /**
     * initListeners and initData run only after super has handled the new view, so both can rely
     * on the views being bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
        initData();
    }

    @Override
    protected synchronized void lazyLoad() {
        // BaseLazyFragment asks for the lazy load when the view is created and again on the first
        // visible hint, which a ViewPager can also send before the view exists.
        if (firstVisibleDone || getView() == null) {
            return;
        }
        // The flag is set before the hook runs, so a second request made during onFirstUserVisible
        // returns at once.
        firstVisibleDone = true;
        onFirstUserVisible();
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        // The sheet was built with this view's activity and holds the edit field, so both are
        // hidden and dropped here; the next setReply builds a fresh sheet.
        if (commentDialog != null) {
            commentDialog.hide();
        }
        commentDialog = null;
        commentEdit = null;
        // A view made again (for example by a ViewPager) gets its own first load.
        firstVisibleDone = false;
        super.onDestroyView();
    }

    /** Sets the comment a reply goes to; the hint is shown in the input. */
    public void setReplyInfo(int parentId, String newsId, String newsType, String hint) {
        // newsId and newsType replace the article values taken from the arguments and are used for
        // every later send, including new comments made with setReply(false), until this is called
        // again.
        replyParentId = parentId;
        replyNewsId = newsId;
        replyNewsType = newsType;
        replyHint = hint;
    }

    /**
     * Prepares the comment input before commentDialog.show(): false for a new comment on the
     * article, true for a reply set by setReplyInfo.
     */
    public void setReply(boolean reply) {
        // The sheet is built once per view, and later calls only change the mode and the hint. The
        // layout's root is cast to the LinearLayout the holder takes, so that root must be a
        // LinearLayout.
        if (commentDialog == null) {
            View sheet = LayoutInflater.from(activity).inflate(R.layout.base_comment_input, null);
            commentEdit = (EditText) sheet.findViewById(R.id.base_comment_input_edit);
            sheet.findViewById(R.id.base_comment_input_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
            commentDialog = new BottomSheetDialog.DialogHolder(activity, sheet, (LinearLayout) sheet);
        }
        replyMode = reply;
        // The reply hint gets the "回复" prefix only once: a hint "Lee" shows as "回复 Lee", while "回复
        // Lee" is kept as it is. An empty or null hint, or a new comment, falls back to the
        // default hint.
        if (reply && !TextUtils.isEmpty(replyHint)) {
            commentEdit.setHint(replyHint.startsWith("回复") ? replyHint : "回复 " + replyHint);
        } else {
            commentEdit.setHint(R.string.base_comment_hint);
        }
        // Focus goes to the input so typing starts there once the sheet is shown.
        commentEdit.requestFocus();
    }

    private void sendComment() {
        // Text made only of whitespace trims to length 0, which only shows the empty-input toast,
        // so nothing is submitted.
        String content = commentEdit.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtil.showShort(activity, activity.getString(R.string.base_comment_empty));
            return;
        }
        // The subclass sets commentPresenter; until it does, a send shows a toast instead of
        // failing.
        if (commentPresenter == null) {
            ToastUtil.showShort(activity, activity.getString(R.string.base_comment_unavailable));
            return;
        }
        // The parent is -1 unless the sheet was opened in reply mode. commentArgs carries the
        // argument copy with the PDF source already applied.
        commentPresenter.submitComment(replyNewsId, replyNewsType, replyMode ? replyParentId : -1, content, commentArgs);
    }

    /** Called by the comment presenter after a comment or reply was accepted. */
    public void onCommentCountChanged(boolean isComment) {
        // The null checks let the presenter call this even after the view, and with it the sheet,
        // is gone.
        if (commentEdit != null) {
            commentEdit.setText("");
        }
        if (commentDialog != null) {
            commentDialog.hide();
        }
        // Only the mode is reset; the reply target from setReplyInfo stays until the next
        // setReplyInfo.
        replyMode = false;
    }
}
