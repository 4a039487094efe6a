/*
 * Opens a released WeChat mini program through the WeChat Open SDK. It creates an API object with
 * the application's wxAppId and sends a launch request whose userName is programId. If sendReq
 * reports failure, it shows a toast.
 */
package com.galvovex.product.util;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramLauncher {



    public static void launchMiniProgram(Context context, String programId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ReaderApplication.getInstance().wxAppId);


        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        boolean result= api.sendReq(req);
        if (!result) { //启动失败
            ToastUtil.showShort(context,"小程序打开失败!");
        }
    }

}
