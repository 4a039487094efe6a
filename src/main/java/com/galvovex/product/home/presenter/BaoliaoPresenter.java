/*
 * Submits a tip-off with optional media by chaining uploads before a final form post. submit sorts
 * items by media type. With a video, it requests an upload token. tokenCallback uploads the video
 * to the returned domain. uploadCallback stores the file URL and sends the video items to the
 * picture endpoint, and picListCallback collects those URLs. Pictures then go through
 * fileListCallback, and commitInfo posts everything. Each step jumps to the next one that has
 * work, so with no media commitInfo runs at once. The URL and item lists are fields shared by
 * these callbacks; submit clears them, and so do most failure paths.
 */
package com.galvovex.product.home.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.BaoliaoBean;
import com.galvovex.product.home.view.ItemMoveListener;
import com.galvovex.product.home.view.SearchView;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 爆料
 */

public class BaoliaoPresenter implements BasePresenter {
    private String TAG = "BaoliaoPresenterIml";
    private SearchView view;
    private ItemMoveListener progressView;
    /**
     * URLs of uploaded pictures, filled by fileListCallback and passed to commitInfo as its urls
     * argument.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Holds the fileURL from the video upload; passed to commitInfo as its audioUrls argument.
     */
    private ArrayList<String> fileUrls = new ArrayList<>();
    /**
     * URLs returned when the video items are sent to the picture endpoint; passed to commitInfo as
     * its videoUrls argument.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Failure paths and commit results clear imageItems and videoItems, but allVideoItems is
     * cleared only at the start of submit. It therefore still holds the video items when
     * uploadCallback sends them on.
     */
    private ArrayList<BaoliaoBean> imageItems = new ArrayList<>();
    private ArrayList<BaoliaoBean> videoItems = new ArrayList<>();
    private ArrayList<BaoliaoBean> allVideoItems = new ArrayList<>();
    private String videoUrl = "";
    /**
     * Written by tokenCallback and sent to commitInfo as its id argument. submit does not reset
     * it, so a submit without video sends whatever token an earlier reply left, or an empty string
     * if none arrived.
     */
    private String uploadToken = "";
    private String uploadDomain = "";
    /**
     * Kept so that callbacks arriving later can pass the same form fields to commitInfo.
     */
    private HashMap extraInfo;
    /**
     * The last progress snapshot for each listener. Every listener created reads and replaces the
     * same field, so a snapshot left from an earlier upload also sets the starting threshold.
     */
    private ProgressInfo imageProgress, videoProgress;
    /**
     * commitCall holds the pending form post so that release can cancel it.
     */
    private Call uploadCall, commitCall;

    public BaoliaoPresenter(SearchView view, ItemMoveListener progressView) {
        this.view = view;
        this.progressView = progressView;
    }

