/*
 * Builds and launches social shares through the ShareSDK OnekeyShare dialog, and shows a bottom
 * share popup that routes each tapped item to a platform share, a picture card, a report popup or
 * the system chooser. One singleton holds the context, the popup and the share source used by
 * these steps. showShareToPlatform and shareImage first check that the target client is installed
 * and that a title is present. They then fill an OnekeyShare and adjust each platform's parameters
 * in a customize callback just before sending. Share results come back through onComplete, onError
 * and onCancel, which turn them into Messages that handleMessage shows as toasts or timed
 * notifications.
 */
package com.galvovex.product.share;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.newsdetail.adapter.BottomShareRecyclerViewAdapter;
import com.galvovex.product.newsdetail.bean.BottomShareBean;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.view.SharePicCardChannelsView;
import com.galvovex.product.view.SharePicCardView;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 类描述： 第三方分享
 */
public class ShareUtils implements Handler.Callback, PlatformActionListener {
    private Context context;//上下文

    private final String tag = "ShareSDKUtils";

    /**
     * Created lazily by getInstance; every share, toast and notification in this class goes
     * through this one object.
     */
    private static ShareUtils instance;
    /**
     * Holds the popup most recently built by showSharePopup. The close, blank-area, channel and
     * item handlers read this field when clicked, so they act on whichever popup was built last.
     */
    private PopupWindow popupWindow;

    /**
     * Read by onComplete to decide whether to submit the share task. It starts as "" and is
     * changed only by setSource, so a value set once stays in force for later shares until it is
     * set again.
     */
    private String source = "";

    /**
     * When non-null, Wechat, WechatFavorite, WechatMoments and Dingding shares send this bitmap as
     * image data. It is reset to null at the end of every customize callback and in onComplete,
     * onError and onCancel, so a bitmap serves at most one share.
     */
    private Bitmap shareBitmap;


    private ShareUtils() {

    }

    /**
     * @param context 上下文
     */
    private ShareUtils(Context context) {
        // The singleton keeps this context until a later call to getInstance passes a non-null
        // one. Toasts, dialogs and startActivity calls therefore all use the context passed on
        // the latest such call.
        this.context = context;
        // Runs only when the singleton is first created, so SDK setup happens once per process,
        // not once per getInstance call.
        initShareSdk();
    }

