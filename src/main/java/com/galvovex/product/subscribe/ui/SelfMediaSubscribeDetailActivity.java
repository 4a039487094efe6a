/*
 * Builds the account from the "entity" extra, or from "xyID" alone. initViews fills the header,
 * creates a SubscribePresenter and works out the first button state from the app's two
 * subscription lists. initEvents embeds the account's article list as a column fragment. Each tap
 * sends one add or cancel. The requesting flag blocks further taps until
 * onSelfMediaSubscribeResult clears it, and that callback sets the state from the confirmed type.
 */
package com.galvovex.product.subscribe.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.subscribe.presenter.SubscribePresenter;
import com.galvovex.product.subscribe.view.SubscribeCallbackExt;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.CircleTransformation;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.ToastUtil;

import java.util.HashMap;

/**
 * A self-media (XY) account: its icon and name, the subscribe / unsubscribe button and the
 * account's articles (the account is a column whose id is the xyID, shown by the list fragment
 * FragmentFactory makes for it). Extras: "xyID" and "entity" (XYSelfMediaBean.XYEntity), also when
 * a launcher shortcut opens it through HomeActivity.
 */
public class SelfMediaSubscribeDetailActivity extends BaseActivity implements SubscribeCallbackExt {

    private XYSelfMediaBean.XYEntity entity;
    /**
     * Seeded from the app lists and afterwards changed only by a confirmed server reply.
     */
    private boolean subscribed;
    private boolean requesting;
    private TextView subscribeButton;
    private SubscribePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_media_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        entity = (XYSelfMediaBean.XYEntity) bundle.getSerializable("entity");
        String xyId = bundle.getString("xyID");
        // A full entity wins. With only an id, the name and icon stay empty, so the header shows
        // blank text and no icon.
        if (entity == null && !StringUtils.isBlank(xyId)) {
            entity = new XYSelfMediaBean.XYEntity();
            entity.setXyID(xyId);
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return entity != null ? entity.getTopic() : null;
    }

    @Override
    protected boolean shouldShowBackButton() {
        // The layout's own back button, wired in initViews, is used instead.
        return false;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.self_media_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.self_media_title);
        TextView nameView = (TextView) findViewById(R.id.self_media_name);
        ImageView iconView = (ImageView) findViewById(R.id.self_media_icon);
        subscribeButton = (TextView) findViewById(R.id.self_media_subscribe);
        // Without an account the page closes before the presenter is made; initEvents checks for
        // this again on its own.
        if (entity == null) {
            ToastUtil.showShort(context, getString(R.string.self_media_missing));
            finish();
            return;
        }
        String name = StringUtils.isBlank(entity.getTopic()) ? "" : entity.getTopic();
        titleView.setText(name);
        nameView.setText(name);
        if (!StringUtils.isBlank(entity.getIcon())) {
            // The icon loads only when its URL is not blank; the placeholder shows while it loads.
            Glide.with(this).load(entity.getIcon()).transform(new CircleTransformation(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(iconView);
        }
        presenter = new SubscribePresenter(context, readApp);
        presenter.setView(this);
        subscribed = isSubscribed(entity.getXyID());
        showSubscribeState();
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscription();
            }
        });
    }

    @Override
    protected void initEvents() {
        if (entity == null) {
            return;
        }
        Column column = new Column();
        try {
            // Same parse as the presenter: a non-numeric xyID gives column 0.
            column.setColumnId(Integer.parseInt(entity.getXyID()));
        } catch (Exception e) {
            column.setColumnId(0);
        }
        column.setColumnName(entity.getTopic());
        Fragment fragment = FragmentFactory.createFragment(column, null);
        // When the factory returns null, the container stays empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.self_media_container, fragment).commit();
        }
    }

    private boolean isSubscribed(String xyId) {
        if (readApp.subscribeCats != null) {
            for (XYSelfMediaBean.XYEntity item : readApp.subscribeCats) {
                // Match by text: xyID "42" matches an account "42" or a column with id 42, but
                // "042" matches neither.
                if (item != null && xyId != null && xyId.equals(item.getXyID())) {
                    return true;
                }
            }
        }
        if (readApp.subscribeColumns != null) {
            for (Column column : readApp.subscribeColumns) {
                if (column != null && xyId != null && xyId.equals(String.valueOf(column.getColumnId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showSubscribeState() {
        if (subscribed) {
            subscribeButton.setText(R.string.self_media_subscribed);
            subscribeButton.setTextColor(getResources().getColor(R.color.text_color_999));
        } else {
            subscribeButton.setText(R.string.self_media_subscribe);
            // The unsubscribed state uses the app's theme colour; the subscribed state uses grey.
            subscribeButton.setTextColor(Color.parseColor(themeColor));
        }
    }

    /**
     * Subscribing needs a member; without one the login screen opens.
     */
    private void toggleSubscription() {
        // Guests are sent to login and no request is made.
        if (!ReaderApplication.isLogin) {
            startActivity(new Intent(context, NewLoginActivity.class));
            return;
        }
        // While one request is open, later taps only show a toast.
        if (requesting) {
            ToastUtil.showShort(context, "正在处理请稍候");
            return;
        }
        Account account = readApp.getAccount();
        String uid = "0";
        String nickname = "";
        if (account != null && account.getData() != null) {
            uid = account.getData().getId();
            nickname = account.getData().getNickname();
        }
        requesting = true;
        // Already subscribed sends the three-argument cancel; otherwise the four-argument add
        // carries the nickname.
        if (subscribed) {
            presenter.subscribe(entity, uid, AppUtils.getVersionName(context));
        } else {
            presenter.subscribe(entity, uid, nickname, AppUtils.getVersionName(context));
        }
    }

    @Override
    public void onSelfMediaSubscribeResult(String type, XYSelfMediaBean.XYEntity item, HashMap<String, String> reply) {
        // Cleared before any check, so every answer, even a failure, unlocks the button.
        requesting = false;
        boolean added = "Add".equals(type);
        // A null reply means the request itself failed; the state stays as it was.
        if (reply == null) {
            ToastUtil.showShort(context, "请求失败");
            return;
        }
        if (!"true".equals(reply.get("success"))) {
            ToastUtil.showShort(context, added ? "订阅失败，请重试" : "取消订阅失败，请重试");
            return;
        }
        // Set from the answered type rather than flipped, so it always matches what the server
        // confirmed.
        subscribed = added;
        ToastUtil.showShort(context, added ? "订阅成功" : "取消订阅成功");
        showSubscribeState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Only the views are detached; a late reply still updates the app's account list in
            // the presenter.
            presenter.detachView();
        }
    }
}
