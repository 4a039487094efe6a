/*
 * Loads one news item's detail and its comments and pushes the results to a NewsDetailView.
 * refresh() requests the detail with a video-oriented callback and also starts the hot-comment and
 * regular-comment requests. loadAudioDetail() requests the same detail with a callback that
 * extracts audio and article fields instead. Both detail callbacks parse the response with
 * fastjson, read the first media entry's URL, pass the "related" articles through ContentCache,
 * and give the whole response to NewsDetailResponse for the main view. Both comment loads write to
 * commentCall, so it holds whichever request was started last.
 */
package com.galvovex.product.newsdetail.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.VideoRecommendBean;
import com.galvovex.product.newsdetail.presenter2.Refreshable;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.view.NewsDetailView;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Implements Refreshable, so refresh() is the entry point for the video screen.
 */
public class VideoPresenterImpl implements Refreshable {
    private NewsDetailView view;
    private int columnId;
    private ReaderApplication app;
    /**
     * Only refresh() stores its detail request here; loadAudioDetail does not keep its call.
     */
    private Call loadCall;
    private final String logTag = "VideoPresenterImpl";

    private final int newsId;
    /**
     * Overwritten by each comment load, so after refresh() it refers to the regular-comment
     * request, not the hot one.
     */
    private Call commentCall;

    public VideoPresenterImpl(NewsDetailView view, int columnId, ReaderApplication app, int newsId) {
        this.view = view;
        this.columnId = columnId;
        this.app = app;
        this.newsId = newsId;

    }

    /**
     * Builds a list of sample comments.
     */
    private List<Comment> buildSampleComments() {
        // The same Comment instance is added seven times, so every entry shares id 1 and the same
        // content, and a change to one changes them all.
        ArrayList<Comment> comments = new ArrayList<>();
        Comment comment = new Comment();
        comment.id = 1;
        comment.setContent("我是评论内容！！");
        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        comments.add(comment);
        return comments;
    }

    public void loadAudioDetail() {
        // Sends the detail request with newsDetailCallback, which reads the audio and article
        // fields rather than the video ones.
        NewsDetailRepository.getInstance().loadDetail(ReaderApplication.getInstance().globalAddressCopy, newsId, columnId, newsDetailCallback);
        if (ReaderApplication.isLogin) {
            Account account = this.app.getAccount();
            if (account != null && account.getData() != null) {
                account.getData().getUid();
            }
        }
    }

    @Override
    public void refresh() {
        // Fetches the detail from the globalAddressCopy base and routes the result to
        // videoDetailCallback.
        loadCall = NewsDetailRepository.getInstance().loadDetail(ReaderApplication.getInstance().globalAddressCopy, newsId, columnId, videoDetailCallback);
        if (ReaderApplication.isLogin) {
            Account account = this.app.getAccount();
            if (account != null && account.getData() != null) {
                account.getData().getUid();
            }
        }
        // Hot comments and regular comments are two separate requests started back to back, and
        // each calls hideLoading when it finishes.
        String url = CommentManager.buildHotCommentUrl(this.columnId, 0);
        loadHotComments(url);
        url = CommentManager.buildCommentUrl(this.columnId, 0, 0, 0, 0);
        loadComments(url);
    }

