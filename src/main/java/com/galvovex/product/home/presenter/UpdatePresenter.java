/*
 * Asks the server whether a newer app version exists and passes the answer to an AppUpdateHelper
 * through the UpdateView interface. checkUpdate() builds a request from the global address, the
 * app id resource and the installed versionName, then reads the update, new_version, apk_url,
 * update_log, force_upgrade and target_size keys from the JSON reply. The view gets "Yes" with
 * details, "No" or "Error", and a static flag stops further checks once a request succeeds.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.api.HomeDataManager;
import com.galvovex.product.home.view.UpdateView;
import com.galvovex.product.util.AppUpdateHelper;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;

import org.json.JSONObject;

public class UpdatePresenter implements BasePresenter {

    private Context context;
    private UpdateView view;
    /**
     * Static, so every instance shares it for the life of the process; only onSuccess sets it, so
     * a failed request allows a later retry.
     */
    private static boolean updateChecked;
    private ReaderApplication app;

    public UpdatePresenter(Context context,ReaderApplication app) {
        this.context = context;

        view = new AppUpdateHelper(context);

        this.app = app;
    }

    /**
     * Does nothing; the check runs only when checkUpdate() is called.
     */
    @Override
    public void start() {

    }

    public void checkUpdate() {
        if (updateChecked) {
            return;
        }

        ContentCache.readMetaData(context, "UMENG_APPKEY");
        ContentCache.getUmengChannel(context);

        // Stays "0" if the package lookup throws, so the request still goes out.
        String currenVersion = "0";
        String pkName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName, 0);
            currenVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The query carries the app_Id string resource, osType 0 and the installed versionName,
        // appended to app.globalAddressCopy.
        String updateUrl = app.globalAddressCopy + "MobileApp" + "?appID=" + context.getResources().getString(R.string.app_Id) +
                "&osType=0" +
                "&versionCode=" + currenVersion;
        LogUtil.log("updateUrl: "+updateUrl);


        HomeDataManager.getInstance().loadHomeData(updateUrl, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // Set before parsing, so even a blank or unparseable reply ends checking for this
                // process.
                updateChecked = true;
                LogUtil.log("result: "+result);

                // A blank reply ends here with no call to the view.
                if (!StringUtils.isBlank(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing update key counts as no update and yields "No".
                        boolean update = jsonObject.optBoolean("update", false);
                        if (update) {
                            String newVersion = jsonObject.optString("new_version", "-1");
                            String apkUrl = jsonObject.optString("apk_url", "");
                            String update_log = jsonObject.optString("update_log", "");
                            int force_upgrade = jsonObject.optInt("force_upgrade", 0);
                            String target_size = jsonObject.optString("target_size", "");
                            // target_size is parsed as an int and divided by 1024 steps; values up
                            // to 1024 and text that is not an int keep their raw form.
                            if(!StringUtils.isBlank(target_size)){
                                try{
                                    int result_target_size = Integer.valueOf(target_size);
                                    // For example, 1536000 / 1048576 = 1.4648438, cut to 1.46,
                                    // gives 1.46MB, and 5242880 gives 5.0MB. Any int divided here
                                    // stays under 2048, so the float text always contains a dot.
                                    if(result_target_size>1024*1024){
                                        float result_target_size_MB =  result_target_size / (1024*1024f);
                                        String result_Str = String.valueOf(result_target_size_MB);
                                        // keep at most two decimals
                                        result_Str = result_Str.substring(0,Math.min(result_Str.length(),result_Str.indexOf(".")+3));
                                        result_Str = result_Str+"MB";
                                        target_size = result_Str;
                                    }else if(result_target_size>1024){
                                        // For example, 2048 gives 2.0KB, and 1500 gives 1.4648438
                                        // cut to 1.46KB.
                                        float result_target_size_KB =  result_target_size / 1024f;
                                        String result_Str = String.valueOf(result_target_size_KB);
                                        result_Str = result_Str.substring(0,Math.min(result_Str.length(),result_Str.indexOf(".")+3));
                                        result_Str = result_Str+"KB";
                                        target_size = result_Str;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            view.showUpdateInfo("Yes", newVersion + "", apkUrl, update_log, target_size, force_upgrade);
                        } else {
                            view.showUpdateInfo("No", "", "", "", "", 0);
                        }

                    } catch (Exception e) {
                        // Malformed JSON lands here and is shown as "Error"; a target_size parse
                        // failure is caught earlier and never reaches this catch.
                        e.printStackTrace();
                        view.showUpdateInfo("Error", "", "", "", "", 0);
                    }
                }

            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    view.showUpdateInfo("Error", "", "", "", "", 0);
                }
            }
        });
    }

}
