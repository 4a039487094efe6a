/*
 * Shows a member header with avatar, name, score and login controls, and four blocks of column
 * entries. initViewsAndEvents creates the presenter, the four shared column lists and their
 * adapters, and must run before setColumns, which refills those lists from the column list. Login
 * state comes from ReaderApplication.isLogin and the application's account; showAccountInfo,
 * onResume and the EventBus subscribers refresh the header from them. onLogoutSuccess clears the
 * cached account and posts a sticky empty AccountHolder that refreshLoginInfo receives. Theme,
 * night and gray colors are applied in initViewsAndEvents and applyTheme.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.bean.OutLoginBean;
import com.galvovex.product.memberCenter.api.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.adapter.MemberColumnGridAdapter;
import com.galvovex.product.memberCenter.adapter.MemberColumnListAdapter;
import com.galvovex.product.memberCenter.presenter.AccountPresenter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.view.AccountView2;
import com.galvovex.product.memberCenter.ui.MemberCenterFragmentActivity;
import com.galvovex.product.memberCenter.ui.MemberScoreRuleActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.memberCenter.ui.PersonalInfoActivity;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.util.NightModeListener;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.CircleTransformation;
import com.galvovex.product.welcome.beans.AppSpecialConfBean;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberCenterFragment extends MemberCenterBaseFragment implements AccountView2, NightModeListener {
    private String logTag = "MemberCenterFragment";
    @Bind({R.id.membercenter_login})
    ImageView loginHeader;
    @Bind({R.id.membercenter_login_but})
    TextView membercenterLoginBut;
    @Bind({R.id.btn_exit_login})
    TextView btnExitLogin;
    @Bind({R.id.membercenter_title})
    TextView membercenter_title;
    @Bind({R.id.membercenter_name})
    TextView name;
    @Bind({R.id.membercenter_member})
    RelativeLayout member;
    @Bind({R.id.membercenter_group1})
    GridView vMember_group1;
    @Bind({R.id.membercenter_group2})
    ListView vMember_group2;
    @Bind({R.id.membercenter_group3})
    ListView vMember_group3;
    @Bind({R.id.membercenter_group4})
    ListView vMember_group4;
    @Bind({R.id.layout_member})
    LinearLayout rootView;
    @Bind({R.id.membercenter_top_layout})
    RelativeLayout membercenter_top_layout;
    @Bind(R.id.memcenter_integral)
    TypefaceTextView memcenter_integral;
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.view_member_divider1)
    View view_member_divider1;
    @Bind(R.id.view_member_divider2)
    View view_member_divider2;
    @Bind(R.id.view_member_divider3)
    View view_member_divider3;
    @Bind(R.id.layout_member_bg)
    FrameLayout layout_member_bg;
    @Bind(R.id.ll_actionBar)
    View ll_actionBar;
    /**
     * The fields are typed as the list adapter, although group 1 is given the grid adapter in
     * initViewsAndEvents.
     */
    MemberColumnListAdapter group1Adapter;
    MemberColumnListAdapter group2Adapter;
    MemberColumnListAdapter group3Adapter;
    MemberColumnListAdapter group4Adapter;
    /**
     * Each list is created once in initViewsAndEvents and shared with its adapter and its item
     * click listener. setColumns refills these same objects in place, so the adapters see the
     * change after notifyDataSetChanged.
     */
    List<Column> group1Columns;
    List<Column> group2Columns;
    List<Column> group3Columns;
    List<Column> group4Columns;
    /**
     * Set in onDestroy. The refresh handler checks it so that no head image load starts after the
     * fragment is destroyed.
     */
    private boolean destroyed;
    private String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
    private String newApkPath = this.externalStorageDir + File.separator + "new.apk";
    private String outApkPath = this.externalStorageDir + File.separator + "out.apk";
    private String patchFilePath = this.externalStorageDir + File.separator + "patch.patch";
    /**
     * Size of the second block before any member links are added.
     */
    private int baseColumnCount = 5;
    /**
     * Size of the second block, which also sets where the third and fourth blocks begin. Because
     * it is static, a value set by setColumns stays for later calls and for other instances. It
     * changes only when member links are present.
     */
    public static int extraColumnCount = 5;
    /**
     * Last known account. It is read from the application in initViewsAndEvents and replaced by
     * showAccountInfo, reloadAccount, onResume and the invite click. logout uses it.
     */
    private Account account;
    private AccountPresenter loginPresenter = null;
    /**
     * Reloads the head image only while the fragment is alive and the user is logged in. It reads
     * account without a null check, so it expects an account to be held while logged in.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ((!MemberCenterFragment.this.destroyed) && (ReaderApplication.isLogin))
                loadHeadImage(account.getMember().getHead());
        }
    };

    /**
     * Single handler for every clickable header view, building a fresh Intent per click. Each
     * branch sets a target class and starts it, except back, exit and the name, which start
     * nothing here.
     */
    @OnClick({R.id.img_back, R.id.membercenter_setting, R.id.invite, R.id.memcenter_integral, R.id.membercenter_login, R.id.membercenter_login_but, R.id.membercenter_name, R.id.membercenter_member, R.id.btn_exit_login})
    public void onClick(View paramView) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (paramView.getId()) {
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_exit_login:
                performLoginOrLogout();
                break;
            case R.id.membercenter_login:
            case R.id.membercenter_login_but:
                // Logged out goes to login. Logged in goes to personal info only when an account
                // is held, otherwise to login.
                if (!ReaderApplication.isLogin) {
                    // "未登录" 头像 文字
                    intent.setClass(activity, NewLoginActivity.class);
                } else {
                    if (this.account == null)
                        intent.setClass(activity, NewLoginActivity.class);
                    else
                        intent.setClass(activity, PersonalInfoActivity.class);
                }
                activity.startActivity(intent);
                break;
            case R.id.membercenter_setting:
                // Saves the current night mode flag to preferences at the moment settings is
                // opened.
                SharedPreferences.Editor localEditor = this.readApp.getSharedPreferences("CurrentFragmentFlag", 0).edit();
                localEditor.putBoolean("currentNight", this.readApp.nightMode);
                localEditor.commit();
                // fromTopLeft is true only when the host is MemberCenterFragmentActivity, the same
                // check that shows the back button.
                if ((getActivity() != null) && ((getActivity() instanceof MemberCenterFragmentActivity))) {
                    intent.putExtra("fromTopLeft", true);
                } else
                    intent.putExtra("fromTopLeft", false);
                intent.setClass(activity, SettingActivity.class);
                // bundle is never filled, so putExtras adds nothing.
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
            case R.id.memcenter_integral:
                if (ReaderApplication.isLogin)
                    intent.setClass(activity, MemberScoreRuleActivity.class);
                else {
                    intent.setClass(activity, NewLoginActivity.class);
                }
                activity.startActivity(intent);
                break;
            case R.id.invite:
                if (ReaderApplication.isLogin) {
                    // The account is read again from the application just before building the
                    // invite URL. The URL carries the user ID and the device ID as query
                    // parameters after the global address.
                    this.account = this.readApp.getAccount();
                    intent.setClass(activity, LinkWebViewActivity.class);
                    //邀请
                    intent.putExtra("URL", ReaderApplication.getInstance().globalAddress + "invite/inviteIndex.html?uid=" + account.getMember().getUserid() + "&deviceID=" + readApp.deviceId);
                } else {
                    intent.setClass(activity, NewLoginActivity.class);
                }
                activity.startActivity(intent);
                break;
            // Tapping the name does nothing here.
            case R.id.membercenter_name:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.membercenter;
    }

    /**
     * Member data is loaded only when both the account and its data are present. The theme is
     * applied every time, even with no account.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        Account account = getAccount();
        if (account != null && account.getData() != null) {
            loadMemberData(account);
        }

        applyTheme();
    }

    /**
     * 重新读取账号并刷新会员信息
     */
    public void reloadAccount() {
        // Unlike lazyLoad, this stores the application's account in the field, so later clicks and
        // logout use the new one.
        this.account = ReaderApplication.getInstance().getAccount();
        if (this.account != null && account.getData() != null) {
            loadMemberData(account);
        }
    }


    /**
     * Colors come from the inherited themeColor. The gray branch runs last, so its #999999
     * background, text color and avatar filter override the theme colors set just before it.
     */
    private void applyTheme() {
        membercenter_top_layout.setBackgroundColor(Color.parseColor(themeColor));

        // The action bar shows only when the column type is exactly "4003". Any other type, a
        // blank type or no column at all hides it.
        if (column != null) {
            String columnType = column.getColumnType();
            if (!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
                if (ll_actionBar != null) {
                    ll_actionBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (ll_actionBar != null) {
                    ll_actionBar.setVisibility(View.GONE);
                }
            }
        } else {
            if (ll_actionBar != null) {
                ll_actionBar.setVisibility(View.GONE);
            }
        }

        // An alpha of 200 out of 255 leaves the integral background about 78 percent opaque.
        memcenter_integral.getBackground().setAlpha(200);
        memcenter_integral.setTextColor(Color.parseColor(themeColor));

        if (isGray) {
            membercenter_top_layout.setBackgroundColor(Color.parseColor("#999999"));
            memcenter_integral.setTextColor(Color.parseColor("#999999"));
            loginHeader.setColorFilter(DrawableUtil.getGrayFilter());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The presenter is created with this fragment as its view and initialised before the lists
     * exist. The header starts in logged-out form, with the name hidden and the login button
     * shown, until showAccountInfo switches it.
     */
    @Override
    protected void initViewsAndEvents() {
        account = ReaderApplication.getInstance().getAccount();
        loginPresenter = new AccountPresenter(this);
        loginPresenter.init();

        // The back button shows only when the host is MemberCenterFragmentActivity.
        if (getActivity() instanceof MemberCenterFragmentActivity) {
            img_back.setVisibility(View.VISIBLE);
        } else {
            img_back.setVisibility(View.GONE);
        }
        this.name.setVisibility(View.GONE);
        this.membercenterLoginBut.setVisibility(View.VISIBLE);
        // Night mode only overrides colors here; otherwise the layout's own colors stay.
        if (isNight) {
            membercenterLoginBut.setBackgroundResource(R.drawable.shape_member_bg_night);
            membercenterLoginBut.setTextColor(appContext.getResources().getColor(R.color.night_999999));

            layout_member_bg.setBackgroundColor(appContext.getResources().getColor(R.color.night_1E1E1E));
            vMember_group1.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
            vMember_group2.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
            vMember_group3.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));
            vMember_group4.setBackgroundColor(appContext.getResources().getColor(R.color.night_262626));

            view_member_divider1.setBackgroundColor(appContext.getResources().getColor(R.color.night_1E1E1E));
            view_member_divider2.setBackgroundColor(appContext.getResources().getColor(R.color.night_1E1E1E));
            view_member_divider3.setBackgroundColor(appContext.getResources().getColor(R.color.night_1E1E1E));

            memcenter_integral.setBackgroundResource(R.drawable.memcenter_integral_night);
        }


        // Each listener maps the clicked position straight into its group list. This works because
        // the adapter shows that same list in the same order.
        AdapterView.OnItemClickListener group1Click = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Column column = group1Columns.get(position);
                openColumn(column);
            }
        };
        AdapterView.OnItemClickListener group2Click = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Column column = group2Columns.get(position);
                openColumn(column);
            }
        };
        AdapterView.OnItemClickListener group3Click = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Column column = group3Columns.get(position);
                openColumn(column);
            }
        };
        AdapterView.OnItemClickListener group4Click = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Column column = group4Columns.get(position);
                openColumn(column);
            }
        };

        group1Columns = new ArrayList<>();
        group1Adapter = new MemberColumnGridAdapter(appContext, group1Columns);
        vMember_group1.setAdapter(group1Adapter);
        // Three grid columns match the three entries setColumns puts in group 1, so they fill one
        // row.
        vMember_group1.setNumColumns(3);
        vMember_group1.setOnItemClickListener(group1Click);

        group2Columns = new ArrayList<>();
        group2Adapter = new MemberColumnListAdapter(appContext, group2Columns, false);
        vMember_group2.setAdapter(group2Adapter);
        vMember_group2.setOnItemClickListener(group2Click);

        group3Columns = new ArrayList<>();
        group3Adapter = new MemberColumnListAdapter(appContext, group3Columns, false);
        vMember_group3.setAdapter(group3Adapter);
        vMember_group3.setOnItemClickListener(group3Click);

        group4Columns = new ArrayList<>();
        group4Adapter = new MemberColumnListAdapter(appContext, group4Columns, false);
        vMember_group4.setAdapter(group4Adapter);
        vMember_group4.setOnItemClickListener(group4Click);
    }

    /**
     * Refills the four blocks from items, after optionally splicing member links from the
     * application's special config into items itself. items is changed in place, so the caller's
     * list grows by the number of links inserted. A null list leaves the blocks as they were.
     * initViewsAndEvents must have run first, because this clears the group lists.
     */
    @Override
    public void setColumns(ArrayList<Column> items) {
        super.setColumns(items);

        if (items != null) {
            group1Columns.clear();
            group2Columns.clear();
            group3Columns.clear();
            group4Columns.clear();

            List<Column> memberLinkColumns = new ArrayList<>();
            if (readApp != null && readApp.specialConfig != null &&
                    readApp.specialConfig.getMemberLinks() != null) {
                List<AppSpecialConfBean.MemberLinks> links = readApp.specialConfig.getMemberLinks();
                if (links == null || links.size() <= 0) {

                } else {
                    for (AppSpecialConfBean.MemberLinks link : links) {
                        // Each link becomes a column with ID 0, type "4001", style "206" and the
                        // link URL, so the adapters and openColumn handle it like any other
                        // column.
                        Column mColumn = new Column();
                        mColumn.setColumnId(0);
                        mColumn.setColumnName(link.getTitle());
                        mColumn.setColumnType("4001");
                        mColumn.setColumnStyle("206");
                        mColumn.setLinkUrl(link.getUrl());
                        memberLinkColumns.add(mColumn);
                    }
                    //将成员链接添加到items中
                    if (memberLinkColumns.size() > 0) {
                        // Links go right after the first column with ID 242, or right before the
                        // first column with ID 263, whichever comes first. If neither ID is
                        // present, items is left unchanged.
                        for (int i = 0; i < items.size(); i++) {
                            Column column = items.get(i);
                            if (column.getColumnId() == 242) {
                                items.addAll(i + 1, memberLinkColumns);
                                break;
                            } else if (column.getColumnId() == 263) {
                                items.addAll(i, memberLinkColumns);
                                break;
                            }
                        }
                        // The second block grows by the number of links whether or not they were
                        // inserted. For example, 2 links give 5 + 2 = 7.
                        extraColumnCount = baseColumnCount + memberLinkColumns.size();
                    }
                }
            }

            // Split by index: 0–2 go to group 1, the next extraColumnCount to group 2, the next 5
            // to group 3 and the rest to group 4. With 17 items and extraColumnCount 7, that gives
            // indices 0–2, 3–9, 10–14 and 15–16.
            for (int i = 0; i < items.size(); i++) {
                if (i < 3) {
                    group1Columns.add(items.get(i));
                } else if (i < 3 + extraColumnCount) {
                    group2Columns.add(items.get(i));
                } else if (i < (3 + extraColumnCount + 5)) {
                    group3Columns.add(items.get(i));
                } else {
                    group4Columns.add(items.get(i));
                }
            }
            group1Adapter.notifyDataSetChanged();
            group2Adapter.notifyDataSetChanged();
            group3Adapter.notifyDataSetChanged();
            group4Adapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-null account switches the header to logged-in form and caches the account as JSON. The
     * cache key is login_siteID_ plus the site ID, the same key onLogoutSuccess removes. A null
     * account shows the login prompt and the default avatar instead.
     */
    @Override
    public void showAccountInfo(Account account) {
        if (account != null) {
            this.name.setVisibility(View.VISIBLE);
            this.membercenterLoginBut.setVisibility(View.GONE);

            this.mCache.put("login_siteID_" + ReaderApplication.siteId, new Gson().toJson(account));
            this.account = account;

            // A nickname containing a backslash is passed through decodeUnicode before display. If
            // the shown text is blank after trimming, the phone number is shown instead.
            if (account.getMember().getNickname().contains("\\")) {

                name.setText(StringUtils2.decodeUnicode(account.getMember().getNickname()));
            } else {
                name.setText(account.getMember().getNickname());
            }
            if (StringUtils2.isEmpty(name.getText().toString().trim())) {
                name.setText(account.getMember().getPhone());
            }

            this.name.setVisibility(View.VISIBLE);
            this.memcenter_integral.setVisibility(View.VISIBLE);
            this.membercenter_title.setVisibility(View.GONE);

            // The avatar is downloaded on Wi-Fi or when connState is false. On a connection that
            // is not Wi-Fi, the default drawable is shown instead.
            if (this.readApp.connStateHelper.connState) {
                if (this.readApp.connStateHelper.isWifi) {
                    loadHeadImage(account.getMember().getHead());
                } else {
                    this.loginHeader.setImageResource(R.drawable.membercenter_head);
                }
            } else {
                loadHeadImage(account.getMember().getHead());
            }
            dispatchLazyLoad();
        } else {
            //"未登录" 头像 文字
            this.name.setText("登录");
            this.memcenter_integral.setVisibility(View.VISIBLE);
            this.memcenter_integral.setText("登录赚积分");

            this.loginHeader.setImageResource(R.drawable.membercenter_head);
        }
    }

    /**
     * 加载圆形头像，灰色模式下加灰度滤镜
     */
    private void loadHeadImage(String s) {
        // The placeholder stays until the asynchronous load ends. The color filter is set on the
        // ImageView rather than the bitmap, so it stays when the loaded image replaces the
        // placeholder.
        Glide.with(this.activity).load(s).asBitmap().centerCrop().transform(new BitmapTransformation[]{new CircleTransformation(this.appContext)}).placeholder(R.drawable.membercenter_head).into(this.loginHeader);
        if (isGray) {
            this.loginHeader.setColorFilter(DrawableUtil.getGrayFilter());
        }
    }

    /**
     * 积分
     */
    @Override
    public void showScore(String s) {
        // The field can be null after unbind, so nothing is shown then. A null score shows 0 when
        // logged in and the login prompt otherwise. Any other value gets the score suffix, so
        // "120" becomes "120积分".
        if (memcenter_integral != null) {
            if (s == null) {
                this.memcenter_integral.setVisibility(View.VISIBLE);
                if (ReaderApplication.isLogin) {
                    this.memcenter_integral.setText("0积分");
                } else {
                    this.memcenter_integral.setText("登录赚积分");
                }
            } else {
                this.memcenter_integral.setText(s + "积分");
                this.memcenter_integral.setVisibility(View.VISIBLE);
            }
        }


    }


    @Override
    public void onLogoutMessage(String s) {
        // Only a non-null message posts the logout event to the other EventBus subscribers.
        if (s != null) {
            OutLoginBean paramString1 = new OutLoginBean();
            paramString1.setName("退出了");
            EventBus.getDefault().post(paramString1);
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void onLogoutSuccess() {
        // The cache key matches the one showAccountInfo writes. Posting sticky means the empty
        // AccountHolder also reaches subscribers that register later, including refreshLoginInfo
        // in this class.
        this.mCache.remove("login_siteID_" + ReaderApplication.siteId);
        ReaderApplication.isLogin = false;

        EventBus.getDefault().postSticky(new MemberSession.AccountHolder(null));

        hideLoading();
        this.btnExitLogin.setVisibility(View.GONE);
        this.name.setVisibility(View.GONE);
        this.membercenterLoginBut.setVisibility(View.VISIBLE);

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void showException(String s) {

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
    public void showError(String s) {

    }

    @Override
    public void onComplete(boolean b) {

    }

    @Override
    public void showState(boolean b) {

    }

    @Override
    public void showSignState(boolean isSign) {

    }

    @Override
    public void showTip(String s) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Redraws all four blocks without changing their lists. With the default thread mode it runs
     * on the posting thread. The adapters are used without a null check, so initViewsAndEvents
     * must have run.
     */
    @Subscribe
    public void refreshRedDoc(MemberSession.EmptyHolderFour event) {
        group1Adapter.notifyDataSetChanged();
        group2Adapter.notifyDataSetChanged();
        group3Adapter.notifyDataSetChanged();
        group4Adapter.notifyDataSetChanged();
    }

    /**
     * On every resume the header is re-synced with the login flag. If the flag is set but no
     * account is available, the flag is cleared and the header is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ReaderApplication.isLogin) {
            account = getAccount();
            if (account != null) {
                this.btnExitLogin.setVisibility(View.GONE);
                if (account.getMember().getNickname().contains("\\")) {
                    name.setText(StringUtils2.decodeUnicode(account.getMember().getNickname()));
                } else {
                    name.setText(account.getMember().getNickname());
                }
                dispatchLazyLoad();
            } else {
                ReaderApplication.isLogin = false;
            }
        } else {
            this.name.setVisibility(View.GONE);
            this.membercenterLoginBut.setVisibility(View.VISIBLE);
            this.btnExitLogin.setVisibility(View.GONE);
        }

        // rootView is null after unbind, so the typeface style is applied only while it is bound.
        if (this.rootView != null) {
            BackgroundUtils.applyStyle(this.appContext, this.rootView, this.readApp.getTypeface());
        }
    }

    /**
     * Only type 2 events redraw the blocks. The adapters are null checked, so an event that
     * arrives before initViewsAndEvents does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdapter(AdapterRefreshEvent event) {
        if (event.type == 2) {
            if (group1Adapter != null)
                group1Adapter.notifyDataSetChanged();
            if (group2Adapter != null)
                group2Adapter.notifyDataSetChanged();
            if (group3Adapter != null)
                group3Adapter.notifyDataSetChanged();
            if (group4Adapter != null)
                group4Adapter.notifyDataSetChanged();
        }

    }

    /**
     * Because it is sticky, registration also delivers the last AccountHolder posted, such as the
     * empty one from onLogoutSuccess. Each delivery reloads the account from the application.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshLoginInfo(MemberSession.AccountHolder event) {
        reloadAccount();
    }

    /**
     * Runs on a night mode save event and uses showAccountInfo's connection rule for the avatar.
     * It reads the account through getAccount and shows the default head when there is none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshloginHeader(EventMessage.SaveNightModeState nightModeState) {
        if ((this.loginHeader != null) && (ReaderApplication.isLogin)) {
            Account account = getAccount();
            if (account != null) {
                if (this.readApp.connStateHelper.connState) {
                    if (this.readApp.connStateHelper.isWifi) {
                        Glide.with(this.activity).load(account.getMember().getHead()).asBitmap().centerCrop().transform(new BitmapTransformation[]{new CircleTransformation(this.appContext)}).placeholder(R.drawable.membercenter_head).into(this.loginHeader);
                    } else {
                        this.loginHeader.setImageResource(R.drawable.membercenter_head);
                    }
                } else {
                    Glide.with(this.activity).load(account.getMember().getHead()).asBitmap().centerCrop().transform(new BitmapTransformation[]{new CircleTransformation(this.appContext)}).placeholder(R.drawable.membercenter_head).into(this.loginHeader);
                }
            } else {
                this.loginHeader.setImageResource(R.drawable.membercenter_head);
            }
        }

    }

    /**
     * Calls start on the inherited presenter whenever a NightMessage arrives.
     */
    @Subscribe
    public void onNight(NightMessage message) {
        presenter.start();
    }


    /**
     * Used by the exit button. Logged out opens login. Logged in asks the presenter to log out the
     * held account, passing the device ID, the app version and this fragment as the view.
     */
    private void performLoginOrLogout() {
        if (!ReaderApplication.isLogin) {
            Intent localIntent = new Intent();
            localIntent.setClass(getActivity(), NewLoginActivity.class);
            startActivity(localIntent);
        } else {
            this.loginPresenter.logout(this.account, this.readApp.deviceId, ReaderApplication.appVersion, this);
        }
    }
}
