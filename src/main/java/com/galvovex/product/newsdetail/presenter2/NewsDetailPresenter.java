/*
 * Drives the news detail screen by starting requests through the NewsDetailRepository singleton
 * and turning each string reply into calls on a view callback set beforehand through a setter.
 * Article loading reports to the CommentCallback, favorite requests to the CollectView, activity
 * details to the ActivityDetailView, and joining, leaving and counting a live room to the
 * DetailCallback. The article and activity requests are kept in requestCall, which release cancels
 * while also dropping the detail view. startOnlinePolling and stopOnlinePolling share a Timer and
 * TimerTask that reload the live online count until stopped.
 */
package com.galvovex.product.newsdetail.presenter2;

import android.content.Context;
import android.os.Handler;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.newsdetail.bean.ActivityDetailBean;
import com.galvovex.product.newsdetail.bean.LiveUserBean;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.view.DetailCallback;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.view.ActivityDetailView;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.view.CommentCallback;
import com.galvovex.product.newsdetail.view.LiveActivityView;
import com.galvovex.product.util.TaskSubmitUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;

public class NewsDetailPresenter {
    /**
     * Receives the outcome of addFavorite and cancelAllFavorites, as "true" or null, and the
     * collected state from queryFavorite.
     */
    protected CollectView collectView;
    protected CommentCallback detailView;
    private ActivityDetailView activityView;

    /**
     * Replaced by each call of loadNewsDetail or loadActivity, so it holds only the most recent of
     * those requests.
     */
    protected Call requestCall;
    protected Call favoriteCall;
    /**
     * Together with newsId, selects the article that loadNewsDetail requests and names the saved
     * script file and its folder.
     */
    protected int attId;
    protected int newsId;
    protected boolean withComments = false;
    protected boolean withAuthor = false;
    /**
     * Sent to loadArticle alongside withComments and withAuthor; only the six-argument constructor
     * sets it, so in every other case it is false.
     */
    private boolean forceRefresh;

    /**
     * Starts as "0" and takes the signed-in user's id whenever an article reply arrives while an
     * account with data is present.
     */
    private String userId = "0";
    private Account account;
    private LiveActivityView liveActivityView;
    /**
     * Non-null only between startOnlinePolling and stopOnlinePolling; startOnlinePolling checks it
     * to avoid creating a second timer.
     */
    private Timer onlineTimer;
    private TimerTask onlineTask;
    private DetailCallback liveRoomView;
    private Context context;

    public NewsDetailPresenter() {
    }

    public NewsDetailPresenter(Context context, int attId, int newsId, boolean withComments) {
        this.context = context;
        this.attId = attId;
        this.newsId = newsId;
        this.withComments = withComments;
    }

    public NewsDetailPresenter(Context context, int attId, int newsId, boolean withComments, boolean withAuthor, boolean forceRefresh) {
        this.context = context;
        this.attId = attId;
        this.newsId = newsId;
        this.withComments = withComments;
        this.withAuthor = withAuthor;
        this.forceRefresh = forceRefresh;
    }

    public void setCollectView(CollectView view) {
        this.collectView = view;
    }

    public void setLiveActivityView(LiveActivityView liveActivityView) {
        this.liveActivityView = liveActivityView;
    }

    public void setActivityView(ActivityDetailView activityView) {
        this.activityView = activityView;
    }

    public void setLiveRoomView(DetailCallback liveRoomView) {
        this.liveRoomView = liveRoomView;
    }

    public void loadDetail() {
        loadNewsDetail();
    }

    public void setDetailView(CommentCallback view) {
        this.detailView = view;
    }

    /**
     * Dropping detailView makes any article callback still in flight do nothing, since each of
     * them checks it for null. Each call is cancelled only when isExecuted is true, meaning it was
     * started. The other views and the polling timer are left alone; stopOnlinePolling ends the
     * timer.
     */
    public void release() {
        if (detailView != null) {
            detailView = null;
        }
        if (requestCall != null && requestCall.isExecuted()) {
            requestCall.cancel();
        }
        if (favoriteCall != null && favoriteCall.isExecuted()) {
            favoriteCall.cancel();
        }
    }

    /**
     * Example: attId 5 and newsId 1203 give "attId_5_newsId_1203", and loadNewsDetail appends
     * "_articleJson.js" to that for the saved file name.
     */
    public String buildAttId(int attId, int newsId) {
        StringBuffer sb = new StringBuffer();
        sb.append("attId_")
                .append(attId)
                .append("_newsId_")
                .append(newsId);
        return sb.toString();
    }

    /**
     * Sends the activity request with the application's global address copy. A blank reply is
     * ignored, and a non-blank one is parsed into an ActivityDetailBean with Gson and shown. A
     * null bean or a request error shows the same fixed failure message.
     */
    public void loadActivity(int id, int articleId) {
        requestCall = NewsDetailRepository.getInstance().loadActivity(ReaderApplication.getInstance().globalAddressCopy, id, articleId, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isBlank(response)) {
                    ActivityDetailBean data = (new Gson()).fromJson(response, ActivityDetailBean.class);
                    if (data != null) {
                        if (activityView != null) {
                            activityView.showActivityDetail(data);
                        }
                    } else {
                        if (activityView != null) {
                            activityView.showError("获取活动失败");
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (activityView != null) {
                    activityView.showError("获取活动失败");
                }
            }
        });
    }