    /**
     * request, accessSignature and data are passed only to the token request, which is sent only
     * when a video item is present.
     */
    public void submit(HashMap extraInfo, ArrayList<BaoliaoBean> items, JSONObject request, String accessSignature,
                       String data, String verificationCode) {
        this.extraInfo = extraInfo;
        // Every per-submit list is reset so that URLs and items from an earlier submit are not
        // sent again.
        uploadedUrls.clear();
        fileUrls.clear();
        picUrls.clear();
        imageItems.clear();
        videoItems.clear();
        allVideoItems.clear();

        // Only media types 0 and 1 are sorted; items of any other type are left out of every
        // upload and of the commit.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getMediaType() == 0) {//图片
                    imageItems.add(items.get(i));
                } else if (items.get(i).getMediaType() == 1) {//视频
                    videoItems.add(items.get(i));
                    allVideoItems.add(items.get(i));
                }
            }
        }
        //先上传视频
        if (videoItems != null && videoItems.size() > 0) {
            // Only the first video item's URL is uploaded through the token endpoint. With a null
            // request or an empty URL, no request is sent and neither the view nor the progress
            // listener is notified.
            videoUrl = videoItems.get(0).getUrl();
            if (request != null && !StringUtils2.isEmpty(videoUrl)) {
                NetworkClient.getInstance().postJson(buildAccessTokenUrl(), request, accessSignature, data, tokenCallback);
            }
        } else if (imageItems != null && imageItems.size() > 0) {//如果没有视频但是有图片先传图片
            if (imageItems != null && imageItems.size() > 0) {
                // The listener is registered for the picture endpoint before the upload starts, so
                // its progress reaches progressView with 1000002 as the first argument.
                ProgressManager.getInstance().a(buildPicUploadUrl(), createVideoProgressListener());
                // Passes false here, while uploadCallback passes true when it sends video items to
                // this same endpoint.
                NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), imageItems, false, fileListCallback);
            }
        } else {
            // No media at all, so the commit runs right away with empty URL lists.
            commitInfo(extraInfo, uploadedUrls, fileUrls, picUrls, uploadToken);
        }
    }

    /**
     * Keeps the snapshot with the largest c() value. A smaller one is ignored, and a larger one
     * replaces the stored snapshot. e() of the stored snapshot goes to progressView with 1000001,
     * and an error sends -1 instead. For example, snapshots arriving with c() of 5, 3 and 8 report
     * for 5, report nothing, then report for 8.
     */
    private ProgressListener createImageProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (imageProgress == null) {
                    imageProgress = progressInfo;
                }
                long oldProgress = imageProgress.c();
                if (progressInfo.c() < oldProgress)
                    return;
                if (progressInfo.c() > oldProgress) {
                    imageProgress = progressInfo;
                }
                int progress = imageProgress.e();
                LogUtil.debug(progress + "");
                if (progressView != null) {
                    progressView.onItemMoved(1000001, progress);
                }
                if (imageProgress.d()) {
                    LogUtil.info("--Upload-- finish");
                }
            }

            @Override
            public void onError(long l, Exception e) {
                if (progressView != null) {
                    progressView.onItemMoved(1000001, -1);
                }
            }
        };
    }

    /**
     * Applies the same ordering rule as the listener above, but tracks videoProgress and reports
     * with 1000002. This is the listener registered for picture-endpoint uploads.
     */
    private ProgressListener createVideoProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (videoProgress == null) {
                    videoProgress = progressInfo;
                }
                long oldProgress = videoProgress.c();
                if (progressInfo.c() < oldProgress)
                    return;
                if (progressInfo.c() > oldProgress) {
                    videoProgress = progressInfo;
                }
                int progress = videoProgress.e();
                LogUtil.debug(progress + "");
                if (progressView != null) {
                    progressView.onItemMoved(1000002, progress);
                }
                if (videoProgress != null && videoProgress.d()) {
                    LogUtil.info("--Upload-- finish");
                }
            }

            @Override
            public void onError(long l, Exception e) {
                if (progressView != null) {
                    progressView.onItemMoved(1000002, -1);
                }
            }
        };
    }

    /**
     * 提交图文信息
     */
    private void commitInfo(HashMap contentInfo, ArrayList<String> urls, ArrayList<String> audioUrls, ArrayList<String> videoUrls, String id) {
        // Arguments map to postForm by position: picture URLs, then fileUrls (the video file URL),
        // then picUrls, then the upload token as id.
        DebugLog.log("AAA", "AAA-commitBaoliaoInfo:" + contentInfo.toString());

        // Both outcomes clear imageItems and videoItems. The URL lists stay as they are until the
        // next submit clears them.
        commitCall = NetworkClient.getInstance().postForm(buildTipoffUrl(), contentInfo, urls, audioUrls, videoUrls, id, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.showSuggestion(result);
                    view.hideLoading();
                }
                imageItems.clear();
                videoItems.clear();
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.showSuggestion(msg);
                    view.showError(msg);
                }
                imageItems.clear();
                videoItems.clear();
            }
        });

    }

    EpaperCallback<String> tokenCallback = new EpaperCallback<String>() {//token
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            // 响应中含上传凭证，不写入日志
            DebugLog.log("AAAA", "AAAA-onSuccess");
            try {
                JSONObject json = new JSONObject(result);
                // optString returns an empty string for a missing key, so a reply without
                // uploadToken takes the else branch and shows the raw reply as the error.
                uploadToken = json.optString("uploadToken");
                uploadDomain = json.optString("uploadDomain");

                if (!StringUtils2.isEmpty(uploadToken)) {
                    //然后上传视频
                    ProgressManager.getInstance().a(buildVideoUploadUrl(uploadDomain, uploadToken), createImageProgressListener());
                    NetworkClient.getInstance().uploadVideo(buildVideoUploadUrl(uploadDomain, uploadToken), videoUrl, uploadCallback);
                } else {
                    if (view != null) {
                        view.showSuggestion("");
                        view.showError(result);
                    }
                }
            } catch (Exception e) {
                // A reply that is not valid JSON ends the chain here, and the raw reply is shown
                // as the error.
                uploadedUrls.clear();
                fileUrls.clear();
                imageItems.clear();
                videoItems.clear();
                if (view != null) {
                    view.showSuggestion("");
                    view.showError(result);
                }
            }
        }

        @Override
        public void onError(String msg) {
            // Unlike the parse-failure path above, this path also hides the loading indicator.
            uploadedUrls.clear();
            fileUrls.clear();
            imageItems.clear();
            videoItems.clear();
            if (view != null) {
                view.hideLoading();
                view.showSuggestion(msg);
                view.showError(msg);
            }
        }
    };
    EpaperCallback<String> uploadCallback = new EpaperCallback<String>() {//upload
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + result);
            // Cleared first so that fileUrls holds only this upload's URL; a reply without fileURL
            // adds an empty string.
            fileUrls.clear();
            try {
                JSONObject json = new JSONObject(result);
                String fileUrl = json.optString("fileURL");
                StringBuffer sbu = new StringBuffer();
                fileUrls.add(fileUrl);
                // On this path allVideoItems still holds the items from submit, so the video items
                // go to the picture endpoint before any pictures. The picture branch below runs
                // only if that list is empty.
                if (allVideoItems != null && allVideoItems.size() > 0) {
                    NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), allVideoItems, true, picListCallback);
                } else {
                    if (imageItems != null && imageItems.size() > 0) {//有图片-先上传图片
                        //先传图片
                        if (imageItems != null && imageItems.size() > 0) {
                            ProgressManager.getInstance().a(buildPicUploadUrl(), createVideoProgressListener());
                            NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), imageItems, false, fileListCallback);
                        }
                    } else {
                        commitInfo(extraInfo, uploadedUrls, fileUrls, picUrls, uploadToken);
                    }
                }
            } catch (Exception e) {
                uploadedUrls.clear();
                fileUrls.clear();
                imageItems.clear();
                videoItems.clear();
                if (view != null) {
                    view.showSuggestion("");
                    view.showError(result);
                }
            }
        }

        @Override
        public void onError(String msg) {
            uploadedUrls.clear();
            fileUrls.clear();
            imageItems.clear();
            videoItems.clear();
            if (view != null) {
                view.hideLoading();
                view.showSuggestion("");
                view.showError(msg);
            }
        }
    };
    EpaperCallback<String> fileListCallback = new EpaperCallback<String>() {//上传图片
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + result);
            // Each picture is matched to a server entry by its name without the extension, and the
            // first entry whose stem contains the local stem supplies the URL. For example, local
            // photo.jpg has the stem photo, so a server entry named photo_123.png matches.
            // Pictures with no file name or no match add no URL, so uploadedUrls can be shorter
            // than imageItems.
            uploadedUrls.clear();
            try {
                JSONObject json = new JSONObject(result);
                JSONArray list = json.getJSONArray("fileList");
                StringBuffer sbu = new StringBuffer();
                if (imageItems != null && imageItems.size() > 0) {
                    for (BaoliaoBean imageItem : imageItems) {
                        String fileName = imageItem.getFileName();
                        if (StringUtils2.isEmpty(fileName))
                            continue;
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        for (int j = 0; j < list.length(); j++) {
                            String fileNameInServer = ((JSONObject) list.get(j)).getString("fileName");
                            if (!StringUtils2.isEmpty(fileNameInServer)) {
                                fileNameInServer = fileNameInServer.substring(0, fileNameInServer.lastIndexOf("."));
                            }
                            if (StringUtils2.isEmpty(fileNameInServer))
                                continue;
                            if (fileNameInServer.contains(fileName)) {
                                uploadedUrls.add(((JSONObject) list.get(j)).getString("url"));
                                break;
                            }
                        }
                    }
                }

                // The commit runs here whether or not every picture found a URL.
                commitInfo(extraInfo, uploadedUrls, fileUrls, picUrls, uploadToken);
            } catch (Exception e) {
                uploadedUrls.clear();
                fileUrls.clear();
                imageItems.clear();
                videoItems.clear();
                if (view != null) {
                    view.showSuggestion("");
                    view.showError(result);
                }
            }
        }

        @Override
        public void onError(String msg) {
            uploadedUrls.clear();
            fileUrls.clear();
            imageItems.clear();
            videoItems.clear();
            if (view != null) {
                view.showSuggestion("");
                view.showError(msg);
            }
        }
    };
    EpaperCallback<String> picListCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + result);
            // Every returned url is kept in server order, with no name matching. After that,
            // pictures are uploaded or the commit runs.
            picUrls.clear();
            try {
                JSONObject json = new JSONObject(result);
                JSONArray list = json.getJSONArray("fileList");
                for (int j = 0; j < list.length(); j++) {
                    picUrls.add(((JSONObject) list.get(j)).getString("url"));
                }

                if (imageItems != null && imageItems.size() > 0) {//有图片-先上传图片
                    //先传图片
                    if (imageItems != null && imageItems.size() > 0) {
                        ProgressManager.getInstance().a(buildPicUploadUrl(), createVideoProgressListener());
                        NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), imageItems, false, fileListCallback);
                    }
                } else {
                    commitInfo(extraInfo, uploadedUrls, fileUrls, picUrls, uploadToken);
                }
            } catch (Exception e) {
                // This path also clears picUrls, so a later commit starts without the video-item
                // URLs.
                uploadedUrls.clear();
                fileUrls.clear();
                imageItems.clear();
                videoItems.clear();
                picUrls.clear();
                if (view != null) {
                    view.showSuggestion("");
                    view.showError(result);
                }
            }
        }

        @Override
        public void onError(String msg) {
            uploadedUrls.clear();
            fileUrls.clear();
            imageItems.clear();
            videoItems.clear();
            picUrls.clear();
            if (view != null) {
                view.showSuggestion("");
                view.showError(msg);
            }
        }
    };
    EpaperCallback<String> urlListCallback = new EpaperCallback<String>() {
        // urls belongs to this callback object and is never cleared. Each success appends the new
        // entries and shows the whole accumulated list, and any failure shows null.
        private ArrayList<String> urls = new ArrayList<>();
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + result);
            try {
                JSONObject json = new JSONObject(result);
                JSONArray list = json.getJSONArray("fileList");
                StringBuffer sbu = new StringBuffer();
                for (int j = 0; j < list.length(); j++) {
                    urls.add(((JSONObject) list.get(j)).getString("url"));
                }
                if (view != null) {
                    view.showHistory(urls);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (view != null) {
                    view.showHistory((ArrayList) null);
                }
            }
        }

        @Override
        public void onError(String msg) {
            if (view != null) {
                view.showHistory((ArrayList) null);
            }
        }
    };

    /**
     * 上传图片
     */
    private String buildPicUploadUrl() {
        // The base address is joined with no separator, so it must already end in one. For
        // example, with base B/ and site 7 the result is B/upload?siteId=7&fileType=pic.
        return new StringBuffer().append(ReaderApplication.getInstance().globalAddressCopy)
                .append("upload?siteId=").append(ReaderApplication.siteId)
                .append("&fileType=").append("pic")
                .toString();
    }

    /**
     * 获取token
     */
    private String buildAccessTokenUrl() {
        return new StringBuffer().append(ReaderApplication.getInstance().globalAddressCopy)
                .append("mam/video/accessToken").toString();
    }

    /**
     * 上传视频
     */
    private String buildVideoUploadUrl(String uploadDomain, String token) {
        // The address comes from the domain in the token reply, not from the app's base address.
        // The token is appended as it is, without URL encoding.
        return new StringBuffer().append(uploadDomain)
                .append("/api/video/v1/upload?version=V1&uploadToken=").append(token).toString();
    }

    /**
     * 提交爆料信息到后台
     */
    private String buildTipoffUrl() {
        return new StringBuffer().append(ReaderApplication.getInstance().globalAddressCopy)
                .append("tipoff").toString();
    }

    @Override
    public void start() {

    }

    /**
     * Cancels a pending form post and drops view and progressView. Callbacks that arrive later
     * still run, but their null checks make them skip every view and progress update.
     */
    public void release() {
        if (imageItems != null) {
            if (uploadCall != null && !uploadCall.isCanceled()) {
                uploadCall.cancel();
            }
        }

        if (commitCall != null && !commitCall.isCanceled()) {
            commitCall.cancel();
        }

        if (view != null) {
            view = null;
        }
        if (progressView != null) {
            progressView = null;
        }
    }
}
