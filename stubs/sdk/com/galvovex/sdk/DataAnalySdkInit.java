// Stand-in for the maker's analytics SDK (com.galvovex.sdk), which no registry here serves: only the members this app calls.
package com.galvovex.sdk;

import android.content.Context;

/**
 * Analytics reporter. The configuration is kept in the static fields; no event is recorded or
 * sent in this build.
 */
public class DataAnalySdkInit {
    public static String appid;
    public static String hostURL;
    public static String timespan;
    public static Context DataAnalyctx;

    public void appinitDateAnaly(String uid, String version, String versionName) {
    }

    public void appcloseDateAnaly(String uid) {
    }

    public void articlereturnDateAnaly(String uid, String columnName, String mid, String extra) {
    }

    public void articleclickDateAnaly(String uid, String columnName, String mid, String source,
                                      String testGroup, String extra) {
    }

    public void articleviewDateAnaly(String uid, String columnName, String mid, String extra) {
    }

    public void articlecommentDateAnaly(String uid, String columnName, String mid, String extra) {
    }

    public void shareDateAnaly(String uid, String columnName, String mid, String extra) {
    }

    public void articlefavoriteDateAnaly(String uid, String columnName, String mid, String extra) {
    }

    public void articlelikeDateAnaly(String uid, String columnName, String mid, String extra) {
    }

    public void columnclickDateAnaly(String uid, String columnName, String extra) {
    }

    public void reczsDateAnaly(String uid, String columnName, String mid, String title,
                               String position, String testGroup, String extra, String flag) {
    }
}
