/*
 * Drives the member-center screen. It builds the column list from a bundled asset, fetches the
 * reader's score, and writes profile edits onto the Account returned by the application. start
 * shows loading and reads the asset, keeping the first column with style index 301 in the
 * application and in CacheManager. loadScore and updateUserInfo are separate network calls whose
 * results go to the MemberCenterView.
 */
package com.galvovex.product.memberCenter.presenter;

import android.content.Context;
import android.content.res.AssetManager;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.view.MemberCenterView;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MemberCenterPresenter implements BasePresenter {
    private Context context;
    private MemberCenterView view;
    private Column column;
    private ReaderApplication application;
    public CacheManager cache;

    public MemberCenterPresenter(Context context, MemberCenterView view, ReaderApplication application, Column column) {
        this.context = context;
        this.view = view;
        this.column = column;
        this.application = application;
        cache = CacheManager.get(ReaderApplication.instance);
    }

    @Override
    public void start() {
        view.showLoading();
        loadColumnsFromAssets();
    }


    /**
     * 加载本地的membercenter.js文件
     */
    public void loadColumnsFromAssets() {
        AssetManager am = context.getAssets();
        InputStream is;
        String columnString = null;
        try {
            is = am.open("membercenter.js");

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            // The asset is copied in 1024-byte chunks until read returns -1, then decoded as
            // UTF-8. On IOException, columnString stays null and is still passed to
            // JsonUtils.fromJson.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            columnString = new String(bos.toByteArray(), "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        ColumnsResponse columnsResponse = JsonUtils.fromJson(columnString, ColumnsResponse.class);
        if (columnsResponse != null) {
            // The score display is cleared with null whenever the asset parses.
            view.showScore(null);
            if (columnsResponse.columns != null) {
                cacheMessageTreeColumn(columnsResponse.columns);
                view.setColumns(columnsResponse.columns);

                // Loading is hidden only when columns is non-null, so a parsed response without
                // columns leaves the indicator showing.
                view.hideLoading();
            }
        }
    }

    //缓存资讯树的栏目到内存中
    private void cacheMessageTreeColumn(ArrayList<Column> columns) {
        for (Column messageTreeColumn : columns) {
            // Only the first column with style index 301 is kept. Its id is boxed to Integer and
            // stored under messageTreeColumnId.
            if (301 == messageTreeColumn.getColumnStyleIndex()) {
                application.messageTreeColumn = messageTreeColumn;
                cache.put("messageTreeColumnId", Integer.valueOf(messageTreeColumn.getColumnId()));
                break;
            }
        }
    }


    /**
     * 获取读者积分
     */
    public void loadScore() {
        Account account = application.getAccount();
        // id defaults to "0", which is not blank, so without an account the request still goes out
        // with id=0. Only a blank id from the account skips the request and shows null.
        String id = "0";
        if (account != null && account.getData() != null) {
            id = account.getData().getId();
        }
        if (!StringUtils.isBlank(id)) {
            String url = ReaderApplication.getInstance().globalAddress + "amuc/api/member/score?id=" + id;
            NetworkClient.getInstance().get(url, new EpaperCallback<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String s) {
                    // score stays 0 when the body is blank, the ResultBean is null, or parsing
                    // fails (including null data, whose toString() throws), so the view shows "0".
                    int score = 0;
                    if (!StringUtils.isBlank(s)) {
                        try {
                            ResultBean rb = ResultBean.objectFromData(s);
                            if (rb != null) {
                                JSONObject jsonObject = new JSONObject(rb.data.toString());
                                score = jsonObject.optInt("score");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    view.showScore(score + "");
                }

                @Override
                public void onError(String msg) {
                    // A network failure shows null, while a bad reply shows "0".
                    view.showScore(null);
                }
            });
        } else {
            view.showScore(null);
        }
    }

    /**
     * 修改会员信息
     */
    public void updateUserInfo(String url, final LinkedHashMap<String, String> params) {
        MemberCenterService.getInstance().loadSigned(url, params, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) {
                try {
                    if (!StringUtils.isBlank(s)) {
                        // Each of the seven fields is overwritten with optString, so a key missing
                        // from the reply sets that field to an empty string instead of keeping the
                        // old value.
                        JSONObject jsonObject = new JSONObject(s);
                        final Account account = application.getAccount();
                        if (account != null && account.getData() != null) {
                            Account.MemberEntity memberEntity = account.getData();
                            if (memberEntity != null) {
                                memberEntity.setHead(jsonObject.optString("head"));
                                memberEntity.setScore(jsonObject.optString("score"));
                                memberEntity.setPhone(jsonObject.optString("phone"));
                                memberEntity.setBirthday(jsonObject.optString("birthday"));
                                memberEntity.setNickname(jsonObject.optString("nickname"));
                                memberEntity.setUsername(jsonObject.optString("username"));
                                memberEntity.setSex(jsonObject.optString("sex"));
                                // The view is updated only when an account with data exists;
                                // otherwise the reply is parsed and dropped.
                                view.showAccountInfo(account);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, and the view gets no call.
            @Override
            public void onError(String msg) {

            }
        }, ReaderApplication.appVersion);
    }
}
