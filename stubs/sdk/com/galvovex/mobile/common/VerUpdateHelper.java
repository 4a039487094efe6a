// Stand-in for the maker's common library (com.galvovex.mobile.common), which no registry here serves: only the members this app calls.
package com.galvovex.mobile.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version information of the installed app.
 */
public class VerUpdateHelper {
    /**
     * @return the package info of the running app (versionName, versionCode), or null if the
     * package manager does not know it
     */
    public static PackageInfo getVersionCur(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
