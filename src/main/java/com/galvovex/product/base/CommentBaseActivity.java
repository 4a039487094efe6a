/*
 * Adds a comment input sheet and a fixed onCreate sequence to BaseActivity for screens that post
 * comments. The sheet, its text field and the reply state live here. showCommentInput and
 * setReplyInfo fill theNewsId, newsType, parentId and commentArgs. setInputVisible builds the
 * sheet once and picks the mode, and sendComment passes all of it to commentPresenter.
 * onCommentCountChanged resets the sheet after a successful post.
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
import com.galvovex.product.welcome.b.api.BaseView;

/**
 * Base for detail screens that have a comment input: article, image, video and live detail pages
 * and the reply list.
 *
 * Order in onCreate, inherited from BaseAppCompatActivity and BaseActivity: readArguments(intent
 * extras, never null), then readApp and context are set, then setContentView(getLayoutId()) (the
 * theme color, gray and night flags are ready after it), initViews(), initEvents(), and last
 * afterCreate(savedInstanceState). initEvents is the place where a screen starts loading its data.
 *
 * The comment input is a bottom sheet made by this class. A subclass creates commentPresenter
 * (usually in initViews), then for a new comment calls showCommentInput(args) and
 * setInputVisible(false), for a reply setReplyInfo(...) and setInputVisible(true), and after that
 * commentInput.show(). The send button hands the text to commentPresenter, which calls
 * onCommentCountChanged(true) once the comment is accepted.
 */
public abstract class CommentBaseActivity extends BaseActivity implements BaseView {

    /** Submits comments. Created by the subclass: new CommentPresenter(this, readApp). */
    public CommentPresenter commentPresenter;

    /** The comment input sheet. Built by setInputVisible, so it is null until that first call. */
    public BottomSheetDialog.DialogHolder commentInput;

    /** Comment being replied to; used only while the input is in reply mode. */
    public int parentId = -1;
    /** Id of the article the comment belongs to. */
    public String theNewsId;
    /** Article type sent with the comment (and used as the favorite group by some screens). */
    public String newsType = "0";

    /** Extras of the commented article (newsid, source, type, isPdf, title, imageUrl ...). */
    protected Bundle commentArgs;
    /**
     * True while the sheet is in reply mode; it decides whether parentId or -1 is sent.
     */
    private boolean replyMode;
    /**
     * Set by setReplyInfo and used as the hint only in reply mode.
     */
    private String replyHint;
    private EditText commentEdit;

    /** Reads the intent extras. Runs first in onCreate, before the layout exists. */
    protected abstract void readArguments(Bundle extras);

    /**
     * Runs at the end of onCreate, after initViews and initEvents, with the saved instance state
     * (null on a fresh start).
     */
    protected void afterCreate(Bundle savedInstanceState) {
    }

    /**
     * When false, a right swipe no longer closes the screen. Screens that override onSwipeRight
     * decide for themselves.
     */
    protected boolean isSwipeEnabled() {
        return true;
    }

