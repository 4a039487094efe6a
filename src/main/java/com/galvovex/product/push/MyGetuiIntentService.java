/*
 * Receives Getui push callbacks and turns custom payload messages into local notifications.
 * onReceiveMessageData acknowledges the message with sendFeedbackMessage, parses the payload as
 * JSON for title, content, news id and image URL, then runs an AsyncTask that fetches the image
 * through downloadBitmap on a worker thread and posts the notification back on the main thread.
 * Tapping that notification starts the ReceiveGeTuiData service, which gets the raw payload and
 * the hasPayload flag. Command results for tags, aliases and feedback are routed by action code to
 * handlers that turn result codes into string resources, used only for logging; the remaining
 * callbacks only log.
 */
package com.galvovex.product.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.galvovex.product.R;
import com.galvovex.product.util.LogUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

// 继承GTIntentService接收来自个推的消息
public class MyGetuiIntentService extends GTIntentService {
    /**
     * Set to true by the first non-empty payload, and nothing in this class sets it back to false,
     * so later notifications from this instance carry isFromGeTui true. It is read when the
     * notification is built, not when the payload arrives.
     */
    private boolean hasPayload = false;

    public MyGetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.debug("onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // May be null; that case is only logged below and no notification is shown.
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();


        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtil.debug("call sendFeedbackMessage = " + (result ? "success" : "failed"));

        LogUtil.debug("onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            LogUtil.warn("receiver payload = null");
        } else {
            if (payload != null) {
                // Uses the platform default charset, which is UTF-8 on Android.
                String data = new String(payload);
                LogUtil.info("有消息推送===" + data);
                LogUtil.debug("GexinSdkDemo" + "  Got Payload:" + data);

                // An empty string skips all parsing and posting, so only the log lines above are
                // written. A whitespace-only payload still goes on to JSON parsing.
                if (!data.equals("")) {
                    hasPayload = true;
                    String textCon = null;//内容
                    String theTitle = null;
                    // -1 is the sentinel that suppresses the notification. It survives only if
                    // parsing throws before optInt runs, or if the payload itself carries -1. A
                    // valid object without theNewsID gets optInt's default 0, so a notification is
                    // posted with id 0.
                    int theNewsID = -1;
                    String picUrl = null;//图片地址
                    // optString returns an empty string for absent keys, so after a successful
                    // parse none of these strings is null. A parse failure leaves textCon,
                    // theTitle and picUrl null and theNewsID at -1. The image URL is read from the
                    // key picUlr exactly as spelled.
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        textCon = jsonObject.optString("content");
                        theTitle = jsonObject.optString("getui_title");
                        theNewsID = jsonObject.optInt("theNewsID");
                        picUrl = jsonObject.optString("picUlr");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String title;
                    final String content;
                    // The null check covers a failed parse and the trim check covers absent or
                    // blank keys; both fall back to the app_name_plus string. For example,
                    // {"content":"hi"} gives title app_name_plus and content hi.
                    if (theTitle != null
                            && !theTitle.trim().equals("")) {
                        title = theTitle;
                    } else {
                        title = context.getResources().getString(R.string.app_name_plus);
                    }
                    if (textCon != null && !textCon.trim().equals("")) {
                        content = textCon;
                    } else {
                        content = context.getResources().getString(R.string.app_name_plus);
                    }

                    // Final copies so the anonymous AsyncTask below can capture these values.
                    final String imageUrl = picUrl;
                    final int newsId = theNewsID;
                    final String notifyTitle = title;
                    final String payloadData = data;
                    final String notifyContent = content;
                    // This is the only gate for posting: a payload that is not JSON keeps
                    // theNewsID at -1 and ends here, with only the log lines written.
                    if (theNewsID != -1) {
                        // doInBackground runs the download off the main thread, and onPostExecute
                        // passes the result, possibly null, to showNotification on the main
                        // thread. The argument given to execute is not used, because loadBitmap
                        // reads the captured imageUrl.
                        new AsyncTask() {
                            @Override
                            protected void onPostExecute(Object o) {
                                showNotification((Bitmap) o);
                            }

                            @Override
                            protected Object doInBackground(Object[] objects) {
                                return loadBitmap(imageUrl);

                            }

                            protected Bitmap loadBitmap(String... params) {
                                Bitmap image = downloadBitmap(imageUrl);
                                return image;

                            }

                            // Builds the tap target first: a PendingIntent that starts the
                            // ReceiveGeTuiData service with the flag, news id, title and the full
                            // payload JSON. newsId is both the request code and the notify id. So
                            // a second push with the same id cancels the earlier PendingIntent
                            // (FLAG_CANCEL_CURRENT) and replaces the earlier notification instead
                            // of adding one.
                            protected void showNotification(Bitmap bitmap) {
                                super.onPostExecute(bitmap);
                                NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                                NotificationCompat.Builder nBuild = null;
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isFromGeTui", hasPayload);
                                bundle.putInt("theNewsID", newsId);
                                bundle.putString("getui_title", notifyTitle);
                                bundle.putString("getuiData", payloadData);
                                Intent intent = new Intent(context, ReceiveGeTuiData.class);
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent pendingIntent = PendingIntent.getService(context, newsId, intent,
                                        PendingIntent.FLAG_CANCEL_CURRENT);
                                // From API 26 a notification must name a channel. Calling
                                // createNotificationChannel again with the same id keeps the
                                // existing tuisong channel rather than adding another, so doing it
                                // on every push is harmless.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                    String channelID = "tuisong";
                                    NotificationChannel channel1 = new NotificationChannel(channelID, "推送",
                                            NotificationManager.IMPORTANCE_DEFAULT);
                                    manager.createNotificationChannel(channel1);
                                    nBuild = new NotificationCompat.Builder(context, channelID)
                                            .setContentTitle(notifyTitle)
                                            .setContentText(notifyContent);
                                    // A null bitmap, from a failed download or an empty URL, just
                                    // leaves the large icon unset.
                                    if (bitmap != null) {
                                        nBuild.setLargeIcon(bitmap);
                                    }

                                } else {
                                    nBuild = new NotificationCompat.Builder(context)
                                            .setContentTitle(notifyTitle)
                                            .setContentText(notifyContent);
                                    if (bitmap != null) {
                                        nBuild.setLargeIcon(bitmap);
                                    }

                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//判断版本
                                    nBuild.setSmallIcon(R.drawable.icon);

                                } else {
                                    nBuild.setSmallIcon(R.drawable.icon);

                                }
                                nBuild.setTicker(context.getResources().getString(R.string.app_name_plus));
                                nBuild.setWhen(System.currentTimeMillis());
                                nBuild.setAutoCancel(true);//自动取消（点击一次后）
                                nBuild.setContentIntent(pendingIntent);
                                // BigTextStyle shows the full content when the notification is
                                // expanded; the collapsed view still uses setContentText.
                                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                                bigTextStyle.setBigContentTitle(notifyTitle);
                                bigTextStyle.bigText(notifyContent);
                                nBuild.setStyle(bigTextStyle);
                                bigTextStyle.setBuilder(nBuild);
                                // Priority only affects devices below API 26; from API 26 on, the
                                // channel's importance decides instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    nBuild.setPriority(NotificationCompat.PRIORITY_MAX);
                                    long[] vibrates = {};
                                    nBuild.setVibrate(vibrates);

                                }
                                // Sound, vibration and lights fall back to the system defaults; on
                                // API 26 and later the channel's settings override these.
                                nBuild.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                                        | NotificationCompat.DEFAULT_LIGHTS);
                                // Reusing newsId as the notification id makes a repeat push for
                                // the same article replace the old entry.
                                manager.notify(newsId, nBuild.build());
                            }
                        }.execute(imageUrl);

                    }

                }
            }
        }
    }

    /*
     * 下载图片Bitmap
     */
    public Bitmap downloadBitmap(String url) {
        // Returns null on any failure: a malformed or empty URL, no connection within 5 seconds, a
        // non-200 status, or data BitmapFactory cannot decode. Exceptions are caught and printed,
        // never thrown to the caller.
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) imageUrl.openConnection();
            httpUrlConnection.setConnectTimeout(5 * 1000);
            httpUrlConnection.setRequestMethod("GET");
            // Any status other than 200, including redirects, leaves bitmap null.
            if (httpUrlConnection.getResponseCode() == 200) { //200，返回成功
                inputStream = httpUrlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream only if the 200 branch opened it; a failed close is only printed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.warn("onReceiveClientId -> " + "clientid = " + clientid);
        buildClientIdMessage(clientid, 1);
    }

    /**
     * 构建携带clientid的Message
     *
     * @param clientid
     * @param sendFlag
     */
    private void buildClientIdMessage(String clientid, int sendFlag) {
        Message clientMsg = Message.obtain();
        clientMsg.what = sendFlag;
        clientMsg.obj = clientid;

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.debug("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.debug("onReceiveCommandResult -> " + cmdMessage);
        // Each action code is paired with the SDK message subclass it is cast to. Codes not listed
        // here are only logged by the line above.
        int action = cmdMessage.getAction();
        if (action == 10009) { // 设置标签结果
            SetTagCmdMessage tagMessage = (SetTagCmdMessage) cmdMessage;
            handleSetTagResult(tagMessage);
        } else if (action == 10010) { // 绑定别名结果
            BindAliasCmdMessage aliasCmdMessage = (BindAliasCmdMessage) cmdMessage;

            handleBindAliasResult(aliasCmdMessage);
        } else if (action == 10011) { // 解绑别名结果
            UnBindAliasCmdMessage unBindAliasCmdMessage = (UnBindAliasCmdMessage) cmdMessage;

            handleUnBindAliasResult(unBindAliasCmdMessage);
        } else if (action == 10006) { // 第三方回执结果
            FeedbackCmdMessage feedbackCmdMessage = (FeedbackCmdMessage) cmdMessage;

            handleFeedbackResult(feedbackCmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
        LogUtil.debug("onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
        LogUtil.debug("onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Unknown-exception text is the default, so unlisted numeric codes such as 20007 end up
        // with it, as 20005 does explicitly.
        int text = R.string.add_tag_unknown_exception;
        // Integer.valueOf throws NumberFormatException if the code is not a decimal integer, which
        // ends this callback before the log line.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }

        // The resource id is resolved through the service's own resources, only to build the log
        // text.
        LogUtil.debug("settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        // Codes missing from the switch, such as 30004, keep this unknown-exception text.
        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        LogUtil.debug("bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void handleUnBindAliasResult(UnBindAliasCmdMessage unbindAliasCmdMessage) {
        String sn = unbindAliasCmdMessage.getSn();
        String code = unbindAliasCmdMessage.getCode();

        // Same code table as the bind handler but with the unbind strings; a non-numeric code
        // again makes Integer.valueOf throw.
        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        LogUtil.debug("unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Reads the result of the feedback sent by onReceiveMessageData and only logs it.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMessage) {
        String appid = feedbackCmdMessage.getAppid();
        String taskId = feedbackCmdMessage.getTaskId();
        String actionId = feedbackCmdMessage.getActionId();
        String result = feedbackCmdMessage.getResult();
        long timestamp = feedbackCmdMessage.getTimeStamp();
        String cid = feedbackCmdMessage.getClientId();


        LogUtil.debug("onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nactionid = " + actionId + "\nresult = "
                + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
