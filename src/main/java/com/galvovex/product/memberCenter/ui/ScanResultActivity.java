/*
 * Shows the result of submitting an invite code that arrived in the launch extras, presumably from
 * a code scan. initData reads the code, initEvents creates the presenter and, when the code is
 * non-empty, displays it and calls markBrowseStart. That method builds a signed request and hands
 * it to InviteCodePresenter. The presenter answers through showResult, which picks a success or
 * failure image and tip text.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.ActivityCollector;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.view.InviteCodeView;
import com.galvovex.product.memberCenter.presenter.InviteCodePresenter;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.widget.TypefaceTextViewInCircle;

import java.util.HashMap;

/**
 * 邀请码提交页面
 */
public class ScanResultActivity extends BaseActivity implements InviteCodeView{
    private String code = "";
    private String requestUrl = "";
    private String location = "";

    @Bind(R.id.iv_code_state)
    ImageView iv_code_state;
    @Bind(R.id.tv_code)
    TextView textView_code;
    @Bind(R.id.tv_invite_code_tip)
    TextView textView_tip;

    private InviteCodePresenter inviteCodePresenter;

    View toolBar;
    TypefaceTextViewInCircle titleView;
    FrameLayout rightContainer;
    ImageView closeButton;
    private TextView homeTitle;

    /**
     * The toolbar views are looked up by hand inside the included toolbar layout; the close button
     * is made visible and closes both this screen and the scanning screen.
     */
    @Override
    protected void initViews() {
        //toolbar
        toolBar = findViewById(R.id.tool_bar_scan_result);
        titleView = (TypefaceTextViewInCircle) toolBar.findViewById(R.id.tv_living_title);
        rightContainer = (FrameLayout) toolBar.findViewById(R.id.fr_right_subscribe);
        closeButton = (ImageView) toolBar.findViewById(R.id.img_right_close);
        homeTitle = (TextView) ButterKnife.findById(this,R.id.tv_home_title);

        rightContainer.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Also finishes the activity that ActivityCollector tracks as
                // "MipcaActivityCapture", so closing returns past the scanner rather than back
                // into it.
                ActivityCollector.getInstance().finishActivity("MipcaActivityCapture");
            }
        });
    }

    @Override
    protected void initEvents() {
        inviteCodePresenter = new InviteCodePresenter(this);
        // The submission runs only when a code was passed in; with an empty code, nothing is shown
        // or sent.
        if (!TextUtils.isEmpty(code)){
            textView_code.setText(code);
            markBrowseStart();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        code = savedInstanceState.getString("code");
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The home title is cleared on every resume, so text set elsewhere never shows on this
        // screen.
        homeTitle.setText("");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showException(String error) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showResult(ResultBean resultBean) {
        // Status 0 is treated as success and shows a fixed tip; any other status shows the message
        // returned by the server.
        if (resultBean.getStatus() == 0){
            iv_code_state.setImageResource(R.drawable.image_invite_success);
            textView_tip.setText("激活成功");
        }else {
            iv_code_state.setImageResource(R.drawable.image_invite_code_failure);
            textView_tip.setText(resultBean.getMessage());
        }
    }

    /**
     * Despite the name, this builds and submits the invite-code request. The uid falls back to 0
     * when there is no account or its id is empty; a present id must be numeric for Long.valueOf
     * to parse it. imei, location and ip fall back to empty strings.
     */
    public void markBrowseStart() {
        Account account =ReaderApplication.getInstance().getAccount();
        Account.MemberEntity mUser =null;
        Long  uid =Long.valueOf(0);
        if (account!=null){
            mUser=account.getData();
        }
        requestUrl = ReaderApplication.getInstance().globalAddress + "amuc/api/invitecode/codeImeiRecord";

        String imei = "";
        if (!TextUtils.isEmpty(ReaderApplication.getInstance().deviceId)){
            imei = ReaderApplication.getInstance().deviceId;
        }

        if (mUser!=null&&!TextUtils.isEmpty(mUser.getId())) {
            uid=Long.valueOf(mUser.getId());
        }

        int  siteId =0;
        if (!TextUtils.isEmpty(ReaderApplication.siteId+"")){
            siteId=ReaderApplication.siteId;
        }


        // The location string comes from the locMsg preferences; an unset value becomes an empty
        // string.
        SharedPreferences userPrefs = getSharedPreferences("locMsg", Context.MODE_PRIVATE);
        location = userPrefs.getString("location", "");
        if(TextUtils.isEmpty(location)){
            location = "";
        }

        String ip = "";
        if (!TextUtils.isEmpty(NetworkUtils.getIpAddress())){
            ip = NetworkUtils.getIpAddress();
        }
        //时间戳
        String time=System.currentTimeMillis()+"";

        // The signed text lists code, imei, time and uid in that fixed order in a map-like format.
        // Example: code "AB12", imei "d1", time "123" and uid 0 give "{code=AB12, imei=d1,
        // time=123, uid=0}". The same time value is also sent, so both the signature and the
        // request carry one timestamp.
        String buildString="{code="+code+", imei="+imei+", time="+time+", uid="+uid+"}";

        String sign = AppUtils.sha1(buildString);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code",code);
        hashMap.put("imei",imei);
        hashMap.put("uid",uid);
        hashMap.put("siteID",siteId);
        // Type 0 is sent with every submission from this screen; siteID, location and ip are sent
        // but are not part of the signature.
        hashMap.put("type",0);
        hashMap.put("location",location);
        hashMap.put("ip",ip);
        hashMap.put("time",time);
        hashMap.put("sign",sign);

        inviteCodePresenter.submit(requestUrl,hashMap);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

}
