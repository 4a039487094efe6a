/*
 * Shows an article's comments in a CommentListFragment and decides whether, and when, the user may
 * write a new one. readArguments stores the extras, and initViews depends on that having happened
 * first: it reuses or adds the list fragment, creates the presenter and shows or hides the input
 * bar. initEvents opens the input at once when isInput was set. onCommentCountChanged reloads the
 * list after the base class handles an accepted comment.
 */
package com.galvovex.product.comment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.util.ToastUtil;

/**
 * The comment page of an article: a CommentListFragment with the article's comments and a
 * "写评论" bar at the bottom. Extras (handed to the list as they are): newsid, source, type, isPdf,
 * imageUrl, title, fullNodeName, discussClosed (0 = comments open) and isInput, which opens the
 * comment input at once. A comment taken by the server reloads the list.
 */
public class CommentActivity extends CommentBaseActivity {

    @Bind(R.id.comment_back)
    View backBtn;
    @Bind(R.id.comment_layout)
    View inputBar;

    private Bundle arguments;
    private boolean openInput;
    private int discussClosed;
    private CommentListFragment listFragment;

    @Override
    protected void readArguments(Bundle extras) {
        arguments = extras;
        openInput = extras.getBoolean("isInput", false);
        // NewsDetailService also sends discussClosed as a boolean in one place; only the int form
        // (0 = open) is read here.
        Object closed = extras.get("discussClosed");
        // Any other type, including a boolean or a missing key, leaves discussClosed at 0, so only
        // the audit config can then close comments.
        discussClosed = closed instanceof Integer ? (Integer) closed : 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_activity;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initViews() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the FragmentManager restores the fragment itself, so it is
        // looked up first; adding a new one every time would stack a second list in the same
        // container.
        Fragment fragment = fm.findFragmentById(R.id.comment_fragment_container);
        if (fragment instanceof CommentListFragment) {
            listFragment = (CommentListFragment) fragment;
        } else {
            listFragment = new CommentListFragment();
            // The fragment gets a copy of the extras, so its arguments are not the same Bundle
            // object the activity keeps in arguments.
            listFragment.setArguments(new Bundle(arguments));
            fm.beginTransaction().add(R.id.comment_fragment_container, listFragment).commit();
        }

        commentPresenter = new CommentPresenter(this, readApp);
        showCommentInput(arguments);

        // Audit type 2 and closed comments leave no entry for a new comment.
        boolean auditClosed = readApp.discussConfig != null && readApp.discussConfig.getAuditType() == 2;
        // The bar hides when either condition holds. For example, discussClosed 1 with no
        // discussConfig hides it, and discussClosed 0 with audit type 2 hides it too.
        inputBar.setVisibility(auditClosed || discussClosed != 0 ? View.GONE : View.VISIBLE);
        inputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentInput();
            }
        });
    }

    @Override
    protected void initEvents() {
        if (openInput) {
            openCommentInput();
        }
    }

    /** Opens the input for a new comment on the article, when comments are open to this user. */
    private void openCommentInput() {
        // The visibility check is repeated here because isInput can call this even when the bar is
        // hidden.
        if (discussClosed != 0 || (readApp.discussConfig != null && readApp.discussConfig.getAuditType() == 2)) {
            ToastUtil.showShort(context, "禁止评论");
            return;
        }
        boolean anonymous = readApp.discussConfig != null && readApp.discussConfig.isShowAnonymous();
        // Anonymous commenting skips the login check; otherwise either the login flag or a stored
        // account is enough to open the input.
        if (anonymous || ReaderApplication.isLogin || loadAccount() != null) {
            setInputVisible(false);
            commentInput.show();
        } else {
            ToastUtil.showShort(context, "请先登录");
            startActivity(new Intent(context, NewLoginActivity.class));
        }
    }

    @Override
    public void onCommentCountChanged(boolean isComment) {
        super.onCommentCountChanged(isComment);
        // The list reloads only while the fragment is attached and has a view; a count change that
        // arrives after its view is gone does nothing here beyond the base class.
        if (listFragment != null && listFragment.isAdded() && listFragment.getView() != null) {
            listFragment.onRefresh();
        }
    }
}
