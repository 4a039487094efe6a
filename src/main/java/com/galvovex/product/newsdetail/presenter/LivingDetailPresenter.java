/*
 * Shows a live-broadcast article and keeps it current. loadLivePage fetches one page into
 * livingCallback, which copies each video's stream status from the raw response, posts a
 * LiveDetailMessage on EventBus and hands the response to the view. start schedules a 10-second
 * poll on a static Timer, whose results go to pollCallback, and loads the like and read counts,
 * which are posted as a CountsMessage. Either page callback stops polling once the live status is
 * not 1, and destroy cancels the timer and sets both static fields to null.
 */
package com.galvovex.product.newsdetail.presenter;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.LiveDetailMessage;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.newsdetail.bean.CountsBean;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.newsdetail.fragments.DetailLivingFragment;
import com.galvovex.product.newsdetail.model.LivingModel;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.view.LivingView;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LivingDetailPresenter implements BasePresenter {
    private LivingView view;
    private ReaderApplication application;
    private final String articleId;

    private final int counterId;  //点赞id
    /**
     * Static, so one timer and one task are shared by every instance; start schedules nothing
     * while a timer exists.
     */
    public static Timer refreshTimer = null;     // 文字直播Timer
    public static TimerTask refreshTask = null;  // 文字直播Timer执行的任务
    /**
     * Used as the polling period; the first run's 10000 ms delay is a separate literal in start.
     */
    private final int refreshIntervalMs = 10000;   //Living定时刷新间隔

    /**
     * Updated from every page or poll response; any value other than 1 stops polling.
     */
    private int liveStatus = -1;                // 直播状态, 1:直播中
    private int currentFileId = 0;
    private int lastFileId = 0;

    //活动详情的callback
    EpaperCallback<String> livingCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {
            view.showLoading();
        }

        @Override
        public void onSuccess(String result) {

            LogUtil.debug("DetailLivingPl  -DetailLivingPl-onSuccess-" + result);
            // Null, empty and exactly "null" are rejected; the "null" check is case-sensitive
            // here.
            if (result != null && !result.equals("") && !result.equals("null")) {
                ResultBean resultBean = ResultBean.objectFromData(result);
                LivingResponse livingResponse = LivingResponse.objectFromData(resultBean.getData().toString());
                if (livingResponse != null) {
                    liveStatus = livingResponse.getMain().getStatus();
                    // The task and timer are cancelled but not set to null, so a later start finds
                    // a timer and does not reschedule until destroy clears them.
                    if (liveStatus != 1) {
                        if (refreshTask != null) {
                            refreshTask.cancel();
                        }
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                        }
                    }
                }

                //判断视频当前在线状态
                if (livingResponse != null && livingResponse.getMain() != null
                        && livingResponse.getMain().getConfig() != null
                        && livingResponse.getMain().getConfig().getVideos() != null) {
                    // Each video's status is looked up by streamId in the raw response's
                    // currentStatus object; for streamId "s1" and currentStatus {"s1":"1"} the
                    // video gets "1".
                    List<LivingResponse.VideoEntity> list = livingResponse.getMain().getConfig().getVideos();
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject objectStr = null;
                            try {
                                // The whole response is parsed again for each video, and a missing
                                // streamId key throws JSONException, caught per video, so the
                                // remaining videos are still updated.
                                objectStr = new JSONObject(result);
                                if (objectStr.has("currentStatus")) {
                                    String statusStr = objectStr.getJSONObject("currentStatus").getString(list.get(i).getStreamId());
                                    livingResponse.getMain().getConfig().getVideos().get(i).setCurrentStatus(statusStr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }


                // Listeners get the response before the view does; when livingResponse is null,
                // null is posted and passed on.
                EventBus.getDefault().post(new LiveDetailMessage(livingResponse));
                view.showLiving(livingResponse);
            } else {
                view.showException("没有请求到数据");
            }
            // Runs after both branches, so loading is hidden whether or not data arrived.
            view.hideLoading();
        }

        @Override
        public void onError(String error) {

            view.showError("请求错误");
            view.hideLoading();
        }
    };

    //定时监测的callback
    EpaperCallback<String> pollCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {

            // Unlike the page callback, only null and empty are rejected here; a literal "null"
            // goes on to parsing.
            if (result != null && !result.equals("")) {
                ResultBean resultBean = ResultBean.objectFromData(result);
                LivingResponse livingResponse = LivingResponse.objectFromData(resultBean.getData().toString());

                if (livingResponse != null) {
                    liveStatus = livingResponse.getMain().getStatus();
                    if (liveStatus != 1) {
                        if (refreshTask != null) {
                            refreshTask.cancel();
                        }
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                        }
                    }

                    //判断视频当前在线状态
                    if (livingResponse.getMain().getConfig().getVideos() != null) {
                        List<LivingResponse.VideoEntity> list = livingResponse.getMain().getConfig().getVideos();
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                JSONObject objectStr = null;
                                try {
                                    objectStr = new JSONObject(result);
                                    if (objectStr.has("currentStatus")) {
                                        String statusStr = objectStr.getJSONObject("currentStatus").getString(list.get(i).getStreamId());
                                        livingResponse.getMain().getConfig().getVideos().get(i).setCurrentStatus(statusStr);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }


                    EventBus.getDefault().post(new LiveDetailMessage(livingResponse));
                    //最新的fileId有变化时刷新
                    if (livingResponse.getList() != null && livingResponse.getList().size() > 0) {
                        // Refreshes only when the newest entry's fileId differs from the
                        // fragment's static topFileId and topFileId is not 0. With topFileId 57
                        // and a new top of 58 the view refreshes; with topFileId 0 nothing
                        // happens.
                        if (livingResponse.getList().get(0).getFileId() != DetailLivingFragment.topFileId && DetailLivingFragment.topFileId != 0) {
                            view.refreshLiving();
                        }
                    }
                }
            }
        }

        // Poll errors are ignored and the timer keeps its schedule.
        @Override
        public void onError(String error) {

        }


    };

    EpaperCallback<String> countsCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            if (result != null && !result.equals("")) {
                // The counts go only to EventBus subscribers, not to the view.
                CountsBean countsBean = JsonUtils.fromJson(result, CountsBean.class);
                EventBus.getDefault().post(new EventMessage.CountsMessage(countsBean));
            }
        }

        @Override
        public void onError(String error) {

        }


    };

    public LivingDetailPresenter(LivingView livingView, ReaderApplication application,
                                 String articleId, int counterId) {
        this.view = livingView;
        this.application = application;
        this.articleId = articleId;
        this.counterId = counterId;
    }

    public void start() {
        // The task is created only when no timer exists, so while another instance's timer runs,
        // polling keeps using the presenter that created that task, with its articleId.
        if (refreshTimer == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    LivingModel.getInstance().loadLiving(buildLiveUrl(currentFileId, articleId, 0, lastFileId),
                            pollCallback);
                }
            };
        }

        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // 延迟10秒, 每隔refreshIntervalMs毫秒执行一次timerTask
            refreshTimer.schedule(refreshTask, 10000, refreshIntervalMs);
        }

        // 加载点赞阅读数数据
        NewsDetailRepository.getInstance().loadCounts(counterId, 0, countsCallback);
    }

    /**
     * Loads one page into livingCallback; the arguments are forwarded to buildLiveUrl in the same
     * order.
     */
    public void loadLivePage(int currentFileId, int lastFileId, int orientState) {
        LivingModel.getInstance().loadLiving(buildLiveUrl(currentFileId, articleId, lastFileId, orientState),
                livingCallback);
    }

    private String buildLiveUrl(int currentFileId, String articleId, int lastFileId, int orientState) {

        StringBuffer stringBuffer = new StringBuffer();
        // For page 2, id A, lastFileId 5, site S and asc 1 the query is
        // "page=2&id=A&lastFileId=5&siteId=S&asc=1".
        stringBuffer.append("page=").append(currentFileId).append("&id=").append(articleId)
                .append("&lastFileId=").append(lastFileId)
                .append("&siteId=").append(application.siteId)
                .append("&asc=").append(orientState);

        // The host comes from the app_global_address string resource, not from the application's
        // address fields.
        String liveUrl = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address)
                + "liveView?" + stringBuffer.toString();
        return liveUrl;
    }

    @Override
    public void destroy() {

        // Because the fields are static, destroying any presenter stops polling for all of them,
        // and setting them to null lets the next start create a new timer and task.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

}