    public void loadNewsDetail() {
        // The repository receives the global address copy and the three flags; onStart shows
        // progress and hides the empty state before any reply arrives.
        requestCall = NewsDetailRepository.getInstance().loadArticle(ReaderApplication.getInstance().globalAddressCopy, attId, newsId, new EpaperCallback<String>() {

            @Override
            public void onStart() {
                if (detailView != null) {
                    detailView.showProgress(true);
                    detailView.showEmpty(false, null, null);
                }
            }

            @Override
            public void onSuccess(String json) {
                if (detailView != null) {
                    detailView.showEmpty(false, null, null);

                    // A null, empty or literal "null" body (in any case) counts as a deleted
                    // article. It goes through this callback's own onError with a fixed message,
                    // which clears progress, shows the empty state and hides the content.
                    if (json == null || "".equals(json) || "null".equalsIgnoreCase(json)) {
                        onError("文章已删除");
                        return;
                    }

                    try {
                        // When there is no account, or the account has no data, userId keeps its
                        // previous value, which is "0" on the first load.
                        account = ReaderApplication.getInstance().getAccount();
                        if (account != null && account.getData() != null) {
                            userId = account.getData().getUserid();
                        }
                        // Parsing first makes malformed JSON throw here, where it is logged
                        // and routed through onError.
                        JSONObject jsonObject = new JSONObject(json.toString());
                        // the local template (origin/content_template.html) reads the article from articleJson.js
                        NewsDetailRepository.getInstance().saveArticleScript(jsonObject.toString(), ReaderApplication.getInstance(), buildAttId(attId, newsId) + "_articleJson.js", "FounderReader" + File.separator + attId);
                        // The view gets its data only after the script file has been saved. If
                        // parsing, saving or building the response throws, the trace is printed
                        // and onError(null) shows the empty state with no message.
                        detailView.onDataLoaded(NewsDetailResponse.objectFromData(jsonObject.toString()));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onError(null);
                    }
                }
            }

            // Shared failure path for request errors, deleted articles and parse failures: it
            // turns progress off, shows the empty state with the given message and hides the
            // content.
            @Override
            public void onError(String error) {
                if (detailView != null) {
                    detailView.showProgress(false);
                    detailView.showEmpty(true, null, error);
                    detailView.setContentVisible(false);
                }
            }
        }, withComments, withAuthor, forceRefresh);
    }

