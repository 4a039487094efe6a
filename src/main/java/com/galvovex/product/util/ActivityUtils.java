/*
 * Notifies in-process listeners of an audio update by sending nine action-only broadcasts in a
 * fixed order: home, collect, history, reconmmend, subscribe, service, special, political and
 * search.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 发送音频更新的本地广播：home,collect,history,reconmmend,subscribe,service,special,political,search
 */
public class ActivityUtils {
    /**
     * 发送消息给广播接收者
     */
    public  static void sendAudioUpdateBroadcasts(Context context) {
        // sendBroadcastSync runs each matching receiver on the calling thread before it returns.
        // Each action is therefore fully handled before the next is sent, and the call blocks
        // until the last receiver finishes.
        Intent intent = new Intent();
        intent.setAction("com.galvovex.audio.update.home");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);

        Intent intent3 = new Intent();
        intent3.setAction("com.galvovex.audio.update.collect");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent3);

        Intent intent4 = new Intent();
        intent4.setAction("com.galvovex.audio.update.history");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent4);

        Intent intent5 = new Intent();
        intent5.setAction("com.galvovex.audio.update.reconmmend");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent5);

        Intent intent6 = new Intent();
        intent6.setAction("com.galvovex.audio.update.subscribe");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent6);

        Intent intent7 = new Intent();
        intent7.setAction("com.galvovex.audio.update.service");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent7);

        Intent intent8 = new Intent();
        intent8.setAction("com.galvovex.audio.update.special");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent8);

        Intent intent9 = new Intent();
        intent9.setAction("com.galvovex.audio.update.political");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent9);

        Intent intent10 = new Intent();
        intent10.setAction("com.galvovex.audio.update.search");
        // A screen is reached only if it registered a receiver with LocalBroadcastManager for
        // exactly one of these action strings.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent10);
    }
}
