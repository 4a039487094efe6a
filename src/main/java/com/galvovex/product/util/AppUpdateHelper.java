/*
 * Drives the in-app upgrade flow for one Activity. showUpdateInfo, called through UpdateView,
 * decides whether to prompt, and showUpdateDialog asks the user. showDownloadDialog then shows a
 * progress sheet and enqueues the package with the system DownloadManager. Updates arrive through
 * a completion broadcast receiver and a ContentObserver, and both call refreshDownloadProgress,
 * which queries the one download by downloadId. That method stores sizes in fields and posts
 * numbered messages to handler, which updates the views; on success it unregisters both listeners
 * and opens the package installer. updateType 1 marks a forced upgrade and 0 an optional one.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.view.ActionSheetDialog;
import com.galvovex.product.home.view.UpdateVersionDialog;
import com.galvovex.product.home.view.UpdateView;

import java.io.File;

public class AppUpdateHelper implements UpdateView {
    private final CacheManager appCache;
    private final Context context;
    private UpdateVersionDialog.Builder updateDialog;
    private ActionSheetDialog progressDialog;
    private TextView updateContentView;
    private TextView downloadButton;
    private ProgressBar progressBar;
    /**
     * Created in showDownloadDialog before any listener is registered, so sendProgressMessage
     * always finds it once progress callbacks start.
     */
    private Handler handler;
    /**
     * Written by refreshDownloadProgress just before messages 0 and 1 are posted; the handler
     * reads the fields when the message is handled, so it shows the latest values rather than a
     * snapshot taken per message.
     */
    private int maxProgress;
    private int currentProgress;
    private Activity activity;
    private ReaderApplication app;
    private DownloadManager downloadManager;
    /**
     * Observed with descendants in showDownloadDialog, so row changes in the download provider
     * reach DownloadObserver.onChange.
     */
    public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");
    private BroadcastReceiver downloadReceiver;
    private DownloadObserver downloadObserver;
    /**
     * Mirrors the dialog checkbox and starts checked. When true, declining or accepting an
     * optional update stores versionName so showUpdateInfo skips that version later; when false,
     * the stored value is reset to an empty string.
     */
    private boolean rememberIgnoreVersion = true;

    /**
     * Id returned by enqueue and 0 before that; every status query and the removal on failure use
     * it.
     */
    long downloadId = 0;

    /**
     * The context must be an Activity, because it is cast here and finished when a forced update
     * is refused; any other context throws ClassCastException.
     */
    public AppUpdateHelper(Context context) {
        this.context = context;
        activity = (Activity) context;
        app = ReaderApplication.getInstance();
        appCache = CacheManager.getInstance(ReaderApplication.instance);
    }

    public void showUpdateDialog(final String versionName, final String productUrl, final String content, final String title, final int updateType) {
        if (updateDialog == null) {
            updateDialog = new UpdateVersionDialog.Builder(context);
        }
        updateDialog.setCheckVisibility(updateType);
        updateDialog.setTitle("发现新版本")
                .setMessage(content)
                .setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Refusing a forced update closes this Activity, asks the application to
                        // exit and then ends the process, so the old version cannot keep running.
                        if (updateType == 1) {
                            activity.finish();
                            ReaderApplication.getInstance().exitApp();
                            System.exit(0);
                        } else {
                            // For optional updates the key is per siteId; showUpdateInfo compares
                            // the stored value with each offered versionName.
                            if (rememberIgnoreVersion) {
                                appCache.put("cache_ignore_update_version__siteID_" + ReaderApplication.siteId, versionName);
                            } else {
                                appCache.put("cache_ignore_update_version__siteID_" + ReaderApplication.siteId, "");
                            }
                        }
                    }
                })
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting an optional update writes the same key, so the version is not
                        // offered again even if the download is abandoned; forced updates never
                        // write it.
                        if (updateType == 0) {
                            if (rememberIgnoreVersion) {
                                appCache.put("cache_ignore_update_version__siteID_" + ReaderApplication.siteId, versionName);
                            } else {
                                appCache.put("cache_ignore_update_version__siteID_" + ReaderApplication.siteId, "");
                            }
                        }
                        dialog.cancel();
                        LogUtil.logInfo("onClick: 点击了确定");
                        // With an empty productUrl the dialog just closes and nothing is
                        // downloaded.
                        if (!StringUtils2.isEmpty(productUrl)) {
                            showDownloadDialog(productUrl, content, updateType);
                        }
                    }
                });
        updateDialog.create().show();
        // The checkbox view is fetched after create() and show(), then its listener is attached;
        // each tap flips rememberIgnoreVersion and swaps the drawable to match.
        final ImageView view = updateDialog.getCheckBox();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (rememberIgnoreVersion) {
                    rememberIgnoreVersion = false;
                    view.setImageResource(R.drawable.checkbox_normal);
                } else {
                    rememberIgnoreVersion = true;
                    view.setImageResource(R.drawable.checkbox_press);
                }
            }
        });

    }

    private void showDownloadDialog(final String productUrl, final String content, final int updateType) {

        // Built with the no-arg constructor on the thread that calls showDownloadDialog, a dialog
        // click on the main thread, so every view change posted by sendProgressMessage runs on the
        // UI thread. Codes: -1 shows the error string from the message data, 0 sets max then
        // progress, 1 sets progress only, 2 closes the sheet and reports completion, 3 reports
        // that the file could not be opened.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case -1: {
                            String errorMessage = msg.getData().getString("error");
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 0:
                            progressBar.setMax(maxProgress);
                            progressBar.setProgress(currentProgress);
                            break;
                        case 1:
                            progressBar.setProgress(currentProgress);
                            break;
                        case 2:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            Toast.makeText(context, "文件下载完成", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(context, "文件解析失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        // The sheet is created once and reused, and its child views are looked up again after
        // every show().
        if (progressDialog == null) {
            progressDialog = new ActionSheetDialog(context, R.style.ActionSheetDialogStyle);
        }
        progressDialog.show();

        updateContentView = progressDialog.findViewById(R.id.update_content);
        if (!StringUtils2.isEmpty(content)) {
            updateContentView.setText(content);
        } else {
            updateContentView.setText("");
        }

        downloadButton = progressDialog.findViewById(R.id.download);
        // An optional update gets a button that only hides the sheet while the download continues.
        // A forced update makes both the button and the sheet impossible to dismiss.
        if (updateType == 0) {
            downloadButton.setText("后台下载");
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            });
        } else if (updateType == 1) {
            downloadButton.setText("请耐心等候~");
            downloadButton.setClickable(false);
            progressDialog.setCancelable(false);
        }
        progressBar = progressDialog.findViewById(R.id.numberbar);
        View icon = progressDialog.findViewById(R.id.view_down_top_icon);

        // When the app-wide gray flag equals 1, the icon, button and progress bar are tinted gray.
        if (app != null && app.specialConfig != null && app.specialConfig.getTurnGray() == 1) {
            icon.getBackground().setColorFilter(DrawableUtil.getGrayColorFilter());
            downloadButton.getBackground().setColorFilter(DrawableUtil.getGrayColorFilter());
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#808080")));
        }

        // This null check means the download is enqueued only once per helper. A second call
        // re-shows the sheet and rebuilds handler, but starts no new download and registers no new
        // listeners.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri resource = Uri.parse(productUrl);

            File down_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            down_dir.mkdir();
            // The saved name is the URL's last path segment, so a URL ending in /pkg/app.apk saves
            // app.apk in the public Downloads directory.
            String apkName = productUrl.substring(productUrl.lastIndexOf("/") + 1);

            DownloadManager.Request request = new DownloadManager.Request(resource).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE) //设置允许使用的网络类型，这里是移动网络和wifi都可以
                    .setAllowedOverRoaming(false)//禁止漫游
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            downloadId = downloadManager.enqueue(request);

            // The completion broadcast is sent for any download. refreshDownloadProgress filters
            // by downloadId, so it always reads this helper's own download.
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.logDebug(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
                    LogUtil.logInfo("onReceive: ");
                    refreshDownloadProgress();
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(downloadReceiver, filter);
            // With a null handler, onChange runs on a binder thread. That is why
            // refreshDownloadProgress reports through handler messages and never touches views
            // directly.
            downloadObserver = new DownloadObserver(null);
            context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, downloadObserver);
        }

    }

    /**
     * May run many times for one change, since the receiver and the observer both call it. When no
     * row is found it only closes the cursor.
     */
    private void refreshDownloadProgress() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int getReasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int titleIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int downloadSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int fileUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            int filePathIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);

            String title = cursor.getString(titleIndex);
            // COLUMN_TOTAL_SIZE_BYTES is -1 until the length is known, so maxProgress can briefly
            // be -1.
            int totalSize = cursor.getInt(totalSizeIndex);
            int downloadSize = cursor.getInt(downloadSizeIndex);
            String path = cursor.getString(fileUriIndex);
            int getReason = cursor.getInt(getReasonIndex);

            LogUtil.logVerbose(title + "\npath:" + path + "\nDownloaded " + downloadSize + " / " + totalSize);

            // Paused and pending fall through into the running branch, so all three refresh the
            // bar: first the max through message 0, then the progress through message 1. For
            // example, 3 MB of 12 MB sets max 12582912 and progress 3145728.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtil.logDebug("tag  " + "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    LogUtil.logDebug("tag   " + "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    maxProgress = totalSize;
                    sendProgressMessage(0);

                    LogUtil.logDebug("tag   " + "STATUS_RUNNING");
                    currentProgress = downloadSize;
                    sendProgressMessage(1);
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtil.logDebug("tag  " + "下载完成");
                    // Unregistering is wrapped in a try because the receiver and the observer can
                    // both report completion. unregisterReceiver throws IllegalArgumentException
                    // for a receiver that is no longer registered.
                    try {
                        context.getContentResolver().unregisterContentObserver(downloadObserver);
                        context.unregisterReceiver(downloadReceiver);
                        downloadReceiver.clearAbortBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sendProgressMessage(2);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        File file = null;
                        if (!StringUtils2.isEmpty(path)) {
                             file = new File(Uri.parse(path).getPath());
                        }

                        if (file != null && file.isFile() && file.exists()) {
                            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            sendProgressMessage(3);
                        }
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
                    }


                    // The data is null only when the downloaded file was not found, and then no
                    // installer is started.
                    if (intent.getData() != null) {
                        context.startActivity(intent);
                    }

                    break;
                case DownloadManager.STATUS_FAILED:
                    LogUtil.logDebug("tag  " + "STATUS_FAILED");
                    // A failed download is removed from DownloadManager, and the completion
                    // receiver is dropped.
                    downloadManager.remove(downloadId);
                    context.unregisterReceiver(downloadReceiver);
                    break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Posts only the code. The handler reads maxProgress and currentProgress itself, so those
     * fields must be written before this call.
     */
    private void sendProgressMessage(int tag) {
        Message message = new Message();
        message.what = tag;
        handler.sendMessage(message);
    }

    /**
     * UpdateView's loading and error callbacks do nothing here; only showUpdateInfo reacts.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showException(String errorMsg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showUpdateInfo(String isNew, String versionName, String productUrl, String content, String title, int updateType) {
        // Only isNew equal to Yes can open the dialog, and only when versionName differs from the
        // ignored version stored for this siteId; versionName must be non-null. No other value
        // shows anything.
        if (!StringUtils.isBlank(isNew) && "Yes".equals(isNew)) {
            if (!versionName.equals(appCache.get("cache_ignore_update_version__siteID_" + ReaderApplication.siteId))) {
                showUpdateDialog(versionName, productUrl, content, title, updateType);
            }
        } else if (StringUtils.isBlank(isNew) || !"No".equals(isNew)) {
            if (!StringUtils.isBlank(isNew) && "Error".equals(isNew)) {
            }
        }
    }

    /**
     * Each change under DOWNLOADS_URI triggers a new status query for downloadId.
     */
    class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshDownloadProgress();
        }
    }
}