    /**
     * Sends the favorite toggle and reports to the CollectView. It sends "true" only when the
     * reply is non-blank and its ResultBean says success, and null for a blank reply, an
     * unsuccessful result or a request error.
     */
    public void addFavorite(String userId, String accessToken, String columnId, int type, String title, int newsId, int siteId) {
        NewsDetailRepository.getInstance().toggleFavorite(userId, accessToken, columnId, type, title, newsId, siteId, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isBlank(response)) {
                    ResultBean data = ResultBean.objectFromData(response);
                    if (data != null && data.isSuccess()) {
                        if (collectView != null) {
                            collectView.onCollectResult("true");
                            // Only when siteId is 0 and a CollectView is set, a COLLECT task for
                            // this news id goes to the application's task submitter two seconds
                            // later. new Handler() binds to the Looper of the thread running
                            // onSuccess, so that thread must have one.
                            if (siteId == 0) {
                                Handler h = new Handler();
                                final int finalId = newsId;
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        ReaderApplication.getInstance().taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.COLLECT, finalId + "");
                                    }
                                };
                                h.postDelayed(r, 2000);
                            }
                        }
                    } else {
                        if (collectView != null) {
                            collectView.onCollectResult(null);
                        }
                    }
                } else {
                    if (collectView != null) {
                        collectView.onCollectResult(null);
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (collectView != null) {
                    collectView.onCollectResult(null);
                }
            }
        });
    }

    /**
     * Appends the query directly to serverUrl, so serverUrl must already end where the
     * favCancelAll path belongs; for example, userId "42" and siteId 1 add
     * "favCancelAll?userID=42&siteID=1". Results reach the CollectView as in addFavorite, without
     * the delayed task.
     */
    public void cancelAllFavorites(String serverUrl, String userId, int siteId) {
        String request = serverUrl + "favCancelAll?userID=" + userId + "&siteID=" + siteId;
        NewsDetailRepository.getInstance().loadUrl(request, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isBlank(response)) {
                    ResultBean data = ResultBean.objectFromData(response);
                    if (data != null && data.isSuccess()) {
                        if (collectView != null) {
                            collectView.onCollectResult("true");
                        }
                    } else {
                        if (collectView != null) {
                            collectView.onCollectResult(null);
                        }
                    }
                } else {
                    if (collectView != null) {
                        collectView.onCollectResult(null);
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (collectView != null) {
                    collectView.onCollectResult(null);
                }
            }
        });
    }

    /**
     * onStart tells the CollectView that a check is running. onSuccess reads the "result" key with
     * optBoolean, which gives false when the key is missing or not a boolean. An unparseable reply
     * leaves the default false, and a request error also reports false.
     */
    public void queryFavorite(String serverUrl, String userId, int newsId, int siteId, String groupId) {
        NewsDetailRepository.getInstance().checkFavorite(serverUrl, userId, newsId, siteId, groupId, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (collectView != null) {
                    collectView.onCollectStart();
                }

            }

            @Override
            public void onSuccess(String response) {

                Boolean isCollected = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    isCollected = jsonObject.optBoolean("result");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                collectView.onCollectStateChanged(isCollected.booleanValue());
            }

            @Override
            public void onError(String error) {
                collectView.onCollectStateChanged(false);
            }
        });
    }

    /**
     * Only a non-blank reply whose ResultBean has status 0 counts as joined, and it triggers one
     * loadOnlineCount(id). A blank reply, a null bean or any other status shows a failure message,
     * and a request error shows a different one.
     */
    public void joinLive(final int id) {
        NewsDetailRepository.getInstance().addLiveUser(id, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isBlank(response)) {
                    ResultBean data = ResultBean.objectFromData(response);
                    if (data != null) {
                        if (data.getStatus() == 0) {
                            loadOnlineCount(id);
                        } else {
                            if (liveRoomView != null) {
                                liveRoomView.showMessage("加入直播失败！");
                            }
                        }
                    } else {
                        if (liveRoomView != null) {
                            liveRoomView.showMessage("加入直播失败！");
                        }
                    }
                } else {
                    if (liveRoomView != null) {
                        liveRoomView.showMessage("加入直播失败！");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (liveRoomView != null) {
                    liveRoomView.showMessage("加入直播异常！");
                }
            }
        });
    }

    /**
     * Mirrors joinLive for leaving the room: status 0 ends quietly, and every other outcome shows
     * a message through liveRoomView.
     */
    public void exitLive(int id) {
        NewsDetailRepository.getInstance().deleteLiveUser(id, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isBlank(response)) {
                    ResultBean data = ResultBean.objectFromData(response);
                    if (data != null) {
                        if (data.getStatus() == 0) {

                        } else {
                            if (liveRoomView != null) {
                                liveRoomView.showMessage("退出直播失败！");
                            }
                        }
                    } else {
                        if (liveRoomView != null) {
                            liveRoomView.showMessage("退出直播失败！");
                        }
                    }
                } else {
                    if (liveRoomView != null) {
                        liveRoomView.showMessage("退出直播失败！");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (liveRoomView != null) {
                    liveRoomView.showMessage("退出直播异常！");
                }
            }
        });
    }

    /**
     * On status 0, the ResultBean's data is turned back into a string and parsed by Gson into a
     * LiveUserBean, whose count goes to liveRoomView.setStatus. A blank reply, a null bean or a
     * nonzero status shows a failure message, and a request error shows another.
     */
    public void loadOnlineCount(int id) {
        NewsDetailRepository.getInstance().loadLiveUsers(id, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isBlank(response)) {
                    ResultBean data = ResultBean.objectFromData(response);
                    if (data != null) {
                        if (data.getStatus() == 0) {
                            LiveUserBean liveUserBean = (new Gson()).fromJson(data.data.toString(), LiveUserBean.class);
                            if (liveRoomView != null) {
                                liveRoomView.setStatus(liveUserBean.getCount());
                            }
                        } else {
                            if (liveRoomView != null) {
                                liveRoomView.showMessage("获取在线人数接口失败！");
                            }
                        }
                    } else {
                        if (liveRoomView != null) {
                            liveRoomView.showMessage("获取在线人数接口失败！");
                        }
                    }
                } else {
                    if (liveRoomView != null) {
                        liveRoomView.showMessage("获取在线人数接口失败！");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (liveRoomView != null) {
                    liveRoomView.showMessage("获取在线人数接口异常！");
                }

            }
        });
    }

    // refreshes the online count every 15 seconds until stopOnlinePolling is called
    public void startOnlinePolling(int id) {
            // The null check stops repeated calls from starting extra timers; a later call with a
            // different id keeps polling the first id until stopOnlinePolling runs.
            if (onlineTimer == null) {
                onlineTimer = new Timer();
                onlineTask = new TimerTask() {
                    @Override
                    public void run() {
                        loadOnlineCount(id);
                    }
                };
                // A delay of 0 runs the first count at once. Every run, and so each
                // loadOnlineCount request, starts on the Timer's own background thread rather than
                // the caller's.
                onlineTimer.schedule(onlineTask, 0, 15 * 1000);
            }
    }

    /**
     * Cancelling the Timer also discards its scheduled task, and nulling both fields lets a later
     * startOnlinePolling create a fresh timer. Calling this when polling never started does
     * nothing.
     */
    public void stopOnlinePolling() {
        if (onlineTimer != null) {
            onlineTimer.cancel();
            onlineTimer = null;
        }

        if (onlineTask != null) {
            onlineTask.cancel();
            onlineTask = null;
        }
    }
}
