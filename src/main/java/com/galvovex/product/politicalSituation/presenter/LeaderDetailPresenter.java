/*
 * Fetches one leader's details by id and hands the result to a LeaderDetailView. loadLeader builds
 * the request URL and passes a callback to PoliticalSituationApi. The callback parses the JSON
 * with Gson and calls either showLeader or showError. Every view call sits behind a null check, so
 * responses that arrive after detachView are dropped.
 */
package com.galvovex.product.politicalSituation.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.politicalSituation.api.PoliticalSituationApi;
import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;
import com.galvovex.product.politicalSituation.view.LeaderDetailView;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class LeaderDetailPresenter implements BasePresenter {
    private LeaderDetailView view;
    private Context context;
    private ReaderApplication application;

    public LeaderDetailPresenter(Context context, ReaderApplication application, LeaderDetailView view) {
        this.context = context;
        this.application = application;
        this.view = view;
    }

    @Override
    public void start() {

    }

    /*访问接口获取领导详情*/
    public void loadLeader(int leaderId) {
        // Example: leaderId 7 gives globalAddressCopy followed by "leader?id=7".
        String url = application.globalAddressCopy + "leader?id=" + leaderId;
        PoliticalSituationApi.getInstance().loadDetailData(url, new EpaperCallback<String>() {
            @Override
            public void onSuccess(String jsonData) {
                // An empty body, a parse failure and a network error all reach showError with the
                // same fixed message, so the view cannot tell them apart.
                if (!StringUtils2.isEmpty(jsonData)) {
                    PSLeaderInfoBean leaderInfoBean;
                    try {
                        // Gson reports malformed JSON as JsonParseException, including its
                        // subclass JsonSyntaxException. The catch turns that into a null bean and
                        // the error branch.
                        leaderInfoBean = new Gson().fromJson(jsonData, PSLeaderInfoBean.class);
                    } catch (JsonParseException e) {
                        leaderInfoBean = null;
                    }
                    if (leaderInfoBean!=null) {
                        if (view != null) {
                            view.showLeader(leaderInfoBean);
                        }
                    }else {
                        if(view!=null){
                            view.showError("获取人物详情失败");
                        }
                    }
                }else {
                    if(view!=null){
                        view.showError("获取人物详情失败");
                    }
                }

            }

            @Override
            public void onError(String ex) {
                if(view!=null){
                    view.showError("获取人物详情失败");
                }
            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * Once view is null, the pending callbacks skip all their view calls.
     */
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }
}
