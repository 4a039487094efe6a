/*
 * Runs a multi-step topic submission in which each network step starts the next one from its
 * callback. submit() sorts the picked grid items into already-uploaded image URLs, local images
 * and local videos. With a local video, the chain is: request an access token, upload the first
 * video to the returned upload domain, upload the local videos to the picture endpoint, upload the
 * local images, then post everything to the save endpoint. Steps with nothing to upload are
 * skipped. The URL lists are instance fields shared by all callbacks, so each step reads what
 * earlier steps filled in. Progress listeners forward upload percentages to the progress view, and
 * release() cancels calls and drops both views.
 */
package com.galvovex.product.newsdetail.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovGrideBean;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.view.ItemMoveListener;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.view.TextListView;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class TopicSubmitPresenter {
    private Call pendingCall;
    /**
     * Form fields kept from submit() so that the asynchronous callbacks can hand them to
     * commitTopic at the end of the chain.
     */
    private HashMap extraParams;
    /**
     * Passed through unchanged to submitTopic as the last piece of the final save request.
     */
    private ArrayList<TopicInBean.TopicVideo> videos;
    /**
     * The final save request, kept so that release() can cancel it if it is still running.
     */
    private Call commitCall;
    private String logTag = "TopicSubmitPresenter";

    /**
     * The view receives loading, text and error updates, and progressView receives upload
     * percentages keyed by an item id.
     */
    public TopicSubmitPresenter(TextListView view, ItemMoveListener progressView) {
        this.view = view;
        this.progressView = progressView;
    }

    private ItemMoveListener progressView;
    private TextListView view;

    /**
     * Newest ProgressInfo seen by any video listener; it is a field, so it outlives one submit and
     * is shared by every listener that createVideoProgressListener returns.
     */
    private ProgressInfo videoProgress;
    private ProgressInfo imageProgress;

    /**
     * Entry point of the chain; commitTopic calls extraParams.toString(), so a null extraParams
     * fails once the chain reaches the save step.
     */
    public void submit(HashMap extraParams, ArrayList<AskGovGrideBean> data, JSONObject jsonParams, String title, String content, ArrayList<TopicInBean.TopicVideo> videos) {
        this.extraParams = extraParams;
        this.videos = videos;
        // Every list is emptied first so that URLs and items from a previous submission cannot
        // leak into this one.
        fileUrls.clear();
        netImageUrls.clear();
        uploadedUrls.clear();
        extraUrls.clear();
        localImages.clear();
        localMedia.clear();
        localVideos.clear();
        // type 0: images (already uploaded ones keep their URL), type 1: local videos
        if (data != null) {
            // Example: [net image, local image, local video, net video] gives netImageUrls one
            // URL, localImages one item, and localMedia and localVideos the same video; the net
            // video is dropped, and null items and other types are skipped.
            for (int j = 0; j < data.size(); j++) {
                if (data.get(j) != null) {
                    if (data.get(j).getType() == 0) {
                        if (data.get(j).isFormNet()) {
                            netImageUrls.add(data.get(j).getUrl());
                        } else {
                            localImages.add(data.get(j));
                        }
                    } else if (data.get(j).getType() == 1) {
                        if (!data.get(j).isFormNet()) {
                            localMedia.add(data.get(j));
                            localVideos.add(data.get(j));
                        }
                    }
                }
            }
        }
        // Video takes priority over images, and with neither the topic is saved at once with only
        // netImageUrls; if jsonParams is null or the first media path is empty, no request is sent
        // and no callback ever fires.
        if (localMedia != null && localMedia.size() > 0) {
            // Only the first local media item's path is sent through uploadVideo; the remaining
            // videos are handled later by fileListCallback via localVideos.
            firstMediaUrl = localMedia.get(0).getUrl();
            if (jsonParams != null && !StringUtils2.isEmpty(firstMediaUrl))
                NetworkClient.getInstance().requestAccessToken(buildAccessTokenUrl(), jsonParams, title, content, accessTokenCallback);
        } else if (localImages != null && localImages.size() > 0) {
            if (localImages != null && localImages.size() > 0) {
                // The listener is registered for the exact upload URL before the upload starts, so
                // ProgressManager can match the request and report its progress.
                ProgressManager.getInstance().addRequestListener(buildPicUploadUrl(), createImagProgressListener());
                NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), localImages, false, imageUploadCallback);
            }
        } else {
            // On this direct path uploadToken is still "" unless an earlier submission on this
            // presenter set it.
            commitTopic(extraParams, fileUrls, uploadedUrls, extraUrls, uploadToken);
        }
    }


    /**
     * Merges the URLs with already-uploaded images first, so netImageUrls [a] plus images [b, c]
     * gives [a, b, c]; callers pass uploadedUrls as videoUrls and extraUrls as videoCovers.
     */
    private void commitTopic(HashMap extraParams, ArrayList<String> images, ArrayList<String> videoUrls, ArrayList<String> videoCovers, String uploadToken) {
        DebugLog.log("AAA", "AAA-commitBaoliaoInfo:" + extraParams.toString());
        ArrayList<String> images1 = new ArrayList<>();
        images1.addAll(netImageUrls);
        images1.addAll(images);
        commitCall = NetworkClient.getInstance().submitTopic(buildSaveUrl(), extraParams, images1, videoUrls, videoCovers,videos,uploadToken,new EpaperCallback<String>() {

            @Override
            public void onStart() {
                // Each view call is null-checked because release() nulls the view while this
                // request may still complete.
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String jsonObject) {
                if (view != null) {
                    // The raw server response is passed to showText before the loading state is
                    // cleared.
                    view.showText(jsonObject);
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {
                // A failure passes the same error string to both showText and showError.
                if (view != null) {
                    view.showText(error);
                    view.showError(error);
                }
            }
        });
    }


    /**
     * Set from the access-token response and forwarded to submitTopic; uploadDomain is the base of
     * the video upload URL.
     */
    private String uploadToken = "";
    private String uploadDomain = "";


    private String buildPicUploadUrl() {
        // Both local images and local videos are uploaded to this same picture endpoint; only the
        // boolean passed to uploadFiles differs.
        String url = ReaderApplication.getInstance().globalAddressCopy + "upload?siteId=" + ReaderApplication.siteId + "&fileType=pic";
        return url;
    }

    private String buildAccessTokenUrl() {
        String url = ReaderApplication.getInstance().globalAddressCopy + "mam/video/accessToken";
        return url;
    }

    private String buildVideoUploadUrl(String uploadDomain, String token) {
        // The upload token travels in the query string, so the URL changes with each token and the
        // progress listener must be registered for the same string.
        String url = uploadDomain + "/api/video/v1/upload?version=V1&uploadToken=" + token;
        return url;
    }

    private String buildSaveUrl() {
        // The save request uses globalAddress, while the upload and token requests use
        // globalAddressCopy.
        String url = ReaderApplication.getInstance().globalAddress + "saveSubjectQA";
        return url;
    }

    /**
     * Calls that have not been cancelled yet are cancelled, and both views are nulled so that late
     * callbacks skip their UI work.
     */
    public void release() {
        if (pendingCall != null && !pendingCall.isCanceled()) pendingCall.cancel();
        if (commitCall != null && !commitCall.isCanceled()) commitCall.cancel();
        if (this.view != null) this.view = null;
        if (this.progressView != null) this.progressView = null;
    }

    /**
     * Filled by imageUploadCallback with the uploaded URLs of local images, in localImages order.
     */
    private ArrayList<String> fileUrls = new ArrayList<>();
    private ArrayList<String> netImageUrls = new ArrayList<>();
    /**
     * Holds the single URL returned by the video upload in uploadCallback.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Holds every URL from the local-video upload in fileListCallback, in server order.
     */
    private ArrayList<String> extraUrls = new ArrayList<>();
    private ArrayList<AskGovGrideBean> localImages = new ArrayList<>();
    private ArrayList<AskGovGrideBean> localMedia = new ArrayList<>();
    private ArrayList<AskGovGrideBean> localVideos = new ArrayList<>();

    /**
     * Handles the uploadVideo result and continues the chain with the local videos, then the
     * images, then the save.
     */
    EpaperCallback uploadCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {
            fileUrls.clear();
            uploadedUrls.clear();
        }

        @Override
        public void onSuccess(String jsonObject) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + jsonObject);
            fileUrls.clear();
            uploadedUrls.clear();
            try {
                JSONObject json = new JSONObject(jsonObject);
                // optString yields "" when fileURL is missing, so an empty URL can still be added
                // and later sent as a video URL.
                String url = json.optString("fileURL");
                StringBuffer fileUrl = new StringBuffer();
                uploadedUrls.add(url);
                // In the video path localVideos mirrors localMedia, so this branch normally runs
                // and the images follow in fileListCallback.
                if (localVideos != null && localVideos.size() > 0) {
                    NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), localVideos, true, fileListCallback);
                } else if (localImages != null && localImages.size() > 0) {
                    if (localImages != null && localImages.size() > 0) {
                        ProgressManager.getInstance().addRequestListener(buildPicUploadUrl(), createImagProgressListener());
                        NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), localImages, false, imageUploadCallback);
                    }
                } else {
                    commitTopic(extraParams, fileUrls, uploadedUrls, extraUrls, uploadToken);
                }
            } catch (Exception e) {
                // A malformed response stops the chain; the lists are emptied so that a later
                // submit starts clean, and the view is told with an empty message.
                fileUrls.clear();
                uploadedUrls.clear();
                localImages.clear();
                localMedia.clear();
                if (TopicSubmitPresenter.this.view != null) {
                    TopicSubmitPresenter.this.view.hideLoading();
                    TopicSubmitPresenter.this.view.showError("");
                }
            }
        }

        @Override
        public void onError(String error) {
            fileUrls.clear();
            uploadedUrls.clear();
            localImages.clear();
            localMedia.clear();
            if (TopicSubmitPresenter.this.view != null) {
                TopicSubmitPresenter.this.view.hideLoading();
                TopicSubmitPresenter.this.view.showText("");
                TopicSubmitPresenter.this.view.showError(error);
            }
        }
    };
    /**
     * Matches each local image to an entry of the server's fileList and collects its URL, then
     * saves the topic.
     */
    EpaperCallback imageUploadCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String jsonObject) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + jsonObject);
            try {
                JSONObject json = new JSONObject(jsonObject);
                JSONArray jsonArray = json.getJSONArray("fileList");
                StringBuffer imageUrl = new StringBuffer();
                if (localImages != null && localImages.size() > 0) {
                    for (int i = 0; i < localImages.size(); i++) {
                        AskGovGrideBean bean = localImages.get(i);
                        String fn = bean.getFileName();
                        if (!StringUtils2.isEmpty(fn)) {
                            // match the local image to its uploaded URL by file name without extension
                            fn = fn.substring(0, fn.lastIndexOf("."));
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                String sn = jsonArray.getJSONObject(i1).getString("fileName");
                                if (!StringUtils2.isEmpty(sn)) {
                                    sn = sn.substring(0, sn.lastIndexOf("."));
                                }
                                // Example: local "IMG_1.jpg" becomes "IMG_1", and server
                                // "IMG_1_x.jpg" becomes "IMG_1_x", which contains it, so that URL
                                // is taken and the first match wins. An image with no match adds
                                // nothing, so fileUrls can be shorter than localImages.
                                if (!StringUtils2.isEmpty(sn) && sn.contains(fn)) {
                                    fileUrls.add(jsonArray.getJSONObject(i1).getString("url"));
                                    break;
                                }
                            }
                        }
                    }
                }
                // The save runs even if some images found no matching URL.
                commitTopic(extraParams, fileUrls, uploadedUrls, extraUrls, uploadToken);
            } catch (Exception e) {
                if (TopicSubmitPresenter.this.view != null) {
                    TopicSubmitPresenter.this.view.hideLoading();
                    TopicSubmitPresenter.this.view.showError("");
                }
            }
        }

        @Override
        public void onError(String error) {
            if (TopicSubmitPresenter.this.view != null) {
                TopicSubmitPresenter.this.view.hideLoading();
                TopicSubmitPresenter.this.view.showError("");
            }
        }
    };
    /**
     * Collects every URL of the local-video upload, then uploads the images or saves directly if
     * there are none.
     */
    EpaperCallback fileListCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String jsonObject) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + jsonObject);
            extraUrls.clear();
            try {
                JSONObject json = new JSONObject(jsonObject);
                JSONArray jsonArray = json.getJSONArray("fileList");
                StringBuffer mediaUrl = new StringBuffer();
                // A fileList entry missing "url" throws from getString, which aborts the step
                // through the catch below.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url = jsonArray.getJSONObject(i).getString("url");
                    extraUrls.add(url);
                }
                if (localImages != null && localImages.size() > 0) {
                    if (localImages != null && localImages.size() > 0) {
                        ProgressManager.getInstance().addRequestListener(buildPicUploadUrl(), createImagProgressListener());
                        NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), localImages, false, imageUploadCallback);
                    }
                } else {
                    commitTopic(extraParams, fileUrls, uploadedUrls, extraUrls, uploadToken);
                }
            } catch (Exception e) {
                fileUrls.clear();
                uploadedUrls.clear();
                localImages.clear();
                localMedia.clear();
                extraUrls.clear();
                if (TopicSubmitPresenter.this.view != null) {
                    TopicSubmitPresenter.this.view.hideLoading();
                    TopicSubmitPresenter.this.view.showError("");
                }
            }
        }

        @Override
        public void onError(String error) {
            fileUrls.clear();
            uploadedUrls.clear();
            localImages.clear();
            localMedia.clear();
            extraUrls.clear();
            if (TopicSubmitPresenter.this.view != null) {
                TopicSubmitPresenter.this.view.hideLoading();
                TopicSubmitPresenter.this.view.showError("");
            }
        }
    };


    private String firstMediaUrl = "";
    /**
     * Turns a fileList response into a list of URLs for the view; the list is a field of this
     * callback, so URLs from earlier responses stay in it.
     */
    EpaperCallback urlListCallback = new EpaperCallback<String>() {
        private ArrayList<String> list = new ArrayList<>();

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String jsonObject) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + jsonObject);
            try {
                JSONObject json = new JSONObject(jsonObject);
                JSONArray jsonArray = json.getJSONArray("fileList");
                StringBuffer imageUrl = new StringBuffer();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url = jsonArray.getJSONObject(i).getString("url");
                    list.add(url);
                }
                TopicSubmitPresenter.this.view.showTextList(list);
            } catch (Exception e) {
                e.printStackTrace();
                TopicSubmitPresenter.this.view.showTextList((ArrayList) null);
            }
        }

        @Override
        public void onError(String error) {
            TopicSubmitPresenter.this.view.showTextList((ArrayList) null);
        }
    };

    /**
     * Reads the upload token and domain; an empty token stops the chain and passes the raw
     * response to showError, otherwise the first local video is uploaded with progress tracking.
     */
    EpaperCallback accessTokenCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String jsonObject) {
            DebugLog.log("AAAA", "AAAA-onSuccess");
            try {
                JSONObject json = new JSONObject(jsonObject);
                uploadToken = json.optString("uploadToken");
                uploadDomain = json.optString("uploadDomain");
                if (StringUtils2.isEmpty(uploadToken)) {
                    if (TopicSubmitPresenter.this.view != null) {
                        TopicSubmitPresenter.this.view.showText("");
                        TopicSubmitPresenter.this.view.showError(jsonObject);
                    }
                } else {
                    // The listener and the upload must use the identical URL string, which is why
                    // both are built from the same uploadDomain and uploadToken.
                    ProgressManager.getInstance().addRequestListener(buildVideoUploadUrl(uploadDomain, uploadToken), createVideoProgressListener());
                    NetworkClient.getInstance().uploadVideo(buildVideoUploadUrl(uploadDomain, uploadToken), firstMediaUrl, uploadCallback);
                }
            } catch (Exception e) {
                if (TopicSubmitPresenter.this.view != null) {
                    TopicSubmitPresenter.this.view.hideLoading();
                    TopicSubmitPresenter.this.view.showError("");
                }
            }
        }

        @Override
        public void onError(String error) {
            if (TopicSubmitPresenter.this.view != null) {
                TopicSubmitPresenter.this.view.hideLoading();
                // The error is reported through both showError3 and showError.
                TopicSubmitPresenter.this.view.showError3(error);
                TopicSubmitPresenter.this.view.showError(error);
            }
        }
    };

    /**
     * Forwards only the newest video request's progress. Example: if tracking id 5, an event with
     * id 4 is ignored and an event with id 6 becomes the tracked one, whose percent is then
     * reported.
     */
    private ProgressListener createVideoProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (videoProgress == null) {
                    videoProgress = progressInfo;
                }
                // ignore progress of older requests, follow the newest one
                if (progressInfo.getId() < videoProgress.getId()) {
                    return;
                }
                if (progressInfo.getId() > videoProgress.getId()) {
                    videoProgress = progressInfo;
                }
                int percent = videoProgress.getPercent();
                LogUtil.debug(percent + "");
                // Video progress is reported under item id 1000001, and images under 1000002.
                if (progressView != null) progressView.onItemMoved(1000001, percent);
                if (videoProgress.isFinish()) {
                    LogUtil.info("--Upload-- finish");
                }
            }

            @Override
            public void onError(long l, Exception e) {
                // A percent of -1 is the failure signal sent to the progress view.
                if (TopicSubmitPresenter.this.progressView != null)
                    TopicSubmitPresenter.this.progressView.onItemMoved(1000001, -1);
            }
        };
    }

    /**
     * Same newest-request filtering as the video listener, but it uses imageProgress and reports
     * under item id 1000002.
     */
    private ProgressListener createImagProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (imageProgress == null) {
                    imageProgress = progressInfo;
                }
                if (progressInfo.getId() < imageProgress.getId()) {
                    return;
                }
                if (progressInfo.getId() > imageProgress.getId()) {
                    imageProgress = progressInfo;
                }
                int percent = imageProgress.getPercent();
                LogUtil.debug(percent + "");
                if (progressView != null) progressView.onItemMoved(1000002, percent);
                if (imageProgress != null && imageProgress.isFinish()) {
                    LogUtil.info("--Upload-- finish");
                }
            }

            @Override
            public void onError(long l, Exception e) {
                if (TopicSubmitPresenter.this.progressView != null)
                    TopicSubmitPresenter.this.progressView.onItemMoved(1000002, -1);
            }
        };
    }


}
