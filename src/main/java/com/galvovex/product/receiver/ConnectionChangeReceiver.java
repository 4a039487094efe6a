/*
 * Listens for connectivity broadcasts and records in ReaderApplication's connStateHelper whether
 * the active network is Wi-Fi; both list adapters read that flag to decide whether to load images.
 * It also shows a toast on mobile data or when no usable network is left.
 */
package com.galvovex.product.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.ToastUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private String logTag = "ConnectionChangeReceiver";
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private ReaderApplication app;

    @Override
    public void onReceive(Context context, Intent intent) {
        app = ReaderApplication.getInstance();
        // The flag is reset before any check, so every broadcast other than a usable Wi-Fi network
        // leaves isWifi false, including Ethernet and other actions. Only isWifi is written here;
        // connState is never changed.
        app.connStateHelper.isWifi = false;
        //检测网络连接
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                String name = networkInfo.getTypeName();
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    app.connStateHelper.isWifi = true;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    app.connStateHelper.isWifi = false;
                    ToastUtil.showShort(context, "您使用的是数据连接请注意您的流量");
                }
            } else {
                ToastUtil.showShort(context, "已断开网络");
            }
        }
    }
}
