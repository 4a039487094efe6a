/*
 * Short-lived service started when a push notification is tapped: it reads the payload JSON from
 * the intent extras and opens the matching screen. If the app is not in the foreground, all extras
 * go unchanged to SplashActivity. Otherwise buildTargetIntent picks an activity from the payload's
 * type field and fills in the extras that activity reads. The service calls stopSelf after
 * handling each start.
 */
package com.galvovex.product.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.AppStateManager;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.ui.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 接收个推通知点击传过来的数据，解析，启动Activity
* */
public class ReceiveGeTuiData extends Service {
    private static final String TAG = "ReceiveGeTuiData";
    private Intent intent;
    private ReaderApplication application;
    private String getuiData;

    public ReceiveGeTuiData() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("onStartCommand" + "-isAppOnForeground: " + AppStateManager.getInstance().isAppOnForeground());
        // A restarted service can be handed a null intent. Then nothing is launched and the
        // service just stops.
        if (intent != null) {
            application = (ReaderApplication) getApplicationContext();
            if (!application.isAppInForeground(ReceiveGeTuiData.this)) { // 如果应用没有在前台
                this.intent = new Intent(ReceiveGeTuiData.this, SplashActivity.class);
                // SplashActivity receives isFromGeTui, theNewsID, getui_title and getuiData just
                // as MyGetuiIntentService put them.
                this.intent.putExtras(intent.getExtras());
                // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(this.intent);
                LogUtil.info(TAG + "-onStartCommand" + "-启动应用");
            } else {
                startActivity(buildTargetIntent(intent));
                LogUtil.info(TAG + "-onStartCommand" + "-跳转到相应的页面");
            }
        }

        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns null when getuiData is not valid JSON, because no branch is reached. If a branch has
     * started but a key read with getInt or getString is missing, the JSONException is caught and
     * the intent is returned with only the extras added so far.
     */
    private Intent buildTargetIntent(Intent source) {
        getuiData = source.getExtras().getString("getuiData");
        Bundle bundle = new Bundle();
        boolean isFromGeTui = source.getExtras().getBoolean("isFromGeTui");
        bundle.putBoolean("isFromGeTui", isFromGeTui);
        Intent targetIntent = null;
        try {
            JSONObject jsonObject = new JSONObject(getuiData);
            // optInt gives 0 for a missing type, which falls to the detail branch at the end. For
            // example, type 10 opens the detail screen with articleType "10" and isTopic true.
            int type = jsonObject.optInt("type");
            if (type == 4) {//链接
                targetIntent = new Intent(ReceiveGeTuiData.this, LinkWebViewActivity.class);
                bundle.putInt("theNewsID", jsonObject.getInt("theNewsID"));
                bundle.putString("URL", jsonObject.getString("linkurl"));
            } else if (type == 1) {//图集
                targetIntent = new Intent(ReceiveGeTuiData.this, ImageViewActivity.class);
                bundle.putInt("news_id", jsonObject.getInt("theNewsID"));
                bundle.putInt("column_id", 0);
                bundle.putInt("countPraise", 0);
            } else if (type == 2) { //视频
                targetIntent = new Intent(ReceiveGeTuiData.this, DetailVideoActivity.class);
                bundle.putInt("countPraise", 0);
                bundle.putInt("news_id", jsonObject.getInt("theNewsID"));
                bundle.putInt("column_id", 0);
                bundle.putString("theTitle", jsonObject.getString("getui_title"));
            } else if (type == 3) { //专题
                targetIntent = new Intent(ReceiveGeTuiData.this, XHSpecialActivity.class);
                // linkID must be numeric here because getInt is used; it is passed on as a string.
                bundle.putString("specialnodeid", "" + jsonObject.getInt("linkID"));
                bundle.putInt("newsid", jsonObject.getInt("theNewsID"));
                bundle.putString("title", jsonObject.getString("getui_title"));
            } else if (type == 6) { //直播
                targetIntent = new Intent(ReceiveGeTuiData.this, LivingListItemDetailActivity.class);
                SeeLiving seeLiving = new SeeLiving();
                // For live items linkID is read as a string, while url and multimediaLink are
                // optional and default to empty strings.
                seeLiving.fileId = jsonObject.getString("linkID");
                seeLiving.title = jsonObject.getString("getui_title");
                seeLiving.url = jsonObject.optString("url");
                seeLiving.multimediaLink = jsonObject.optString("multimediaLink");
                bundle.putSerializable("seeLiving", seeLiving);
                bundle.putInt("newsid", jsonObject.getInt("theNewsID"));
            } else if (type == 15) { //音频
                targetIntent = new Intent(ReceiveGeTuiData.this, DetailAudioNewActivity.class);
                bundle.putInt("countPraise", 0);
                bundle.putInt("news_id", jsonObject.getInt("theNewsID"));
                bundle.putInt("column_id", 0);
                bundle.putString("theTitle", jsonObject.getString("getui_title"));

                // For audio, these extras go straight onto the intent. The bundle is merged in by
                // putExtras below, so the activity gets both sets. The one-entry dataList
                // describes just this article, with articleType 15.
                targetIntent.putExtra("current_pos", 0);
                Column singleColumn = new Column();
                singleColumn.setColumnId(0);
                singleColumn.setColumnName("11");
                singleColumn.setColumnTopNum(0);
                targetIntent.putExtra("currentColumn", singleColumn);
                targetIntent.putExtra("headerFlag", true);
                ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("title", jsonObject.getString("getui_title"));
                hashMap.put("fileId", String.valueOf(jsonObject.getInt("theNewsID")));
                hashMap.put("articleType", "15");
                dataList.add(hashMap);
                targetIntent.putExtra("dataList", dataList);
                targetIntent.putExtra("CollectOrHistory", true);
                targetIntent.putExtra("IsGeTui", true);

            } else {//详情
                // Every type not matched above, including a missing one, opens the generic news
                // detail screen.
                targetIntent = new Intent(ReceiveGeTuiData.this, NewsDetailService.NewsDetailActivity.class);
                bundle.putInt("countPraise", 0);
                bundle.putInt("news_id", jsonObject.getInt("theNewsID"));
                bundle.putInt("column_id", 0);
                bundle.putString("theTitle", jsonObject.getString("getui_title"));
                bundle.putString("articleType", type + "");
                if (type == 10) {
                    bundle.putBoolean("isTopic", true);
                } else {
                    bundle.putBoolean("isTopic", false);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (targetIntent != null) {
            // Added only once all parsing is done, so the extras match whichever branch ran.
            targetIntent.putExtras(bundle);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return targetIntent;
    }
}