    /**
     * Shows one page of comments together with paging status read separately from the same
     * response.
     */
    public void loadComments(String commentUrl) {
        commentCall = NetworkClient.getInstance().get(commentUrl, new EpaperCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String jsonObject) {
                if (view != null) {
                    ArrayList<Comment> comments = CommentManager.parseComments(jsonObject);
                    boolean isHasMore = false;
                    int totalCount = 0;
                    try {
                        // If the second parse fails, hasMore stays false and totalCount stays 0,
                        // but the comments are still shown.
                        org.json.JSONObject json = new org.json.JSONObject(jsonObject);
                        isHasMore = json.optBoolean("hasMore");
                        totalCount = json.optInt("totalCount");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (comments != null && comments.size() > 0) {
                        // The id of the last comment becomes the paging marker; for ids [9, 7, 4]
                        // maxId is 4. An empty or null list skips updateStatus but still reaches
                        // showComments.
                        int maxId = comments.get(comments.size() - 1).getId();

                        view.updateStatus(maxId, isHasMore);
                    }
                    view.showComments(comments,totalCount);

                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {
                // Only the loading state is cleared; the error text is not shown.
                view.hideLoading();
            }
        });
    }

    public void loadHotComments(String commentUrl) {
        commentCall = NetworkClient.getInstance().get(commentUrl, new EpaperCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String jsonObject) {
                if (view != null) {
                    ArrayList<Comment> comments = CommentManager.parseComments(jsonObject);
                    // Hot comments go to showMoreComments with no paging status.
                    view.showMoreComments(comments);
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {
                view.hideLoading();
            }
        });
    }

    /**
     * Parses the detail for the video screen: first video URL and cover, related articles, share
     * info, then the full detail.
     */
    EpaperCallback videoDetailCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {
            view.showLoading();
        }

        @Override
        public void onSuccess(String jsonObject) {
            try {
                String videoUrl = "";
                String videoCoverUrl = "";
                // Only videos[0].videoarray[0] is read, and each key is checked first; any missing
                // level leaves both URLs as "".
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(jsonObject);
                if (json.containsKey("videos")) {
                    com.alibaba.fastjson.JSONArray videos = json.getJSONArray("videos");
                    if (videos.size() > 0) {
                        com.alibaba.fastjson.JSONObject videoInfo = videos.getJSONObject(0);
                        if (videoInfo.containsKey("videoarray")) {
                            com.alibaba.fastjson.JSONArray videoarray = videoInfo.getJSONArray("videoarray");
                            if (videoarray.size() > 0) {
                                com.alibaba.fastjson.JSONObject videoObject = videoarray.getJSONObject(0);
                                if (videoObject.containsKey("videoUrl")) {
                                    videoUrl = videoObject.getString("videoUrl");
                                }
                                if (videoObject.containsKey("videoPicPath")) {
                                    videoCoverUrl = videoObject.getString("videoPicPath");
                                }
                            }
                        }
                    }
                }
                if (json.containsKey("related")) {
                    new TypeToken<ArrayList<VideoRecommendBean>>() {
                    }.getType();
                    // "related" is taken as a raw string and wrapped under "articles" for
                    // ContentCache; an empty string gives a map without that key.
                    String articles = json.getString("related");
                    HashMap<String, String> map = new HashMap<>();
                    if (!StringUtils2.isEmpty(articles)) {
                        map.put("articles", articles);
                    }
                    ArrayList<HashMap<String, String>> list = ContentCache.parseArticleList(map);
                    view.showRelatedList(list);
                }

                buildSampleComments();


                // Loading is hidden before share info is shown, and share info has its own try, so
                // its failure still lets showNewsDetail run.
                view.hideLoading();
                try {
                    view.showShareInfo(videoUrl, videoCoverUrl);
                } catch (Exception e) {
                    LogUtil.debug(" " + e.toString());
                }
                NewsDetailResponse data = NewsDetailResponse.objectFromData(jsonObject);
                view.showNewsDetail(data);

            } catch (Exception e) {
                // Any other failure is only logged, and only when it has a message; the view gets
                // no error.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtil.error(" " + e.getMessage());
                }
            }
        }

        @Override
        public void onError(String error) {
            view.hideLoading();
            view.showError(error);
        }
    };
    /**
     * Like videoDetailCallback but for the audio screen, with every view call null-checked.
     */
    EpaperCallback newsDetailCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {
            if (view != null) view.showLoading();
        }

        @Override
        public void onSuccess(String jsonObject) {
            // Loading is hidden first, before any parsing, so a later failure still leaves the
            // spinner off.
            if (view != null) view.hideLoading();
            try {
                String videoUrl = "";
                String title = "";
                String imageUrl = "";
                String source = "";
                String sourceUrl = "";
                String author = "";
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(jsonObject);
                if (json.containsKey("title")) {
                    title = json.getString("title");
                }
                if (json.containsKey("imageUrl")) {
                    imageUrl = json.getString("imageUrl");
                }
                if (json.containsKey("source")) {
                    source = json.getString("source");
                }
                if (json.containsKey("sourceUrl")) {
                    sourceUrl = json.getString("sourceUrl");
                }
                if (json.containsKey("author")) {
                    author = json.getString("author");
                }
                if (json.containsKey("audios")) {
                    com.alibaba.fastjson.JSONArray audios = json.getJSONArray("audios");
                    if (audios.size() > 0) {
                        com.alibaba.fastjson.JSONObject audio = audios.getJSONObject(0);
                        if (audio.containsKey("audioarray")) {
                            com.alibaba.fastjson.JSONArray audioarray = audio.getJSONArray("audioarray");
                            if (audioarray.size() > 0) {
                                com.alibaba.fastjson.JSONObject audioObject = audioarray.getJSONObject(0);
                                if (audioObject.containsKey("audioUrl")) {
                                    // The audio URL is stored in videoUrl and reaches
                                    // showArticleInfo as its first argument.
                                    videoUrl = audioObject.getString("audioUrl");
                                }
                            }
                        }
                    }
                }
                if (json.containsKey("related")) {
                    new TypeToken<ArrayList<VideoRecommendBean>>() {
                    }.getType();
                    String articles = json.getString("related");

                    HashMap<String, String> map = new HashMap<>();
                    if (!StringUtils2.isEmpty(articles)) {
                        map.put("articles", articles);
                    }
                    ArrayList<HashMap<String, String>> list = ContentCache.parseArticleList(map);
                    if (view != null) view.showRelatedList(list);
                }

                buildSampleComments();

                try {
                    if (view != null)
                        view.showArticleInfo(videoUrl, title, imageUrl, source, sourceUrl, author);
                } catch (Exception e) {
                    LogUtil.debug(" " + e.toString());
                }
                if (view != null) {
                    // The full response is parsed into NewsDetailResponse only when a view is
                    // present to show it.
                    NewsDetailResponse data = NewsDetailResponse.objectFromData(jsonObject);
                    view.showNewsDetail(data);
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtil.error(" " + e.getMessage());
                }
            }
        }

        @Override
        public void onError(String error) {
            if (view != null) {
                view.hideLoading();
                view.showError(error);
            }
        }
    };
}
