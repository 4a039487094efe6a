/*
 * Sends user-behaviour events to the DataAnalySdkInit analytics SDK through a single shared
 * instance. Construction copies the app id and host URL from the application's big-data config
 * into static SDK fields, and getInstance refreshes those fields on every call. Each report method
 * logs on the caller's thread. It then hands a Runnable to a cached thread pool, and that Runnable
 * resolves the user uid and calls the matching SDK method with "~" as the separator. buildParams
 * only assembles a query map from the same app id, device id and uid.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.galvovex.mobile.common.VerUpdateHelper;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.sdk.DataAnalySdkInit;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventSubmitUtil {

    /**
     * No shown code assigns this after its initializer, so the enabled branches are the ones that
     * run.
     */
    private static boolean enabled = true;
    private static ReaderApplication app;

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static EventSubmitUtil instance;
    private double offsetX = 0;
    private double offsetY = 0;
    /**
     * A cached pool starts or reuses a thread per queued task, so report calls return right away,
     * and events may reach the SDK in any order.
     */
    final ExecutorService executor = Executors.newCachedThreadPool();
    private TelephonyManager telephonyManager;
    DataAnalySdkInit analySdk;

    /**
     * The SDK's static configuration is set before it is built. A missing big-data config leaves
     * appid and hostURL as empty strings instead of old values.
     */
    private EventSubmitUtil(ReaderApplication app) {
        DebugLog.debug("EventSubmitUtil", "init");
        if (enabled) {

            EventSubmitUtil.app = app;
            telephonyManager = (TelephonyManager) EventSubmitUtil.app.getSystemService(Context.TELEPHONY_SERVICE);

            if(EventSubmitUtil.app != null && EventSubmitUtil.app.parameterConfig != null && EventSubmitUtil.app.parameterConfig.getFounderBigDataConf() != null) {
                DataAnalySdkInit.appid = EventSubmitUtil.app.parameterConfig.getFounderBigDataConf().getAppID();
                DataAnalySdkInit.hostURL =EventSubmitUtil.app.parameterConfig.getFounderBigDataConf().getURL();
            }else{
                DataAnalySdkInit.appid ="";
                DataAnalySdkInit.hostURL ="";
            }

            // All static SDK fields are assigned before new DataAnalySdkInit(), so they are
            // already in place when its constructor runs.
            DataAnalySdkInit.DataAnalyctx = EventSubmitUtil.app;
            DataAnalySdkInit.timespan = "0";
            analySdk = new DataAnalySdkInit();//大数据初始化

        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }

    }

    /**
     * Replaces the static app on every call, even after the instance exists. The app id and URL
     * are refreshed only when config is present; otherwise the previous values stay.
     */
    public static EventSubmitUtil getInstance(ReaderApplication app) {

        EventSubmitUtil.app = app;
        if (instance == null) {
            instance = new EventSubmitUtil(EventSubmitUtil.app);
        }

        if(EventSubmitUtil.app != null && EventSubmitUtil.app.parameterConfig != null && EventSubmitUtil.app.parameterConfig.getFounderBigDataConf() != null) {
            DataAnalySdkInit.appid = EventSubmitUtil.app.parameterConfig.getFounderBigDataConf().getAppID();
            DataAnalySdkInit.hostURL = EventSubmitUtil.app.parameterConfig.getFounderBigDataConf().getURL();
        }


        return instance;
    }

    /**
     * Version info is read on the caller's thread and captured by the task. Its versionName is
     * passed for both version arguments of the SDK call.
     */
    public void reportAppInit() {

        DebugLog.debug("EventSubmitUtil", "提交应用初始化事件");
        if (enabled) {

            DebugLog.debug("EventSubmitUtil", "osv:" + android.os.Build.VERSION.RELEASE);
            DebugLog.debug("EventSubmitUtil", "w:" + app.screenWidth);
            DebugLog.debug("EventSubmitUtil", "h:" + app.screenHeight);
            DebugLog.debug("EventSubmitUtil", "type:" + getDeviceModel());
            DebugLog.debug("EventSubmitUtil", "devId:" + app.deviceId);
            final PackageInfo info = VerUpdateHelper.getVersionCur(app);

            Runnable task = new Runnable()
            {
                public void run()
                {
                        // The uid is resolved when the task runs, so it reflects the account at
                        // that moment, not at the time of the report call.
                        String uid = getUid2();

                        analySdk.appinitDateAnaly(uid,
                                info.versionName, info.versionName);
                        } };

                if (executor != null) {
                    executor.execute(task);
            }

        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }
    }

    public void reportAppClose() {
        DebugLog.debug("EventSubmitUtil", "提交应用 关闭 事件");
        if (enabled) {

            Runnable task = new Runnable() {
                public void run() {
                    String uid = getUid2();
                    analySdk.appcloseDateAnaly(uid);
                }
            };

            if (executor != null) {

                executor.execute(task);

            }

        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }
    }


    /**
     * The SDK receives the column name before the article id, the reverse of this method's
     * parameter order.
     */
    public void reportArticleReturn(final String mid,
                                    final String columnName) {
        DebugLog.debug("EventSubmitUtil", "返回事件");
        if (enabled) {

            Runnable task = new Runnable() {
                public void run() {

                    analySdk.articlereturnDateAnaly(getUid2(), columnName, mid, "~");
                }
            };

            if (executor != null) {

                executor.execute(task);

            }

        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }
    }

    /**
     * The queued task calls sendArticleClick, which queues a second task. The SDK call therefore
     * happens after two hops through the pool.
     */
    public void reportArticleClick(final String mid,
                                   final String columnName) {
        DebugLog.debug("EventSubmitUtil", "文章点击事件");
        if (enabled) {

            Runnable task = new Runnable() {
                public void run() {
                    sendArticleClick(mid, columnName, false);
                }
            };

            if (executor != null) {

                executor.execute(task);

            }

        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }
    }

    public void sendArticleClick(final String mid,
                                 final String columnName, final boolean isfrompush) {
        DebugLog.debug("EventSubmitUtil", "文章点击事件");
        if (enabled) {
            Runnable task = new Runnable() {
                public void run() {

                    // The empty string and "testa" are fixed arguments sent with every click
                    // event.
                    analySdk.articleclickDateAnaly(getUid2(), columnName, mid, "",
                            "testa", "~");

                }
            };
            if (executor != null) {
                executor.execute(task);
            }
        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }
    }


    public void reportArticleView(final String mid,
                                  final String columnName) {
        DebugLog.debug("EventSubmitUtil", "文章浏览事件：" + "fileId：" + mid + "columnName" + columnName);
        if (enabled) {
            final Runnable task = new Runnable() {
                public void run() {
                    analySdk.articleviewDateAnaly(getUid2(), columnName, mid,
                            "~");
                }
            };
            if (executor != null) {
                executor.execute(task);
            }

        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }
    }

    /**
     * Follows the same pattern as the view, share, favorite and like reports: uid, column name,
     * article id and "~" go to the matching SDK method.
     */
    public void reportArticleComment(final String mid,
                                     final String columnName) {
        DebugLog.debug("EventSubmitUtil", "文章评论事件：" + "fileId：" + mid + "columnName" + columnName);
        if (enabled) {
            final Runnable task = new Runnable() {
                public void run() {
                    analySdk.articlecommentDateAnaly(getUid2(), columnName, mid,
                            "~");
                }
            };
            if (executor != null) {
                executor.execute(task);
            }

        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }

    }

    public void reportShare(final String mid, final String columnName) {
        DebugLog.debug("EventSubmitUtil", "文章分享事件：" + "fileId：" + mid + "columnName" + columnName);

        if (enabled) {
            final Runnable task = new Runnable() {
                public void run() {
                    analySdk.shareDateAnaly(getUid2(), columnName, mid,
                            "~");
                }
            };
            if (executor != null) {
                executor.execute(task);
            }
        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }

    }

    public void reportFavorite(final String mid, final String columnName) {
        DebugLog.debug("EventSubmitUtil", "文章收藏事件：" + "fileId：" + mid + "columnName" + columnName);

        if (enabled) {
            final Runnable task = new Runnable() {
                public void run() {
                    analySdk.articlefavoriteDateAnaly(getUid2(), columnName, mid,
                            "~");
                }
            };
            if (executor != null) {
                executor.execute(task);
            }
        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }

    }

    public void reportLike(final String mid, final String columnName) {
        DebugLog.debug("EventSubmitUtil", "文章点赞事件：" + "fileId：" + mid + "columnName" + columnName);
        if (enabled) {
            final Runnable task = new Runnable() {
                public void run() {
                    analySdk.articlelikeDateAnaly(getUid2(), columnName, mid,
                            "~");
                }
            };
            if (executor != null) {
                executor.execute(task);
            }
        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }

    }

    public void reportColumnClick(final String cname) {
        DebugLog.debug("EventSubmitUtil", "栏目点击事件：" + cname);
        if (enabled) {
            final Runnable task = new Runnable() {
                public void run() {
                    analySdk.columnclickDateAnaly(getUid2(), cname,
                            "~");
                }
            };
            if (executor != null) {
                executor.execute(task);
            }
        } else                {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }
    }

    public void reportRecommendShow(final String cname, final int modulePosition) {

        DebugLog.debug("EventSubmitUtil", "推荐展示事件：" + cname);
        if (enabled) {
            final Runnable task = new Runnable() {
                public void run() {
                    // The module position is turned into a string by concatenation, so 3 is sent
                    // as "3", along with fixed empty, "testa", "~" and "false" arguments.
                    analySdk.reczsDateAnaly(getUid2(), cname,
                            "", "", modulePosition+"", "testa",
                            "~", "false");
                }
            };
            if (executor != null) {
                executor.execute(task);
            }
        } else {
            DebugLog.debug("EventSubmitUtil", "大数据已禁用");
        }

    }


    /**
     * Builds request parameters for a paged query of 20 items per page; the map is returned and
     * nothing is sent here.
     */
    public HashMap<String, String> buildParams(String cname, int mPage) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", DataAnalySdkInit.appid);
        params.put("dev", app.deviceId);
        params.put("t", System.currentTimeMillis() + "");
        params.put("uid", getUid2());
        params.put("aid", "");
        params.put("bid", "");
        params.put("cname", cname);
        params.put("separator", "~");
        params.put("rule", "");
        params.put("rule_view", "true");
        params.put("param_view", "true");
        params.put("row", "0");
        params.put("attrs", "aid,title");
        params.put("debug", "false");
        params.put("count", "20");

        params.put("siteID", ReaderApplication.siteId + "");
        // The start offset is the page number times the page size, so mPage 2 gives "40", and
        // mPage 0 gives "0".
        params.put("start", mPage * 20 + "");
        return params;
    }

    private String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns "-1" when no account exists or when reading the member's uid throws. Any exception,
     * such as a null member, is caught and logged.
     */
    private String getUid2() {
        String uid = "-1";
        Account account = ((ReaderApplication) app).getAccount();
        if (account != null) {
            try {
                uid = account.getMember().getUid();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return uid;
    }

}
