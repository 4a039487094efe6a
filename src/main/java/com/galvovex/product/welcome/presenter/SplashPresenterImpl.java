/*
 * Drives the splash screen. start shows loading and launches SplashDownloadService with a
 * SplashDownloadReceiver, which turns DownloadProgress codes into flags and view calls. Once a
 * config success arrives without a data error, the config is read back from CacheManager and
 * passed to the view. release drops the view, and every view call checks for null first.
 */
package com.galvovex.product.welcome.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.welcome.view.ConfigView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏业务逻辑
 */
public class SplashPresenterImpl implements SplashPresenter {
    private static final String TAG = "SplashPresenterImpl";
    public CacheManager cache;
    private Context context = null;
    private ConfigView view = null;
    /**
     * start does not reset this flag, so once a 202 has arrived, any later result also reloads the
     * local config unless dataError is set.
     */
    private boolean configDownloaded = false;
    /**
     * Starts true and nothing waits for it, so a config success alone is enough to proceed.
     */
    private boolean columnDownloaded = true;
    private boolean netError = false;
    private boolean dataError = false;

    public SplashPresenterImpl(Context context, ConfigView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {
        // a retry starts clean: an error of the last attempt must not block this one's config
        dataError = false;
        netError = false;
        if (view != null) {
            view.showLoading();
        }

        Intent intent = new Intent(context, SplashDownloadService.class);
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one, and results are delivered on that thread.
        intent.putExtra("receiver", new SplashDownloadReceiver(new Handler()));
        context.startService(intent);

    }


    @Override
    public void destroy() {

    }

    private void loadLocalConfig() {
        if (view != null) {
            view.hideLoading();
        }
        cache = CacheManager.getInstance(ReaderApplication.instance);
        String json = cache.get("cache_config_appID_" + ReaderApplication.appId);
        // Rejects null, the literal text null in any letter case, and empty strings before
        // parsing.
        if (json != null && !"null".equalsIgnoreCase(json) && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObj = jsonObject.optJSONObject("data");
                DebugLog.debug("test55", "====" + jsonObj.toString());
                // The view gets the config from the cache, not directly from the network response.
                ConfigResponse configResponse = ConfigResponse.objectFromData(jsonObj.toString());
                if (view != null)
                    view.showConfig(configResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (view != null) {
            // With the view dropped, results that arrive later no longer reach it.
            view = null;
        }

    }

    @SuppressLint("ParcelCreator")
    public class SplashDownloadReceiver extends ResultReceiver {
        public SplashDownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only code 8344 changes flags: progress 202, 204, 205 and 206 mean config done,
            // columns done, network error and data error.
            if (resultCode == 8344) {
                int progress = resultData.getInt("DownloadProgress");
                if (progress == 202) {
                    configDownloaded = true;
                } else if (progress == 204) {
                    columnDownloaded = true;
                } else if (progress == 205) {
                    netError = true;
                    if (view != null)
                        view.showNetError();
                } else if (progress == 206) {
                    dataError = true;
                    if (view != null)
                        view.showError(context.getString(R.string.loading_error));
                }
            }
            LogUtil.log(TAG + ", isConfigDownload=" + configDownloaded + ", isTemplateDownload=" + ", isColumnDownload=" + columnDownloaded + ", isDataError=" + dataError + ", isNetError=" + netError);
            if (configDownloaded && !dataError) {
                //加载本地数据
                loadLocalConfig();

            }

        }
    }
}