    /**
     * @param context 上下文
     * @return 单例
     */
    public static ShareUtils getInstance(Context context) {
        // Double-checked creation. Each later caller's non-null context replaces the stored one,
        // and the instance field is not volatile.
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils(context);
                }
            }
        } else if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /**
     * 声明消息过来的来源，以便做相关处理
     */
    public void setSource(String source) {
        // Example: setSource("isInvit") stops onComplete from submitting the share task for later
        // successful shares.
        this.source = source;
    }

    /**
     * 初始化分享sdk
     */
    private void initShareSdk() {
        // The one-element array lets the anonymous thread write its result back to a local. The
        // null check is always true here, so a background thread is always started to load the
        // platform list.
        final Platform[][] platforms = {null};
        if (platforms[0] == null || platforms[0].length == 0) {
            new Thread() {
                @Override
                public void run() {
                    platforms[0] = ShareSDK.getPlatformList();
                }
            }.start();
        }
        //关闭新浪微博的SSO授权
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (weibo != null) {
            weibo.SSOSetting(false);
        }
    }

    /**
     * 不指定平台执行分享
     */
    public void showShare(String title, String content, String imagePath,
                          String imageUrl, String url) {
        // A null platform skips the install checks and the setPlatform call, so OnekeyShare shows
        // its own platform grid.
        showShareToPlatform(title, content, imagePath, imageUrl, url, null);
    }

    /**
     * 指定平台分享
     *
     * @param title
     * @param content
     * @param imagePath
     * @param imageUrl
     * @param url
     * @param platfromTo
     */
    public void showShareToPlatform(final String title, String content, String imagePath,
                                    String imageUrl, String url, String platfromTo) {
        // Each install check shows its own "not installed" toast before returning false, so this
        // method just returns quietly. Platforms without a branch here, and a null target, go on
        // unchecked.
        if (Wechat.NAME.equals(platfromTo) || WechatMoments.NAME.equals(platfromTo)) {
            if (!isWechatInstalled(context)) {
                return;
            }
        } else if (QQ.NAME.equals(platfromTo) || QZone.NAME.equals(platfromTo)) {
            if (!isQQInstalled(context)) {
                return;
            }
        } else if (SinaWeibo.NAME.equals(platfromTo)) {
            if (!isWeiboInstalled(context)) {
                return;
            }
        } else if (Dingding.NAME.equals(platfromTo)) {
            if (!isDingdingInstalled(context)) {
                return;
            }
        }
        // A null title ends the method with no toast. An empty title or the literal text "null" is
        // caught later with a toast.
        if (title == null) {
            return;
        }

        if (content != null) {
            // Turns HTML into a one-sentence summary. Example: "<p>Hello world。More。</p>" loses
            // its tags to give "Hello world。More。". It is cut after the first full-width period to
            // "Hello world。", and then line separators, spaces and "&nbsp;" are removed, giving
            // "Helloworld。".
            content = content.replaceAll("</?[^<]+>", "");//去除html标签
            if (content.contains("。")) {
                content = content.substring(0, content.indexOf("。") + 1); //取第一个句号及之前的内容作为分享摘要
            }
            content = content.replaceAll(System.getProperty("line.separator"), "");//去除换行和回车符
            content = content.replaceAll(" ", "");//去除正文中空格
            content = content.replaceAll("&nbsp;", "");//去除正文中不间断空格
        }

        if (imagePath == null) {
            imagePath = "";
        }
        LogUtil.info("showShare: qian,imageUrl:" + imageUrl);
        // Only when neither an image URL nor a local path was given is the app icon URL used. A
        // path given for a missing file still blocks this default until the check further down.
        if (StringUtils.isBlank(imageUrl) && StringUtils.isBlank(imagePath)) {//没有分享图片时使用app设置的默认图片
            imageUrl = ReaderApplication.getInstance().appIcon;
        }
        LogUtil.info("showShare: hou,imageUrl:" + imageUrl);
        if (imageUrl == null) {
            imageUrl = "";
        }
        if (url == null) {
            url = "";
        }
        // Case-insensitive, so "NULL" and "Null" are refused as well.
        if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
            Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final OnekeyShare oks = new OnekeyShare();

        if (!StringUtils.isBlank(platfromTo)) {
            oks.setPlatform(platfromTo);
        }
        if (!TextUtils.isEmpty(title)) {
            oks.setTitle(title);
        }
        // url has already been turned from null into "" above, so both fields are always set, even
        // to an empty or non-network string.
        oks.setTitleUrl(url);
        oks.setUrl(url);

        // text是分享文本，为空时使用默认文本
        if (!TextUtils.isEmpty(content)) {
            oks.setText(content);
        } else {
            oks.setText("分享");
        }

        // 本地图片存在时优先使用本地图片，否则图片地址为空时使用默认分享图片地址
        File imageFile = new File(imagePath);
        // A local path is used only if the file exists. Otherwise a blank URL gets the app icon
        // URL a second time, which covers a missing local file given with no URL.
        if (!TextUtils.isEmpty(imagePath) && imageFile.exists()) {
            oks.setImagePath(imagePath);
        } else if (StringUtils.isBlank(imageUrl)) {
            imageUrl = ReaderApplication.getInstance().appIcon;
        }
        //分享图片地址
        if (!TextUtils.isEmpty(imageUrl) && URLUtil.isNetworkUrl(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }

        // Reached only when both path and URL are empty. Example: imagePath "" with an app icon
        // URL that is null or empty ends up sharing the icon file written here.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {//使用应用图标作为默认分享图片，文件不存在时从资源生成一个
            String iconDir = getShareImageDir() + "//Founder/share_image/";
            String iconPath = iconDir + context.getResources().getString(R.string.app_name) + "share_icon.png";
            File iconDirFile = new File(iconDir);
            iconDirFile.mkdirs();//确认icon路径是否存在，不存在自动创建
            File iconFile = new File(iconPath);
            // The file is written only if it does not already exist, so an existing file at this
            // path is reused as it is on later shares. Errors are printed and the path is still
            // set, even if the write failed.
            if (!iconFile.exists()) {
                try {
                    iconFile.createNewFile();
                    Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                    FileOutputStream fos = new FileOutputStream(iconFile);
                    iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //设置分享图标到对应已保存图标
            oks.setImagePath(iconPath);
        }
        // Repeats the earlier setUrl only for network URLs. A non-network url was already set
        // before this.
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            oks.setUrl(url);
        }

        //添加自定义分享按钮
        Bitmap moreBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_more);
        String moreTxt = context.getResources().getString(R.string.logo_share_more);
        // Built from the normalized url, so a missing link gives "title\n" with an empty second
        // line.
        final String shareText = title + "\n" + url;
        oks.setCustomerLogo(moreBmp, moreTxt, new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Uses the singleton's context field at click time, which may have been replaced
                // by a later getInstance call.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        });
        // Final copies are needed because imageUrl and url are reassigned above and the anonymous
        // callback must capture fixed values.
        final String share_imageUrl = imageUrl;
        final String share_url = url;
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // ShortMessage and Email shares get their image URL cleared before sending.
                if (ShortMessage.NAME.equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                } else if (Email.NAME.equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                } else if (Wechat.NAME.equals(platform.getName())
                        || WechatFavorite.NAME.equals(platform.getName())
                        || WechatMoments.NAME.equals(platform.getName())
                        || Dingding.NAME.equals(platform.getName())) {
                    // Image priority for these platforms: the shared bitmap first, then the
                    // captured image URL, then the cached icon file built the same way as in the
                    // outer method. The share type is set only for this group.
                    if (shareBitmap != null) {
                        paramsToShare.setImageData(shareBitmap);
                    } else if (!TextUtils.isEmpty(share_imageUrl)) {
                        paramsToShare.setImageUrl(share_imageUrl);
                    } else {//使用应用图标作为默认分享图片，文件不存在时从资源生成一个
                        String iconDir = getShareImageDir() + "//Founder/share_image/";
                        String iconPath = iconDir + context.getResources().getString(R.string.app_name) + "share_icon.png";
                        File iconDirFile = new File(iconDir);
                        iconDirFile.mkdirs();//确认icon路径是否存在，不存在自动创建
                        File iconFile = new File(iconPath);
                        if (!iconFile.exists()) {
                            try {
                                iconFile.createNewFile();
                                Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                                FileOutputStream fos = new FileOutputStream(iconFile);
                                iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        //设置分享图标到对应已保存图标
                        paramsToShare.setImagePath(iconPath);
                    }

                    paramsToShare.setShareType(4);
                }

                if (isOtherPlatform(platform.getName())) {
                    if (SinaWeibo.NAME.equals(platform.getName())) {//如果是新浪
                        paramsToShare.setText(title + " " + share_url);// 链接拼入正文
                        paramsToShare.setUrl("");
                    } else {
                        paramsToShare.setText(title + " \n" + share_url);// 链接拼入正文
                        paramsToShare.setUrl("");
                    }
                }
                // Clears the bitmap after the first platform's parameters are built, so a second
                // share never reuses it.
                shareBitmap = null;
            }

            //判断是否是其他平台 用此条件划分ShareSDK的默认分享和自定义分享界面。
            private boolean isOtherPlatform(String platformName) {
                // Returns false only for Wechat, WechatMoments, QQ, QZone and Dingding.
                // WechatFavorite, ShortMessage, Email and SinaWeibo count as other platforms.
                if (Wechat.NAME.equals(platformName)) {
                    return false;
                }
                if (WechatMoments.NAME.equals(platformName)) {
                    return false;
                }
                if (QQ.NAME.equals(platformName)) {
                    return false;
                }
                if (QZone.NAME.equals(platformName)) {
                    return false;
                }
                if (Dingding.NAME.equals(platformName)) {
                    return false;
                }
                return true;
            }
        });

        // 设置是否显示编辑页
        oks.setSilent(false);
        // 分享结果通知
        oks.setCallback(this);
        // setCallback(this) routes the share result to onComplete, onError or onCancel of this
        // singleton.
        oks.show(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // context is set by the constructor and by getInstance. The check guards a handler message
        // that arrives when no context was set.
        if (context == null) return false;//上下文已被回收
        // what 1 shows msg.obj as a toast. what 2 picks a notification text by arg1: 1 for
        // success, 2 for error, 3 for cancel. what 3 cancels the notification whose id is in arg1.
        // Any other value shows nothing.
        switch (msg.what) {
            case 1:// 提示文本
                String text = String.valueOf(msg.obj);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                break;
            case 2:// 通知栏提示
                switch (msg.arg1) {
                    case 1:
                        // 成功
                        showNotification(2000, context.getString(R.string.auth_success));
                        break;
                    case 2:
                        // 失败
                        String installErrorMsg = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(installErrorMsg)) {
                            showNotification(2000, "WechatClientNotExistException or WechatTimelineNotSupportedException");
                        } else if ("WechatTimelineNotSupportedException".equals(installErrorMsg)) {
                            showNotification(2000, "WechatClientNotExistException or WechatTimelineNotSupportedException");
                        } else if ("GooglePlusClientNotExistException".equals(installErrorMsg)) {
                            showNotification(2000, "GooglePlusClientNotExistException");
                        } else if ("QQClientNotExistException".equals(installErrorMsg)) {
                            showNotification(2000, "GooglePlusClientNotExistException");
                        } else {
                            showNotification(2000, context.getString(R.string.auth_error));
                        }
                        break;
                    case 3:
                        // 取消
                        showNotification(2000, context.getString(R.string.auth_cancle));
                        break;
                    default:
                        break;
                }
                break;
            case 3: // 取消通知
                // Posted by showNotification after its delay, carrying the manager in obj and the
                // notification id in arg1.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
                break;
            default:
                break;
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // res.toString() is called directly, so this log line expects a non-null result map.
        LogUtil.info("onComplete()" + res.toString());
        shareBitmap = null;
        Message msg = new Message();
        // Actions 1 and 9 become toasts. Any other action goes to the notification path with arg1
        // = 1, and the platform is kept in obj.
        if (action == 1) {// 授权
            msg.what = 1;
            msg.obj = context.getString(R.string.auth_success);
        } else if (action == 9) {// 分享
            // Example: with source "" or "article", a successful share submits a SHARE task. With
            // source "isInvit", no task is submitted, but the success toast still shows.
            if ((StringUtils.isBlank(source) || !source.equals("isInvit"))) { //如果是邀请好友分享，则屏蔽任务
                ReaderApplication.getInstance().taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.SHARE);
            }
            msg.what = 1;
            msg.obj = context.getString(R.string.share_success);
        } else {
            msg.what = 2;
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
        }
        // UIHandler hands the message to handleMessage through the callback given here.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Same routing as onComplete, except that the Throwable goes in obj for other actions so
        // handleMessage can read its class name.
        LogUtil.info("onError()" + t.toString());
        t.printStackTrace();
        shareBitmap = null;

        Message msg = new Message();
        if (action == 1) {// 授权
            msg.what = 1;
            msg.obj = context.getString(R.string.auth_error);
        } else if (action == 9) {// 分享
            msg.what = 1;
            msg.obj = context.getString(R.string.share_error);
        } else {
            msg.what = 2;
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = t;
        }
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        LogUtil.info("onCancel()" + platform.toString());
        shareBitmap = null;
        Message msg = new Message();
        // For actions 1 and 9 the message is still sent, but what stays 0 and handleMessage shows
        // nothing. Example: action 9 produces no toast.
        if (action != 1 && action != 9) {// 授权和分享的取消不提示
            msg.what = 2;
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = platform;
        }
        UIHandler.sendMessage(msg, this);
    }

    public String getShareImageDir() {
        // Uses the external storage root when it is mounted, and otherwise the app's internal
        // files directory, so the icon cache path changes with storage state.
        String sdState = Environment.getExternalStorageState();
        String filePath = "";
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            filePath = file.toString();
        } else {
            File file = context.getApplicationContext().getFilesDir();
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * 在通知栏显示提示，delay大于0时延迟后取消通知
     */
    private void showNotification(long delay, String text) {
        try {
            Context ctx = context.getApplicationContext();
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nm = (NotificationManager) ctx.getSystemService(ns);
            // One fixed id means each new notification replaces the previous one, and the cancel
            // just above clears any older one first.
            final int id = 165191050;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.icon, text, when);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // Every call in this class passes 2000, so each notification is cancelled about two
            // seconds later through a what = 3 message.
            if (delay > 0) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, delay, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断微信客户端是否存在
    public static boolean isWechatInstalled(Context context) {
        // 获取所有已安装程序的包信息
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        // Scans the full installed-package list and compares each lowercased name with this
        // client's package. The first match returns true.
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.toLowerCase(Locale.ENGLISH)
                        .equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        // The toast is a side effect of every negative result, so callers only need to return.
        ToastUtil.showShort(context, "微信客户端未安装");
        return false;
    }

    // 判断QQ是否存在
    public static boolean isQQInstalled(Context context) {
        // 获取所有已安装程序的包信息
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        // Same scan as isWechatInstalled, for QQ's package. A miss shows its own toast.
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.toLowerCase(Locale.ENGLISH)
                        .equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        ToastUtil.showShort(context, "QQ客户端未安装");
        return false;
    }

    //判断新浪是否存在
    public static boolean isWeiboInstalled(Context context) {
        // 获取所有已安装程序的包信息
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        // Same scan for SinaWeibo's package. A miss shows its own toast.
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.toLowerCase(Locale.ENGLISH)
                        .equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        ToastUtil.showShort(context, "新浪客户端未安装");
        return false;
    }

    //判断钉钉是否存在
    public static boolean isDingdingInstalled(Context context) {
        // 获取所有已安装程序的包信息
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        // Same scan for Dingding's package. A miss shows its own toast.
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.toLowerCase(Locale.ENGLISH)
                        .equals("com.alibaba.android.rimet")) {
                    return true;
                }
            }
        }
        ToastUtil.showShort(context, "钉钉客户端未安装");
        return false;
    }

    public void release() {}

    /**
     * The popup is built with the context passed in here, but the platform shares started from it
     * use the singleton's context field. newsAuthor and content are not used to build the popup.
     */
    public void showSharePopup(final Context context, final View view, boolean isActNightMode, final ReaderApplication application, final String title,
                               final String content, final String newsId, String newsAuthor, final String imgUrl, final String shareUrl,
                               final int commentId, final int resourceId, final String resourceType) {
        final ReaderApplication app;
        // When no application is given, the night-mode flag passed in is replaced by the turn-gray
        // setting: 1 means night mode.
        if (application == null) {
            app = ReaderApplication.getInstance();
            isActNightMode = app.specialConfig.getTurnGray() == 1;
        } else {
            app = application;
        }
        View popupView = View.inflate(context, R.layout.layout_activity_share, null);
        // Fills the screen and is focusable. The transparent background drawable lets outside
        // touches and the back key dismiss it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The window is dimmed to half alpha while the popup is open. The dismiss listener sets it
        // back to 1.0, so every way of closing restores the brightness.
        WindowUtils.setWindowAlpha(context, 0.5f);   //背景渐变色
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setWindowAlpha(context, 1.0f);
            }
        });
        RecyclerView re_share_bottom = (RecyclerView) popupView.findViewById(R.id.recycle_share_bottom);
        final LinearLayout gridView = (LinearLayout) popupView.findViewById(R.id.layout_share_grideview);
        final SharePicCardView sharePicCardView = (SharePicCardView) popupView.findViewById(R.id.layout_share_picview);
        final SharePicCardChannelsView sharePicCardChannelsView = (SharePicCardChannelsView) popupView.findViewById(R.id.view_new_share_pic_channels);//tab切换控件
        popupView.findViewById(R.id.layout_share_blank_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        TextView tv_close = (TextView) popupView.findViewById(R.id.tv_share_pic_cancel);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Picking a channel in the picture card view closes the whole popup.
        sharePicCardChannelsView.setOnClick(new SharePicCardChannelsView.ChannelClickListener() {
            @Override
            public void onChannelClick() {
                popupWindow.dismiss();
            }
        });
        sharePicCardView.setLongClick(new SharePicCardView.LongClickListener() {
        });
        sharePicCardView.setContent(title, newsId, imgUrl);
        sharePicCardView.setQrUrl(shareUrl);//设置生成二维码的内容

        // Order: the picture item first, then each platform whose app flag is on, in this fixed
        // sequence, with "more" last. With a null app, only the picture and "more" items appear.
        final List<BottomShareBean> list = new ArrayList<>();
        list.add(new BottomShareBean("生成图片", R.drawable.share_pic));
        if (app != null) {
            if (app.showWechatMomentsShare) {
                list.add(new BottomShareBean("朋友圈", R.drawable.share_wechantmoment));
            }
            if (app.showWechatShare) {
                list.add(new BottomShareBean("微信好友", R.drawable.share_wechat));
            }
            if (app.showSinaShare) {
                list.add(new BottomShareBean("新浪微博", R.drawable.share_sina));
            }
            if (app.showQqShare) {
                list.add(new BottomShareBean("QQ好友", R.drawable.share_qq));
            }
            if (app.showDingDingShare) {
                list.add(new BottomShareBean("钉钉", R.drawable.dingding));
            }
            if (app.showQzoneShare) {
                list.add(new BottomShareBean("QQ空间", R.drawable.share_qzone));
            }
        }
        list.add(new BottomShareBean("更多", R.drawable.share_more));
        //文章可举报时，在“更多”之前加入举报
        if (app != null && app.columnCount == 1 && commentId != -1) {
            // Inserts just before "more". Example: [pic, wechat, qq, more] has size 4, so the
            // report item goes in at index 3, giving [pic, wechat, qq, report, more].
            list.add(list.size() >= 1 ? list.size() - 1 : 0, new BottomShareBean("举报", R.drawable.share_expose));
        }
        final BottomShareRecyclerViewAdapter bottomShareRecyclerViewAdapter = new BottomShareRecyclerViewAdapter(context, list, isActNightMode);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        re_share_bottom.setLayoutManager(mLayoutManager);
        re_share_bottom.setAdapter(bottomShareRecyclerViewAdapter);
        bottomShareRecyclerViewAdapter.setItemClickListener(new BottomShareRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Items are told apart by their drawable id, so each item needs a distinct icon.
                // Two items sharing a drawable would do the same action.
                switch (list.get(position).getIconUrl()) {
                    //微信分享
                    case R.drawable.share_wechat:
                        // The share is recorded before the share dialog opens, so it is counted
                        // even if the user then cancels or the client check fails.
                        recordShare(resourceId, resourceType);
                        showShareToPlatform(title, content, "", imgUrl, shareUrl, Wechat.NAME);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    //微信朋友圈分享
                    case R.drawable.share_wechantmoment:
                        recordShare(resourceId, resourceType);
                        showShareToPlatform(title, content, "", imgUrl, shareUrl, WechatMoments.NAME);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    //qq好友分享
                    case R.drawable.share_qq:
                        recordShare(resourceId, resourceType);
                        showShareToPlatform(title, content, "", imgUrl, shareUrl, QQ.NAME);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    //qq空间分享
                    case R.drawable.share_qzone:
                        recordShare(resourceId, resourceType);
                        showShareToPlatform(title, content, "", imgUrl, shareUrl, QZone.NAME);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    //新浪微博分享
                    case R.drawable.share_sina:
                        recordShare(resourceId, resourceType);
                        showShareToPlatform(title, content, "", imgUrl, shareUrl, SinaWeibo.NAME);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    //钉钉分享
                    case R.drawable.dingding:
                        recordShare(resourceId, resourceType);
                        showShareToPlatform(title, content, "", imgUrl, shareUrl, Dingding.NAME);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    //生成图片
                    case R.drawable.share_pic:
                        // Switches the popup to the picture-card view in place. The popup stays
                        // open, and nothing is recorded at this point.
                        gridView.setVisibility(View.GONE);
                        sharePicCardView.setVisibility(View.VISIBLE);
                        sharePicCardChannelsView.setVisibility(View.VISIBLE);
                        //创建tab分栏
                        sharePicCardChannelsView.setup(sharePicCardView, title, resourceId, resourceType);
                        break;
                    //举报
                    case R.drawable.share_expose:
                        // Opens the report popup anchored to the same view, and then closes the
                        // share popup.
                        new HideCommentPopup(context, view, 0, commentId, 1);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    //更多
                    case R.drawable.share_more:
                        // Uses the popup's own context parameter, unlike the "more" logo inside
                        // showShareToPlatform.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + shareUrl);
                        shareIntent.setType("text/plain");
                        context.startActivity(Intent.createChooser(shareIntent, "分享到"));
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 分享记录上报
     */
    public void recordShare(int resourceId, String resourceType) {
        // Both reports take the resource id as a string. The same method runs for every platform
        // item in the popup.
        EventSubmitUtil.getInstance(ReaderApplication.getInstance()).reportShare(resourceId + "", resourceType + "");
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(resourceId + "", 0, 2, null);
    }
    /**
     * 指定平台分享本地图片
     * @param title       标题
     * @param imagePath   图片本地路径
     * @param platformTo  分享平台
     */
    public void shareImage(final String title, final String imagePath, String platformTo) {
        // Checks run in this order: path not blank, client installed, title not blank, file
        // exists. Each failure shows a toast and stops.
        if (StringUtils.isBlank(imagePath)) {
            ToastUtil.showShort(context, "分享图片不能为空！");
            return;
        }
        // platformTo is dereferenced here before any null test, so callers must pass a platform
        // name.
        if (platformTo.equals(Wechat.NAME) || platformTo.equals(WechatMoments.NAME)) {
            if (!isWechatInstalled(context)) {
                return;
            }
        } else if (platformTo.equals(QQ.NAME) || platformTo.equals(QZone.NAME)) {
            if (!isQQInstalled(context)) {
                return;
            }
        } else if (platformTo.equals(SinaWeibo.NAME)) {
            if (!isWeiboInstalled(context)) {
                return;
            }
        } else if (platformTo.equals(Dingding.NAME)) {
            if (!isDingdingInstalled(context)) {
                return;
            }
        }
        if (StringUtils.isBlank(title)) {
            ToastUtil.showShort(context, "标题不能为空");
            return;
        }
        File imageFile = new File(imagePath);
        if (TextUtils.isEmpty(imagePath) || !imageFile.exists()) {
            ToastUtil.showShort(context, "分享图片不存在");
            return;
        }
        final OnekeyShare oks = new OnekeyShare();

        if (!StringUtils.isBlank(platformTo)) {
            oks.setPlatform(platformTo);
        }
        // Title, title URL, text and url start empty here. The customize callback then replaces
        // them for each platform.
        oks.disableSSOWhenAuthorize();  //禁用SSO授权
        oks.setTitle(title);
        oks.setTitleUrl("");
        oks.setText("");
        oks.setUrl("");
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Platform names are compared ignoring case here, unlike the exact matches in
                // showShareToPlatform.
                if (platform.getName().equalsIgnoreCase(QQ.NAME)
                        || platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(imagePath);
                } else if (platform.getName().equalsIgnoreCase(WechatMoments.NAME)
                        || platform.getName().equalsIgnoreCase(Wechat.NAME)
                        || platform.getName().equalsIgnoreCase(Dingding.NAME)) {
                    // Same clearing as the QQ branch, plus a share type setting that the QQ branch
                    // does not make.
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(imagePath);
                    paramsToShare.setShareType(2);
                } else if (platform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(imagePath);
                    paramsToShare.setShareType(2);
                    // 新浪微博以标题作为正文
                    paramsToShare.setText("" + title);
                    paramsToShare.setUrl("");
                }
            }
        });
        // Platforms outside these branches keep the title and the empty text and url set before
        // the callback.
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");
        // 设置是否显示编辑页
        oks.setSilent(false);
        // 分享结果通知
        oks.setCallback(this);
        oks.show(context);
    }


}
