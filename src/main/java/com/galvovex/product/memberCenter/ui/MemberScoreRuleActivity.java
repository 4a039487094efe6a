/*
 * Shows a member's total points and today's points, plus a fixed list of eight point-earning
 * tasks, each row with a progress counter, a rule description and an action button. On setup the
 * activity takes the member id from the application account, attaches itself to a
 * MemberScorePresenter as its view and requests both score values. onResume repeats the same
 * requests, so the numbers refresh whenever the screen returns. The inner ScoreRuleAdapter builds
 * the rows from lists held on the application object (countMap and scoreRules), read at the moment
 * each row is drawn. Row buttons do one of three things: post a page-index event and close, open
 * the subscription screen, or open the invite screen after a location permission check whose
 * answer returns through onRequestPermissionsResult with request code 102.
 */
package com.galvovex.product.memberCenter.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.MemberScoreView;
import com.galvovex.product.memberCenter.presenter.MemberScorePresenter;
import com.galvovex.product.subscribe.ui.AddSubColumnActivity2;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.LocationHelper;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.welcome.beans.ScoreRuleBean;
import com.galvovex.product.widget.LinearLayoutForListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves both as the screen and as the MemberScoreView the presenter reports to. The score
 * callbacks only write into the bound text views.
 */
public class MemberScoreRuleActivity extends BaseActivity implements MemberScoreView {

    /**
     * Holds the total score as plain digits; only showScore writes it.
     */
    @Bind(R.id.memberscore_score)
    TextView scoreView;

    /**
     * Holds the "accumulated today" line; only showTodayScore writes it.
     */
    @Bind(R.id.memberscore_today_score)
    TextView todayScoreView;

    /**
     * Custom container that accepts a BaseAdapter; showRules gives it the eight-row adapter.
     */
    @Bind(R.id.memberscore_rulelist)
    LinearLayoutForListView listView;

    @Bind(R.id.btn_left)
    FrameLayout backView;

    /**
     * Its background takes the configured theme color in initViews when one is set; otherwise the
     * layout color stays.
     */
    @Bind(R.id.memberscore_header)
    LinearLayout headerLayout;

    @Bind(R.id.tv_home_title)
    TextView headerTV;

    /**
     * Points-mall entry. onClick opens IntegralMallActivity from it, and initViews lowers its
     * background alpha.
     */
    @Bind(R.id.ll_integral_mall)
    LinearLayout ll_integral_mall;
    /**
     * Tinted with the theme color in initViews, together with the arrow text below.
     */
    @Bind(R.id.ll_integral_mall_name)
    TextView mallName;
    @Bind(R.id.ll_integral_mall_jiantou)
    TextView mallJianTou;


    /**
     * Created in initViews and null until then, which is why onResume checks it before loading.
     */
    private MemberScorePresenter presenter;

    /**
     * Last account read from the application; initViews and onResume both re-read it.
     */
    private Account account;

    /**
     * Member id passed to both presenter loads. It stays "0" when there is no account or no
     * account data, so the loads are still issued, with id "0".
     */
    private String memberId = "0";

    /**
     * One handler for both bound clicks, chosen by view id. Back closes this screen; the mall row
     * starts IntegralMallActivity without finishing this one, so this screen stays beneath it.
     */
    @OnClick({R.id.btn_left, R.id.ll_integral_mall})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_integral_mall:
                startActivity(new Intent(this, IntegralMallActivity.class));
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.memberscoreruleactivity;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showException(String message) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // themeColor comes from the base class. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        ll_integral_mall.getBackground().setAlpha(200);//0~255透明度值
        // Registered here and unregistered in onDestroy. Keep the pair balanced: EventBus throws
        // if the same subscriber registers twice.
        EventBus.getDefault().register(this);

