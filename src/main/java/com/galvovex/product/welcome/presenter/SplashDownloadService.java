/*
 * Loads the app configuration once per start intent on the IntentService worker thread. It reports
 * through the ResultReceiver passed under receiver, always with result code 8344 and a
 * DownloadProgress of 202 for success or 206 for failure. Online, it fetches the config and copies
 * it into ReaderApplication fields with applyConfig. It then reuses or downloads the article
 * template and reloads score rules. Offline, it rebuilds the same state from cached config and
 * columns. The 202 is sent before the template and score-rule requests are issued, so it says
 * nothing about them.
 */
package com.galvovex.product.welcome.presenter;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.api.TemplateDataManager;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.beans.ConfigData;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.welcome.beans.ScoreRuleBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashDownloadService extends IntentService {
    /**
     * These fields are set in onCreate or onHandleIntent; receiver is overwritten by each intent.
     */
    private ReaderApplication app = null;
    private Context context;
    private ResultReceiver receiver = null;
    SharedPreferences prefs;
    /**
     * columnId is never changed in this class, so the offline columns key always has 0 in that
     * position.
     */
    private long columnId = 0;
    private long timestamp = 0;

    public SplashDownloadService() {
        super("SplashDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (ReaderApplication) getApplication();
        context = app.getApplicationContext();
        ReaderApplication.appId = context.getString(R.string.app_Id);
        prefs = getSharedPreferences("weatherSp", Context.MODE_PRIVATE);
        // Every entry in the weatherSp preferences is wiped each time the service is created.
        // commit writes synchronously, before any intent is handled.
        prefs.edit().clear().commit();// 清空天气数据
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The caller must put a ResultReceiver under receiver, since every outcome is sent to it;
        // without it the send calls throw NullPointerException.
        receiver = intent.getParcelableExtra("receiver");

        if (InfoHelper.checkNetWork(context)) {
            TemplateDataManager.getInstance().loadConfig(ReaderApplication.appId, new EpaperCallback<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String json) {
                    LogUtil.log("SplashDownloadService-loadAppConfig-" + json);
                    ConfigData configData = null;
                    ConfigResponse configResponse = null;
                    if (json != null) {
                        // The response is parsed twice: ConfigData wraps the payload, and its data
                        // part is turned back into text and parsed as ConfigResponse. A null json,
                        // a null data part or a failed parse leads to the 206 branch.
                        configData = ConfigData.objectFromData(json);
                        if (configData != null && configData.getData() != null)
                            configResponse = ConfigResponse.objectFromData(configData.getData().toString());
                    }
                    if (json != null && configResponse != null) {
                        // applyConfig must run before the template lookup below, because it sets
                        // app.templateConfig and ReaderApplication.siteId, which the lookup and
                        // the cache key read.
                        applyConfig(configResponse);

                        Bundle bundle = new Bundle();
                        bundle.putInt("DownloadProgress", 202);
                        receiver.send(8344, bundle);

                        String downloadUrl = "";
                        if (app.templateConfig != null && app.templateConfig.getArticleTemplate() != null) {
                            downloadUrl = app.templateConfig.getArticleTemplate().getUrl();
                        }
                        String TEMPLATE_ID = "";
                        if (downloadUrl != null && downloadUrl.length() > 0) {
                            // The template id is the last path segment, so a/b/tpl42 gives tpl42.
                            // Without a slash, lastIndexOf returns -1 and the whole URL is used;
                            // with no URL the id stays empty.
                            TEMPLATE_ID = (String) downloadUrl.subSequence(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
                        }
                        //已经缓存过，使用本地模板
                        if (TemplateDataManager.getInstance().isTemplateCached(TEMPLATE_ID)) {
                            // The flag key holds true when the template was already cached. After
                            // a successful download, downloadTemplate stores the URL there
                            // instead.
                            TemplateDataManager.getInstance().cacheStore.put("newsTemplateDown_siteID_" + ReaderApplication.siteId, "true");
                        }
                        else {
                            downloadTemplate(downloadUrl);
                        }

                        // Score rules load on both template branches, whether or not a download
                        // was needed.
                        loadScoreRules();

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("DownloadProgress", 206);
                        receiver.send(8344, bundle);
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtil.log("SplashDownloadService-4");
                    Bundle bundle = new Bundle();
                    bundle.putInt("DownloadProgress", 206);
                    receiver.send(8344, bundle);
                }
            });
        } else {
            // The offline result depends only on cached config and columns; the template and score
            // rules are not touched.
            boolean isOfflineOk = loadOfflineConfig();
            if (!isOfflineOk) {
                LogUtil.log("SplashDownloadServiceloadAppConfig-5");
                Bundle bundle = new Bundle();
                bundle.putInt("DownloadProgress", 206);
                receiver.send(8344, bundle);
            } else {
                LogUtil.log("SplashDownloadServiceloadAppConfig-6");
                Bundle bundle = new Bundle();
                bundle.putInt("DownloadProgress", 202);
                receiver.send(8344, bundle);
            }
        }
    }

    /**
     * Copies the response into ReaderApplication fields that other code reads later. It runs on
     * both the online and the offline path.
     */
    public void applyConfig(ConfigResponse response) {
        // siteId is assigned here and again from getApp_siteID below; the second value is the one
        // that remains.
        ReaderApplication.siteId = response.getSiteID();
        app.updateColumnVersion = String.valueOf(response.getVersion());
        // Logs shareKey before it is reassigned from the article template further down, so it
        // shows the previous value.
        LogUtil.log("SplashDownloadService-setDefaultServerUrl-" + app.shareKey);

        app.deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        app.appRowId = response.getId();
        ReaderApplication.siteId = response.getApp_siteID();
        app.appName = response.getApp_name();
        app.appIcon = response.getApp_icon();
        app.appDescription = response.getApp_description();
        app.appPubTime = response.getApp_pubTime();
        app.uiConfig = response.getApp_UIConf();
        app.globalConfig = response.getApp_globalConf();
        app.templateConfig = response.getApp_templateConf();
        app.versionConfig = response.getApp_version();
        app.parameterConfig = response.getApp_parameterConf();
        app.specialConfig = response.getApp_specialConf();
        app.siteConfig = response.getSiteConfig();
        String ssoUrl = response.getSsoUrl();
        app.ssoUrl = ssoUrl + "/v1/api";
        // These copies take app.globalAddress, not response data. addressAlt and label come from
        // the response's root URL, label with /amuc appended.
        app.globalAddressAlt = app.globalAddress;
        app.addressAlt = response.getRootUrl();
        app.label = response.getRootUrl() + "/amuc";
        app.versionTag = app.globalAddressAlt;
        app.globalAddressCopy = app.globalAddress;
        app.appDownloadUrl = response.getApp_downloadUrl();
        app.tenantCode = response.getTenantCode();


        if (app.templateConfig != null && app.templateConfig.getArticleTemplate() != null) {
            app.shareKey = app.templateConfig.getArticleTemplate().getUrl();
        }
        app.qaConfig = response.getQa();
        if (app.uiConfig != null && app.uiConfig.getThemeColor() != null) {
            // A theme colour is kept only when # is its first character and appears nowhere later.
            // #0499f3 gives index 0 and stays. 0499f3 gives -1 and #04#9f3 gives 3, so both are
            // replaced by the default.
            if (app.uiConfig.getThemeColor().lastIndexOf("#") != 0) {
                app.uiConfig.setThemeColor("#ff0499f3");
            }
        }
        app.discussConfig = response.getDiscussConf();
        app.tipoffConfig = response.getTipoff();
        if (response != null && response.getLive() != null) {
            app.pendingCount = response.getLive().getLiveUserOpen();
        }
        if (app.uiConfig != null) {
            // displayMode takes topWhite, except that topSyle 2 forces it to 0.
            app.displayMode = app.uiConfig.getTopWhite();

            if (app.uiConfig.getTopSyle() == 2) {
                app.displayMode = 0;
            }
            if (StringUtils.isBlank(app.uiConfig.getTopFrontImage())) {
                // carouselStyle is read from app, not from this response, so the result depends on
                // its earlier value. When there is no top front image, styles 2, 3 and 10 turn
                // both carousel flags off.
                if (app.carouselStyle == 2 || app.carouselStyle == 3 || app.carouselStyle == 10) {
                    app.carouselFullScreen = false;
                    app.carouselFlag = false;
                }
            }

        }

        if (app.globalConfig != null) {
            app.columnCount = app.globalConfig.getShowOperationExpose();
        }
        if (app.parameterConfig != null && app.parameterConfig.getRmrbAgentSDKConf() != null) {
            app.sharedText = app.parameterConfig.getRmrbAgentSDKConf().getContentKey();
            app.agentClientKey = app.parameterConfig.getRmrbAgentSDKConf().getClientKey();
        }
    }


    /**
     * Returns true only when a cached config was parsed and applied and at least one visible
     * column remains.
     */
    public boolean loadOfflineConfig() {
        LogUtil.log("离线模式");
        boolean isConfigAvailable = false;
        boolean isColumnAvailable = false;
        ConfigResponse configResponse = null;
        // This is the same cache key the splash presenter reads, and the JSON must wrap the config
        // in a data object.
        String json = TemplateDataManager.getInstance().cacheStore.get("cache_config_appID_" + ReaderApplication.appId);

        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObj = jsonObject.optJSONObject("data");
                if (jsonObj != null) {
                    DebugLog.debug("test55", "====" + jsonObj.toString());
                    configResponse = JsonUtils.fromJson(jsonObj.toString(), ConfigResponse.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (configResponse != null) {
            applyConfig(configResponse);
            isConfigAvailable = true;
        }
        // Runs after applyConfig because the columns key includes ReaderApplication.siteId, which
        // applyConfig sets. It runs even when no config was found.
        isColumnAvailable = loadLocalColumns();

        if (!isConfigAvailable) {
            return false;
        }
        if (!isColumnAvailable) {
            return false;
        }
        return true;
    }


    /**
     * Appends cached columns to app.columnList without clearing it first, then removes every
     * column whose isShowcolumn() is true. Removal happens in a second loop so the indices of the
     * first loop do not shift. Returns false when no column is left.
     */
    private boolean loadLocalColumns() {
        // With siteId 7 the key is cache_allColumns_0_siteID_7.
        String allColumnsJson = TemplateDataManager.getInstance().cacheStore.get("cache_allColumns_" + columnId + "_siteID_" + ReaderApplication.siteId);
        ColumnsResponse columnsResponse = (ColumnsResponse) JsonUtils.fromJson(allColumnsJson, ColumnsResponse.class);
        ArrayList<Column> remove = new ArrayList<Column>();
        if (columnsResponse != null && columnsResponse.columns != null && columnsResponse.columns.size() > 0) {
            app.columnList.addAll(columnsResponse.columns);
        }

        for (int i = 0; i < app.columnList.size(); i++) {
            Column column = app.columnList.get(i);
            LogUtil.log("column[" + i + "]===" + column.toString());
            if (column.isShowcolumn()) {
                remove.add(column);
            }
        }
        for (int i = 0; i < remove.size(); i++) {
            Column column = remove.get(i);
            app.columnList.remove(column);
        }

        if (app.columnList == null || app.columnList.size() == 0) {
            return false;
        }
        LogUtil.log("SplashDownloadService-splash-getLocalColumn-" + app.columnList);
        return true;
    }


    /**
     * The URL is recorded under the template flag key only on success; a failed download leaves
     * the key unchanged.
     */
    public void downloadTemplate(final String downloadUrl) {
        //下载模板
        TemplateDataManager.getInstance().downloadTemplate(downloadUrl, new EpaperCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                TemplateDataManager.getInstance().cacheStore.put("newsTemplateDown_siteID_" + ReaderApplication.siteId, downloadUrl);
            }

            @Override
            public void onError(Object error) {

            }
        });
    }

    private void loadScoreRules() {
        String url = app.globalAddress + "amuc/api/event/scoreRuleList?siteID=" + ReaderApplication.siteId;
        TemplateDataManager.getInstance().loadScribeCats(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                // Clearing at start means the list holds only this response's rules. onError and
                // parse failures leave it empty rather than partly filled.
                app.scoreRules.clear();
            }

            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isBlank(result)) {
                    try {
                        JSONArray arrayUrl = new JSONArray();
                        JSONObject json = new JSONObject(result);
                        // A missing list key or a value that is not an array throws, and the catch
                        // turns that into an empty rule list.
                        arrayUrl = (JSONArray) json.get("list");
                        int length = 0;
                        if (arrayUrl != null) {
                            length = arrayUrl.length();
                        }

                        if (length != 0) {
                            for (int i = 0; i < length; i++) {
                                JSONObject weatherJson = (JSONObject) arrayUrl.get(i);
                                ScoreRuleBean rb = new ScoreRuleBean(weatherJson);
                                app.scoreRules.add(rb);
                            }
                        }
                    } catch (Exception e) {
                        app.scoreRules.clear();
                    }
                }
            }

            @Override
            public void onError(String error) {
                app.scoreRules.clear();
            }
        });
    }

}
