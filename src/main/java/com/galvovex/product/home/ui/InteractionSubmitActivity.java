/*
 * Collects a question's title and text and posts them, together with site, column, list type and
 * member, to the qaSubmit endpoint. submit checks the input, builds the form map and locks the
 * form through the submitting flag and the disabled button. The callback then either closes the
 * screen on success or unlocks the form through onFailed so the reader can retry.
 */
package com.galvovex.product.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.api.ColumnApi;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form to ask a question in an interaction (question-and-answer) column: a title and the question
 * text, posted to "qaSubmit" with the column ("column" extra) or the list type ("type" extra) and
 * the signed-in member. Questions show up in the column's qaList once answered or published.
 */
public class InteractionSubmitActivity extends BaseActivity {

    private Column column;
    /**
     * The list type from the "type" extra, 0 when absent, sent to the server as given.
     */
    private int type;
    private EditText titleEdit;
    private EditText contentEdit;
    private Button submitButton;
    /**
     * True from sending until a failure is reported; on success it stays set because the screen
     * finishes.
     */
    private boolean submitting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interaction_submit;
    }

    @Override
    protected void initData(Bundle bundle) {
        column = (Column) bundle.getSerializable("column");
        type = bundle.getInt("type", 0);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        // Falls back to the generic interaction title when there is no column or its name is
        // blank.
        return column != null && !StringUtils.isBlank(column.getColumnName())
                ? column.getColumnName() : getString(R.string.home_interaction_title);
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        titleEdit = (EditText) findViewById(R.id.interaction_title);
        contentEdit = (EditText) findViewById(R.id.interaction_content);
        submitButton = (Button) findViewById(R.id.interaction_submit);
    }

    @Override
    protected void initEvents() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // A tap while a request is in flight only shows a wait message and posts nothing.
        if (submitting) {
            ToastUtil.showShort(context, "正在提交，请稍候");
            return;
        }
        // Both fields are trimmed, so input of only spaces counts as empty and is refused before
        // any request is made.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isBlank(title) || StringUtils.isBlank(content)) {
            ToastUtil.showShort(context, "请将信息填写完整");
            return;
        }
        Account account = readApp.getAccount();
        HashMap<String, String> params = new HashMap<>();
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        // Without a column the question is posted with column id 0.
        params.put("columnID", String.valueOf(column != null ? column.getColumnId() : 0));
        params.put("type", String.valueOf(type));
        params.put("title", title);
        params.put("content", content);
        // A guest, meaning no account or no member, is sent as user "0" with an empty name; a
        // missing nickname becomes "" so the map never holds null.
        if (account != null && account.getMember() != null) {
            params.put("userID", account.getMember().getUid());
            params.put("userName", account.getMember().getNickname() == null ? "" : account.getMember().getNickname());
        } else {
            params.put("userID", "0");
            params.put("userName", "");
        }
        // The flag and the disabled button are set before enqueue, so neither a second tap nor a
        // queued click can send the same question twice.
        submitting = true;
        submitButton.setEnabled(false);
        Call call = ColumnApi.getInstance().requestPost(readApp.globalAddressCopy + "qaSubmit", params);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResultBean result = null;
                // The body is parsed only on an HTTP success that has a body; anything else leaves
                // result null and is treated as a failure.
                if (response != null && response.isSuccess() && response.body() != null) {
                    result = ResultBean.objectFromData(response.body().toString());
                }
                if (result != null && result.isSuccess()) {
                    ToastUtil.showShort(context, getString(R.string.ask_submint_success));
                    finish();
                } else {
                    // The server's own message is shown when it gives one; otherwise the generic
                    // failure text is used.
                    onFailed(result != null && !StringUtils.isBlank(result.getMessage()) ? result.getMessage() : "提交失败");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network errors take the same path as a refused submit, so the form can be sent
                // again.
                onFailed("提交失败");
            }
        });
    }

    /**
     * The only place the submitting flag is cleared; the button is re-enabled together with it.
     */
    private void onFailed(String message) {
        submitting = false;
        submitButton.setEnabled(true);
        ToastUtil.showShort(context, message);
    }
}