    /** When true, the toolbar of the layout (id toolbar), if it has one, is hidden. */
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected final void initData(Bundle bundle) {
        readArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set up the views and events, so afterCreate can rely on
        // them.
        afterCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // toolbar is filled in by the base setContentView; a layout without one leaves it null,
        // and nothing is hidden.
        if (toolbar != null && isToolbarHidden()) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSwipeRight(float pageX, float pageY) {
        // A disabled swipe returns false without reaching the base handler, so the screen stays
        // open.
        if (!isSwipeEnabled()) {
            return false;
        }
        return super.onSwipeRight(pageX, pageY);
    }

    @Override
    protected void onDestroy() {
        // A sheet still showing would leak the window of the finished activity.
        if (commentInput != null) {
            commentInput.hide();
        }
        super.onDestroy();
    }

    /**
     * The BaseView loading and error hooks do nothing here; subclasses override the ones they
     * need.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void showException(String message) {
    }

    @Override
    public void showNetError() {
    }

    public void showToast(String msg) {
        ToastUtil.showShort(context, msg);
    }

    /**
     * Sets the article a new comment goes to. Keys read: "newsid" (int), "type" (int), "source"
     * (int) and "isPdf", which forces source 3; the whole bundle is handed to the presenter.
     */
    public void showCommentInput(Bundle args) {
        // A copy, so the putInt below never changes the caller's bundle; null args give an empty
        // bundle.
        commentArgs = args != null ? new Bundle(args) : new Bundle();
        if (commentArgs.containsKey("newsid")) {
            // Without newsid the previous theNewsId stays. newsid is read as an int and stored as
            // text, so 1234 becomes "1234".
            theNewsId = String.valueOf(commentArgs.getInt("newsid"));
        }
        // A missing type resets newsType to "0", even after a reply had set it.
        newsType = String.valueOf(commentArgs.getInt("type", 0));
        if (commentArgs.getBoolean("isPdf", false)) {
            // A PDF article is always sent with source 3, whatever source the caller put in.
            commentArgs.putInt("source", 3);
        }
    }

    /**
     * Sets the comment a reply goes to. The hint is shown in the input, for example "回复 张三" or
     * just the user name.
     */
    public void setReplyInfo(int parentId, String newsId, String newsType, String hint) {
        this.parentId = parentId;
        this.theNewsId = newsId;
        this.newsType = newsType;
        this.replyHint = hint;
    }

    /**
     * Prepares the comment input before commentInput.show(): false for a new comment on the
     * article, true for a reply to parentId.
     */
    public void setInputVisible(boolean reply) {
        // Built once on the first call and then reused, so both modes share the same click
        // listener and text field.
        if (commentInput == null) {
            View sheet = LayoutInflater.from(this).inflate(R.layout.base_comment_input, null);
            commentEdit = (EditText) sheet.findViewById(R.id.base_comment_input_edit);
            sheet.findViewById(R.id.base_comment_input_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
            commentInput = new BottomSheetDialog.DialogHolder(this, sheet, (LinearLayout) sheet);
        }
        replyMode = reply;
        // In reply mode the hint gets the 回复 prefix added once, and a hint that already starts
        // with 回复 is kept as it is. An empty hint, or a new comment, falls back to the standard
        // hint.
        if (reply && !TextUtils.isEmpty(replyHint)) {
            commentEdit.setHint(replyHint.startsWith("回复") ? replyHint : "回复 " + replyHint);
        } else {
            commentEdit.setHint(R.string.base_comment_hint);
        }
        // Earlier text is not cleared here; only a successful post empties the field.
        commentEdit.requestFocus();
    }

    private void sendComment() {
        // Text made only of whitespace counts as empty and is refused with a toast.
        String content = commentEdit.getText().toString().trim();
        if (content.length() == 0) {
            showToast(getString(R.string.base_comment_empty));
            return;
        }
        // If a subclass never created commentPresenter, sending shows a toast and submits nothing.
        if (commentPresenter == null) {
            showToast(getString(R.string.base_comment_unavailable));
            return;
        }
        // Before any showCommentInput call commentArgs is null, so an empty bundle is sent.
        Bundle args = commentArgs != null ? commentArgs : new Bundle();
        // parentId is sent only in reply mode; a new comment always sends -1, even after an
        // earlier reply set parentId.
        commentPresenter.submitComment(theNewsId, newsType, replyMode ? parentId : -1, content, args);
    }

    /**
     * Called by the comment presenter after a comment or reply was accepted: clears and closes the
     * input. Subclasses call super and then update their comment count.
     */
    public void onCommentCountChanged(boolean isComment) {
        // Both are null until the sheet has been built, so the checks let this run before then as
        // well.
        if (commentEdit != null) {
            commentEdit.setText("");
        }
        if (commentInput != null) {
            commentInput.hide();
        }
        // Resetting the mode makes the next send a new comment unless setInputVisible(true) is
        // called again.
        replyMode = false;
    }
}
