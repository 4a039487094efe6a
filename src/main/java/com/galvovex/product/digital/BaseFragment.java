/*
 * Base fragment that loads the shared cache and then, in onCreate, reads the application's
 * gray-mode and UI config to pick a theme color. It also restores the logged-in account from the
 * cache.
 */
package com.galvovex.product.digital;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.StringUtils2;

public class BaseFragment extends Fragment {
    public ReaderApplication app = null;
    public Account account;
    public CacheManager cache;
    public String themeColor = "#D24844";
    public boolean grayMode = false;

    /**
     * The cache comes from the static application instance, not from the host activity, so it is
     * already set before onCreate runs.
     */
    public BaseFragment() {
        super();
        // 缓存
        cache = CacheManager.getInstance(ReaderApplication.instance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app == null)
            app = (ReaderApplication) getActivity().getApplication();
        // Gray mode is on only when specialConfig exists and getTurnGray() is exactly 1; any other
        // value turns it off.
        if (null != app.specialConfig && app.specialConfig.getTurnGray() == 1)
            grayMode = true;
        else
            grayMode = false;
        if (null != app.uiConfig && !StringUtils2.isEmpty(app.uiConfig.getThemeColor()))
            themeColor = app.uiConfig.getThemeColor();
        // Gray mode overrides any configured theme color.
        if (grayMode) {
            themeColor = "#999999";
        }

        // 长度不对的换掉
        if (themeColor.length() > 7) {
            themeColor = "#D24844";
        }
        // The key depends on the site, so with siteId 3 it reads "login_siteID_3"; account stays
        // null when that entry is missing or blank.
        String accountStr = cache
                .get("login_siteID_"
                        + ReaderApplication.siteId);
        if (!(accountStr == null || accountStr.trim().equals(""))) {
            account = Account.objectFromData(accountStr);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
