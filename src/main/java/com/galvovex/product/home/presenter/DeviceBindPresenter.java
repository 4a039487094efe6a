/*
 * Sends a signed device-binding request for a logged-in account. bindDevice puts uid, devid and
 * token into an insertion-ordered map and converts it to a JSONObject. It then passes both, with
 * the caller's url, to sendSignedRequest, aimed at the URL from MemberApi's getLogoutUrl.
 */
package com.galvovex.product.home.presenter;

import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class DeviceBindPresenter implements BasePresenter {
    private Account account;
    private JSONObject json;
    String url;
    public void bindDevice(Account account, String devId, String url) {
        this.account = account;
        this.url = url;

        LinkedHashMap<String, String> authMap = new LinkedHashMap<>();
        // account and its member must not be null, or this line throws before any request is sent.
        authMap.put("uid", account.getMember().getUid());
        authMap.put("devid", devId);
        authMap.put("token", account.getMember().getToken());
        try {
            json = new JSONObject(authMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MemberCenterService.getInstance().sendSignedRequest(MemberApi.getInstance().getLogoutUrl(), authMap, json, null, url);
    }

    @Override
    public void start() {

    }
}
