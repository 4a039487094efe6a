/*
 * Loads app-wide state into each fragment once, when it is created: the cached account, night and
 * gray mode, carousel flags and the theme colour. It uses the same keys and colour rules as
 * BaseActivity. BaseLazyFragment's onAttach sets activity before this onCreate reads the
 * application from it.
 */
package com.galvovex.product.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.b.api.BaseView;

public abstract class BaseFragment extends BaseLazyFragment implements BaseView {
    /**
     * Hides BaseLazyFragment.readApp: that copy is set in onAttach, this one in onCreate.
     */
    public ReaderApplication readApp = null;
    public CacheManager mCache;
    /**
     * Read only in onCreate and not refreshed later; getAccount asks the application and does not
     * return this field.
     */
    public Account account;
    public String themeColor = "#D24844";
    public boolean isNight = false;
    public boolean isGray = false;
    public boolean isAllTopTransparent = false;
    public boolean isTopIndicatorTransparent = false;

    public BaseFragment() {
        //获取单例的缓存类
        mCache = CacheManager.getInstance(ReaderApplication.instance);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (readApp == null) {
            readApp = (ReaderApplication) activity.getApplication();
        }

        String account_str = mCache.get("login_siteID_" + ReaderApplication.siteId);
        LogUtil.info(tag + "-BaseFragment-account_str-" + account_str);
        // Blank text leaves account at its previous value, which is null for a new fragment.
        if (account_str != null && !account_str.trim().equals("")) {
            account = Account.objectFromData(account_str);
        }

        SharedPreferences sharedPreferences = readApp.getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE);
        boolean isNight = sharedPreferences.getBoolean("nightState", false);
        if (readApp != null) {
            readApp.setNightMode(isNight);
        }
        this.isNight = isNight;

        if (readApp.specialConfig != null && readApp.specialConfig.getTurnGray() == 1) {
            isGray = true;
        } else {
            isGray = false;
        }

        // The carousel flags are copied once and do not follow later changes on the application.
        isAllTopTransparent = readApp.carouselFullScreen;
        isTopIndicatorTransparent = readApp.carouselFlag;

        if (readApp.uiConfig != null && !StringUtils2.isEmpty(readApp.uiConfig.getThemeColor())) {
            if (isGray) {
                themeColor = "#999999";
            } else {
                themeColor = readApp.uiConfig.getThemeColor();
            }
        }
        // Gray forces the gray colour even when the ui config has no colour.
        if (isGray) {
            themeColor = "#999999";
        }

        // Same fallback as BaseActivity: a colour without exactly one leading '#' is replaced by
        // the default.
        if (themeColor.lastIndexOf("#") != 0) {
            themeColor = "#D24844";
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * 获取当前用户账户
     */
    public Account getAccount() {
        return readApp.getAccount();
    }


    public void updateAccountInfo(String account_str) {
        // Stores the text under the key BaseActivity uses, but without the JSON check that
        // BaseActivity.saveAccount makes.
        mCache.put("login_siteID_" + ReaderApplication.siteId, account_str);
    }


}