        // memberId changes only when both the account and its data are non-null; otherwise it
        // keeps its current value, which is "0" on first run.
        account = readApp.getAccount();
        if (account != null) {
            if (account.getData() != null) {
                memberId = account.getData().getId();
            }
        }
        // context and readApp come from BaseActivity; the presenter gets both.
        presenter = new MemberScorePresenter(context, readApp);
        presenter.attachView(this);
        presenter.loadScore(memberId);
        presenter.loadTodayScore(memberId);
        // Tints only when uiConfig exists and its theme color is non-blank. The same string is
        // parsed once for each of the three views.
        if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
            headerLayout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
            mallName.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
            mallJianTou.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
        }
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        account = readApp.getAccount();
        if (account != null) {
            if (account.getData() != null) {
                memberId = account.getData().getId();
            }
        }
        // Guards the case where resume runs before initViews has created the presenter.
        if (presenter != null) {
            presenter.loadScore(memberId);
            presenter.loadTodayScore(memberId);
        }

    }

    @Override
    public void showRules() {
        ScoreRuleAdapter adapter = new ScoreRuleAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 今日已累计积分
     */
    @Override
    public void showTodayScore(int todayScore) {
        // Negative values are ignored and the old text stays; zero is shown as 0 points.
        if (todayScore >= 0) {
            todayScoreView.setText("今日已累计：" + todayScore + "分");
        }
    }

    @Override
    public void showScore(int score) {
        // Also guards a null view. For example, 120 becomes the text "120", while -1 leaves the
        // text unchanged.
        if (score >= 0 && scoreView != null) {
            scoreView.setText(score + "");
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) return;
        if (requestCode == 102){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Constructs a LocationHelper on the application instance and keeps no reference
                // to it. Then it opens InviteCodeActivity, the same screen the rows open when
                // permission is already held.
                new LocationHelper(ReaderApplication.getInstance());
                Intent intent = new Intent(MemberScoreRuleActivity.this, InviteCodeActivity.class);
                startActivity(intent);
            } else{
                // On denial, shows a short toast asking the user to turn on location and does not
                // navigate.
                ToastUtil.showShort(MemberScoreRuleActivity.this, "请开启定位权限!");
            }
        }
    }

    /**
     * Always eight rows. There are no item objects; each row's content depends on its position
     * plus the application's countMap, scoreRules, uiConfig and the night-mode flag.
     */
    public class ScoreRuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at 8 whatever the list sizes are; positions 0 to 7 match the switch cases in
            // getView.
            return 8;
        }

        @Override
        public Object getItem(int position) {
            // No backing objects, so this always returns null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view is reused only when its tag holds a holder. Otherwise
            // memberscorerule_list is inflated and a new holder is stored in the tag.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.memberscorerule_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            //position 0 登录 1 阅读 2 订阅(加减栏目) 3 收藏 4 分享 5 评论
            int num = 0;
            // -1 marks "no count". The lookup is shifted by two, so row 0 reads entry 2 and row 7
            // reads entry 9. With a countMap of size 5, rows 0 to 2 read entries 2 to 4 and rows 3
            // to 7 keep -1.
            Integer count = -1;
            if (position + 2 < readApp.countMap.size()) {
                count = readApp.countMap.get(position + 2);
            }
            // Rules are shifted by one: row 0 uses scoreRules entry 1 and row 7 uses entry 8, so
            // nine entries are needed for every row to get a rule. With a size-3 list, only rows 0
            // and 1 get one.
            ScoreRuleBean scoreRule = null;
            if (readApp != null) {
                if (readApp.scoreRules != null && readApp.scoreRules.size() > 0) {
                    if (position + 1 < readApp.scoreRules.size()) {
                        scoreRule = readApp.scoreRules.get(position + 1);
                    }
                }
            }
            // Every case repeats the same pattern and differs only in icon, title prefix and
            // button action.
            switch (position) {
                case 0:
                    holder.headerImageView.setImageResource(R.drawable.memberscore_login);
                    if (scoreRule != null && scoreRule.getScore() != 0) {
                        // Daily allowed count is limit divided by points per action, using integer
                        // division: limit 10 and score 2 give 5, limit 5 and score 2 give 2. The
                        // score check above prevents division by zero.
                        num = scoreRule.getLimit() / scoreRule.getScore();
                        // Title shows done/allowed, e.g. count 3 and num 5 give "(3/5)". It is set
                        // only when a rule with a non-zero score exists.
                        holder.mTitleInfo.setText("登录(" + count + "/" + num + ")");
                    }
                    // Description is the points per action followed by the rule's memo.
                    if (scoreRule != null) holder.mContentInfo.setText(scoreRule.getScore() + "分/" + scoreRule.getMemo());
                    // Complete when count equals num, compared as ints after unboxing. The
                    // defaults (num 0, count -1) never match, so a row with no data shows the
                    // action button. A count of 0 with no usable rule (num 0) does match and shows
                    // the completed state.
                    if (num == count) {
                        // The completed state uses the same color literal in both modes, dark text
                        // and the "completed" label.
                        Drawable drawable = DrawableUtil.createDrawable(Color.parseColor("#F8F8F8"), Color.parseColor("#F8F8F8"), 0, 0.0F, 0.0F, 4.0F);
                        holder.mStatus.setBackgroundDrawable(drawable);
                        holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_color_333));
                        holder.mStatus.setText("已完成");
                    } else {
                        Drawable drawable = null;
                        // In night mode the color comes from a resource; otherwise a fixed literal
                        // is used.
                        if(nightMode){
                            drawable = DrawableUtil.createDrawable(getResources().getColor(R.color.night_1E1E1E), getResources().getColor(R.color.night_1E1E1E), 0, 0.0F, 0.0F, 4.0F);
                        }else {
                            drawable = DrawableUtil.createDrawable(Color.parseColor("#F2FAFE"), Color.parseColor("#F2FAFE"), 0, 0.0F, 0.0F, 4.0F);
                        }
                        holder.mStatus.setBackgroundDrawable(drawable);
                        // The button text takes the theme color only when one is configured;
                        // otherwise it keeps its current color.
                        if (readApp != null && readApp.uiConfig != null && !StringUtils2.isBlank(readApp.uiConfig.getThemeColor())) {
                            holder.mStatus.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                        holder.mStatus.setText("去看看");
                        holder.mStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Posts page index 0 on the default EventBus, then closes this
                                // screen.
                                MemberSession.PageIndexHolder pageIndex = new MemberSession.PageIndexHolder(0);
                                EventBus.getDefault().post(pageIndex);
                                MemberScoreRuleActivity.this.finish();
                            }
                        });
                    }
                    break;
                case 1:
                    holder.headerImageView.setImageResource(R.drawable.memberscore_read);
                    // Same rule lookup and count display as row 0, for reading articles.
                    if (scoreRule != null && scoreRule.getScore() != 0) {
                        num = scoreRule.getLimit() / scoreRule.getScore();
                        holder.mTitleInfo.setText("阅读文章(" + count + "/" + num + ")");
                    }
                    if (scoreRule != null) holder.mContentInfo.setText(scoreRule.getScore() + "分/" + scoreRule.getMemo());
                    // Same completion test as row 0: count must equal the derived num.
                    if (num == count) {
                        Drawable drawable = DrawableUtil.createDrawable(Color.parseColor("#F8F8F8"), Color.parseColor("#F8F8F8"), 0, 0.0F, 0.0F, 4.0F);
                        holder.mStatus.setBackgroundDrawable(drawable);
                        holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_color_333));
                        holder.mStatus.setText("已完成");
                    } else {
                        Drawable drawable = null;
                        if(nightMode){
                            drawable = DrawableUtil.createDrawable(getResources().getColor(R.color.night_1E1E1E), getResources().getColor(R.color.night_1E1E1E), 0, 0.0F, 0.0F, 4.0F);
                        }else {
                            drawable = DrawableUtil.createDrawable(Color.parseColor("#F2FAFE"), Color.parseColor("#F2FAFE"), 0, 0.0F, 0.0F, 4.0F);
                        }
                        holder.mStatus.setBackgroundDrawable(drawable);
                        if (readApp != null && readApp.uiConfig != null && !StringUtils2.isBlank(readApp.uiConfig.getThemeColor())) {
                            holder.mStatus.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                        holder.mStatus.setText("去看看");
                        holder.mStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same action as row 0: post page index 0 and close.
                                MemberSession.PageIndexHolder pageIndex = new MemberSession.PageIndexHolder(0);
                                EventBus.getDefault().post(pageIndex);
                                MemberScoreRuleActivity.this.finish();
                            }
                        });
                    }
                    break;
                case 2:
                    holder.headerImageView.setImageResource(R.drawable.memberscore_subcribe);
                    // Same pattern, for subscribing.
                    if (scoreRule != null && scoreRule.getScore() != 0) {
                        num = scoreRule.getLimit() / scoreRule.getScore();
                        holder.mTitleInfo.setText("订阅(" + count + "/" + num + ")");
                    }
                    if (scoreRule != null) holder.mContentInfo.setText(scoreRule.getScore() + "分/" + scoreRule.getMemo());
                    if (num == count) {
                        Drawable drawable = DrawableUtil.createDrawable(Color.parseColor("#F8F8F8"), Color.parseColor("#F8F8F8"), 0, 0.0F, 0.0F, 4.0F);
                        holder.mStatus.setBackgroundDrawable(drawable);
                        holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_color_333));
                        holder.mStatus.setText("已完成");
                    } else {
                        Drawable drawable = null;
                        if(nightMode){
                            drawable = DrawableUtil.createDrawable(getResources().getColor(R.color.night_1E1E1E), getResources().getColor(R.color.night_1E1E1E), 0, 0.0F, 0.0F, 4.0F);
                        }else {
                            drawable = DrawableUtil.createDrawable(Color.parseColor("#F2FAFE"), Color.parseColor("#F2FAFE"), 0, 0.0F, 0.0F, 4.0F);
                        }
                        holder.mStatus.setBackgroundDrawable(drawable);
                        if (readApp != null && readApp.uiConfig != null && !StringUtils2.isBlank(readApp.uiConfig.getThemeColor())) {
                            holder.mStatus.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                        holder.mStatus.setText("去看看");
                        holder.mStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other rows, this opens AddSubColumnActivity2 with
                                // theParentColumnId 0 in the extras, then closes this screen.
                                Intent intent = new Intent(context, AddSubColumnActivity2.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("theParentColumnId", 0);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                MemberScoreRuleActivity.this.finish();
                            }
                        });
                    }
                    break;
                case 3:
                    holder.headerImageView.setImageResource(R.drawable.memberscore_collect);
                    if (scoreRule != null && scoreRule.getScore() != 0) {
                        num = scoreRule.getLimit() / scoreRule.getScore();
                        // Same pattern, for favorites.
                        holder.mTitleInfo.setText("收藏(" + count + "/" + num + ")");
                    }
                    if (scoreRule != null) holder.mContentInfo.setText(scoreRule.getScore() + "分/" + scoreRule.getMemo());
                    if (num == count) {
                        Drawable drawable = DrawableUtil.createDrawable(Color.parseColor("#F8F8F8"), Color.parseColor("#F8F8F8"), 0, 0.0F, 0.0F, 4.0F);
                        holder.mStatus.setBackgroundDrawable(drawable);
                        holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_color_333));
                        holder.mStatus.setText("已完成");
                    } else {
                        Drawable drawable = null;
                        if(nightMode){
                            drawable = DrawableUtil.createDrawable(getResources().getColor(R.color.night_1E1E1E), getResources().getColor(R.color.night_1E1E1E), 0, 0.0F, 0.0F, 4.0F);
                        }else {
                            drawable = DrawableUtil.createDrawable(Color.parseColor("#F2FAFE"), Color.parseColor("#F2FAFE"), 0, 0.0F, 0.0F, 4.0F);
                        }
                        holder.mStatus.setBackgroundDrawable(drawable);
                        if (readApp != null && readApp.uiConfig != null && !StringUtils2.isBlank(readApp.uiConfig.getThemeColor())) {
                            holder.mStatus.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                        holder.mStatus.setText("去看看");
                        holder.mStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same page-index event and close as row 0.
                                MemberSession.PageIndexHolder pageIndex = new MemberSession.PageIndexHolder(0);
                                EventBus.getDefault().post(pageIndex);
                                MemberScoreRuleActivity.this.finish();
                            }
                        });
                    }
                    break;
                case 4:
                    holder.headerImageView.setImageResource(R.drawable.memberscore_share);
                    if (scoreRule != null && scoreRule.getScore() != 0) {
                        num = scoreRule.getLimit() / scoreRule.getScore();
                        // Same pattern, for sharing.
                        holder.mTitleInfo.setText("分享(" + count + "/" + num + ")");
                    }
                    if (scoreRule != null) holder.mContentInfo.setText(scoreRule.getScore() + "分/" + scoreRule.getMemo());
                    if (num == count) {
                        Drawable drawable = DrawableUtil.createDrawable(Color.parseColor("#F8F8F8"), Color.parseColor("#F8F8F8"), 0, 0.0F, 0.0F, 4.0F);
                        holder.mStatus.setBackgroundDrawable(drawable);
                        holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_color_333));
                        holder.mStatus.setText("已完成");
                    } else {
                        Drawable drawable = null;
                        if(nightMode){
                            drawable = DrawableUtil.createDrawable(getResources().getColor(R.color.night_1E1E1E), getResources().getColor(R.color.night_1E1E1E), 0, 0.0F, 0.0F, 4.0F);
                        }else {
                            drawable = DrawableUtil.createDrawable(Color.parseColor("#F2FAFE"), Color.parseColor("#F2FAFE"), 0, 0.0F, 0.0F, 4.0F);
                        }
                        holder.mStatus.setBackgroundDrawable(drawable);
                        if (readApp != null && readApp.uiConfig != null && !StringUtils2.isBlank(readApp.uiConfig.getThemeColor())) {
                            holder.mStatus.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                        holder.mStatus.setText("去看看");
                        holder.mStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same page-index event and close as row 0.
                                MemberSession.PageIndexHolder pageIndex = new MemberSession.PageIndexHolder(0);
                                EventBus.getDefault().post(pageIndex);
                                MemberScoreRuleActivity.this.finish();
                            }
                        });
                    }
                    break;
                case 5:
                    holder.headerImageView.setImageResource(R.drawable.memberscore_comment);
                    if (scoreRule != null && scoreRule.getScore() != 0) {
                        num = scoreRule.getLimit() / scoreRule.getScore();
                        // Same pattern, for posting opinions.
                        holder.mTitleInfo.setText("发表观点(" + count + "/" + num + ")");
                    }
                    if (scoreRule != null) holder.mContentInfo.setText(scoreRule.getScore() + "分/" + scoreRule.getMemo());
                    if (num == count) {
                        Drawable drawable = DrawableUtil.createDrawable(Color.parseColor("#F8F8F8"), Color.parseColor("#F8F8F8"), 0, 0.0F, 0.0F, 4.0F);
                        holder.mStatus.setBackgroundDrawable(drawable);
                        holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_color_333));
                        holder.mStatus.setText("已完成");
                    } else {
                        Drawable drawable = null;
                        if(nightMode){
                            drawable = DrawableUtil.createDrawable(getResources().getColor(R.color.night_1E1E1E), getResources().getColor(R.color.night_1E1E1E), 0, 0.0F, 0.0F, 4.0F);
                        }else {
                            drawable = DrawableUtil.createDrawable(Color.parseColor("#F2FAFE"), Color.parseColor("#F2FAFE"), 0, 0.0F, 0.0F, 4.0F);
                        }
                        holder.mStatus.setBackgroundDrawable(drawable);
                        if (readApp != null && readApp.uiConfig != null && !StringUtils2.isBlank(readApp.uiConfig.getThemeColor())) {
                            holder.mStatus.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                        holder.mStatus.setText("去看看");
                        holder.mStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same page-index event and close as row 0.
                                MemberSession.PageIndexHolder pageIndex = new MemberSession.PageIndexHolder(0);
                                EventBus.getDefault().post(pageIndex);
                                MemberScoreRuleActivity.this.finish();
                            }
                        });
                    }
                    break;
                case 6:
                    holder.headerImageView.setImageResource(R.drawable.memberscore_invite);
                    if (scoreRule != null && scoreRule.getScore() != 0) {
                        // Same pattern, for inviting friends.
                        num = scoreRule.getLimit() / scoreRule.getScore();
                        holder.mTitleInfo.setText("邀请好友" + "("+ count +"/" + num + ")");
                    }
                    if (scoreRule != null) holder.mContentInfo.setText(scoreRule.getScore() + "分/" + scoreRule.getMemo());
                    if (num == count) {
                        Drawable drawable = DrawableUtil.createDrawable(Color.parseColor("#F8F8F8"), Color.parseColor("#F8F8F8"), 0, 0.0F, 0.0F, 4.0F);
                        holder.mStatus.setBackgroundDrawable(drawable);
                        holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_color_333));
                        holder.mStatus.setText("已完成");
                    } else {
                        Drawable drawable = null;
                        if(nightMode){
                            drawable = DrawableUtil.createDrawable(getResources().getColor(R.color.night_1E1E1E), getResources().getColor(R.color.night_1E1E1E), 0, 0.0F, 0.0F, 4.0F);
                        }else {
                            drawable = DrawableUtil.createDrawable(Color.parseColor("#F2FAFE"), Color.parseColor("#F2FAFE"), 0, 0.0F, 0.0F, 4.0F);
                        }
                        holder.mStatus.setBackgroundDrawable(drawable);
                        if (readApp != null && readApp.uiConfig != null && !StringUtils2.isBlank(readApp.uiConfig.getThemeColor())) {
                            holder.mStatus.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                        holder.mStatus.setText("去看看");
                        holder.mStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The target class is set only when permission is already held.
                                Intent intent = new Intent();
                                //先检查权限
                                ArrayList<String> permissions = new ArrayList<>();
                                // Only fine location is requested.
                                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                                // Request code 102 must match the value onRequestPermissionsResult
                                // checks. When the check returns true, the invite screen opens at
                                // once. Otherwise nothing more happens here, and the result
                                // handler opens it after a grant.
                                if(AppUtils.checkAndRequestPermissions(MemberScoreRuleActivity.this, permissions, 102)){
                                    intent.setClass(MemberScoreRuleActivity.this, InviteCodeActivity.class);
                                    startActivity(intent);
                                }

                            }
                        });
                    }
                    break;
                case 7:
                    holder.headerImageView.setImageResource(R.drawable.memberscore_register);
                    if (scoreRule != null && scoreRule.getScore() != 0) {
                        num = scoreRule.getLimit() / scoreRule.getScore();
                        // Same pattern, for activating an invite code.
                        holder.mTitleInfo.setText("激活邀请码"+ "("+ count +"/" + num + ")");
                    }
                    if (scoreRule != null) holder.mContentInfo.setText(scoreRule.getScore() + "分/" + scoreRule.getMemo());
                    if (num == count) {
                        Drawable drawable = DrawableUtil.createDrawable(Color.parseColor("#F8F8F8"), Color.parseColor("#F8F8F8"), 0, 0.0F, 0.0F, 4.0F);
                        holder.mStatus.setBackgroundDrawable(drawable);
                        holder.mStatus.setTextColor(context.getResources().getColor(R.color.text_color_333));
                        holder.mStatus.setText("已完成");
                    } else {
                        Drawable drawable = null;
                        if(nightMode){
                            drawable = DrawableUtil.createDrawable(getResources().getColor(R.color.night_1E1E1E), getResources().getColor(R.color.night_1E1E1E), 0, 0.0F, 0.0F, 4.0F);
                        }else {
                            drawable = DrawableUtil.createDrawable(Color.parseColor("#F2FAFE"), Color.parseColor("#F2FAFE"), 0, 0.0F, 0.0F, 4.0F);
                        }
                        holder.mStatus.setBackgroundDrawable(drawable);
                        if (readApp != null && readApp.uiConfig != null && !StringUtils2.isBlank(readApp.uiConfig.getThemeColor())) {
                            holder.mStatus.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                        }
                        holder.mStatus.setText("去看看");
                        holder.mStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                //先检查权限
                                ArrayList<String> permissions = new ArrayList<>();
                                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                                // Same permission path and request code as row 6, so both rows end
                                // in the same result handler and open the same screen.
                                if(AppUtils.checkAndRequestPermissions(MemberScoreRuleActivity.this, permissions, 102)){
                                    intent.setClass(MemberScoreRuleActivity.this, InviteCodeActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
            }
            // The returned view carries its holder in the tag for the next reuse.
            return convertView;
        }

        /**
         * Bound once per inflated row by ButterKnife, so reused rows skip the view lookups.
         */
        public class ViewHolder {
            @Bind(R.id.memberscore_list_image)
            ImageView headerImageView;
            @Bind(R.id.memberscore_layout_info)
            TextView mTitleInfo;
            @Bind(R.id.memberscore_layout_content)
            TextView mContentInfo;
            @Bind(R.id.memberscore_status)
            TextView mStatus;

            ViewHolder(View convertView) {
                // Binds the four annotated fields to children of the inflated row.
                ButterKnife.bind(this, convertView);
            }
        }
    }

}
