package com.galvovex.product.askgov.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovGrideBean;
import com.galvovex.product.askgov.view.AskGovView;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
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

/**
 * Sends one ask-gov question. The chain: for a local video, an upload token (appToken =
 * mediaUploadKey, token = the member's token), the video to the media server and its cover to the
 * picture endpoint; then the local pictures; last the form to "saveQA" with the picture URLs, the
 * video and its cover. Pictures already on the server (isFormNet) are sent as they are; the
 * "camera_default" placeholder (type 2) is skipped. Every path ends in exactly one of the view's
 * onSubmitResult / onSubmitFailed / onTokenExpired, unless detach() came first.
 */
public class AskGovPresenter {

    private static final String TAG = "AskGovPresenter";
    public static final int PROGRESS_VIDEO = 1000001;
    public static final int PROGRESS_PICTURE = 1000002;

    private Context context;
    private AskGovView view;

    private HashMap<String, String> params;
    private final ArrayList<AskGovGrideBean> localPictures = new ArrayList<>();
    private final ArrayList<AskGovGrideBean> localVideos = new ArrayList<>();
    private final ArrayList<String> pictureUrls = new ArrayList<>();
    private final ArrayList<String> videoUrls = new ArrayList<>();
    private final ArrayList<String> videoCoverUrls = new ArrayList<>();
    private String uploadToken = "";
    private Call currentCall;
    private ProgressInfo videoProgress;
    private ProgressInfo pictureProgress;

    public AskGovPresenter(Context context, AskGovView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * @param params      the form fields (title, content, groupId ...)
     * @param items       the grid items, placeholder included
     * @param videoJson   the video description for the token request; null when there is no video
     * @param appToken    the site's media upload key
     * @param token       the member's login token
     * @param mediaType   the kind picked last ("picture" or "video"), only logged
     */
    public void submit(HashMap<String, String> params, ArrayList<AskGovGrideBean> items, JSONObject videoJson,
                       String appToken, String token, String mediaType) {
        this.params = params != null ? params : new HashMap<String, String>();
        localPictures.clear();
        localVideos.clear();
        pictureUrls.clear();
        videoUrls.clear();
        videoCoverUrls.clear();
        uploadToken = "";
        videoProgress = null;
        pictureProgress = null;
        if (items != null) {
            for (AskGovGrideBean item : items) {
                if (item == null || StringUtils2.isEmpty(item.getUrl()) || item.getType() == 2) {
                    continue;
                }
                if (item.getType() == 0) {
                    if (item.isFormNet()) {
                        pictureUrls.add(item.getUrl());
                    } else {
                        localPictures.add(item);
                    }
                } else if (item.getType() == 1) {
                    if (item.isFormNet()) {
                        videoUrls.add(item.getUrl());
                        videoCoverUrls.add(item.getVideoThumbnail() == null ? "" : item.getVideoThumbnail());
                    } else {
                        localVideos.add(item);
                    }
                }
            }
        }
        LogUtil.d(TAG + " submit " + mediaType + ": " + localPictures.size() + " pictures, " + localVideos.size() + " videos");
        if (localVideos.size() > 0 && videoJson != null) {
            currentCall = NetworkClient.getInstance().requestAccessToken(buildAccessTokenUrl(), videoJson, appToken, token, tokenCallback);
        } else {
            uploadPictures();
        }
    }

    /** Cancels the running request and drops the view, so no callback reaches it any more. */
    public void detach() {
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        currentCall = null;
        view = null;
        context = null;
    }

    // ---- the chain ----

    private void uploadPictures() {
        if (view == null) {
            return;
        }
        if (localPictures.size() > 0) {
            ProgressManager.getInstance().addRequestListener(buildPicUploadUrl(), createProgressListener(false));
            currentCall = NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), localPictures, false, pictureCallback);
        } else {
            commit();
        }
    }

    private void commit() {
        if (view == null) {
            return;
        }
        currentCall = NetworkClient.getInstance().postForm(buildSaveUrl(), params, pictureUrls, videoUrls,
                videoCoverUrls, uploadToken, new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(String msg) {
                        fail(msg);
                    }
                });
    }

    /**
     * The reply is {"success":true|false,"msg":...} (a bare "true" counts as success too). A
     * refused token (code 401 or a message about the token) goes to onTokenExpired.
     */
    private void handleResult(String result) {
        if (view == null) {
            return;
        }
        String text = result == null ? "" : result.trim();
        if ("true".equalsIgnoreCase(text)) {
            view.onSubmitResult("true");
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            String msg = json.optString("msg", json.optString("message", ""));
            if (json.optBoolean("success", false)) {
                view.onSubmitResult("true");
            } else if (isTokenError(json.optInt("code", 0), msg)) {
                view.onTokenExpired(msg);
            } else {
                view.onSubmitFailed(msg);
            }
        } catch (Exception e) {
            view.onSubmitFailed("");
        }
    }

    private static boolean isTokenError(int code, String msg) {
        return code == 401 || (msg != null && msg.toLowerCase().contains("token"));
    }

    private void fail(String msg) {
        if (view != null) {
            view.onSubmitFailed(msg == null ? "" : msg);
        }
    }

    private final EpaperCallback<String> tokenCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            if (view == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                uploadToken = json.optString("uploadToken");
                String uploadDomain = json.optString("uploadDomain");
                if (StringUtils2.isEmpty(uploadToken)) {
                    String msg = json.optString("msg", "");
                    if (isTokenError(json.optInt("code", 0), msg)) {
                        view.onTokenExpired(msg);
                    } else {
                        fail(msg);
                    }
                    return;
                }
                String url = buildVideoUploadUrl(uploadDomain, uploadToken);
                ProgressManager.getInstance().addRequestListener(url, createProgressListener(true));
                currentCall = NetworkClient.getInstance().uploadVideo(url, localVideos.get(0).getUrl(), videoCallback);
            } catch (Exception e) {
                fail("");
            }
        }

        @Override
        public void onError(String msg) {
            fail(msg);
        }
    };

    /** The video is on the media server: its "fileURL" is kept, then the cover is uploaded. */
    private final EpaperCallback<String> videoCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            if (view == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String fileUrl = json.optString("fileURL");
                if (StringUtils2.isEmpty(fileUrl)) {
                    fail(json.optString("msg", ""));
                    return;
                }
                videoUrls.add(fileUrl);
                AskGovGrideBean video = localVideos.get(0);
                if (!StringUtils2.isEmpty(video.getVideoThumbnail())) {
                    ArrayList<AskGovGrideBean> covers = new ArrayList<>();
                    covers.add(video);
                    currentCall = NetworkClient.getInstance().uploadFiles(buildPicUploadUrl(), covers, true, coverCallback);
                } else {
                    videoCoverUrls.add("");
                    uploadPictures();
                }
            } catch (Exception e) {
                fail("");
            }
        }

        @Override
        public void onError(String msg) {
            if (view != null) {
                view.onUploadProgress(PROGRESS_VIDEO, -1);
            }
            fail(msg);
        }
    };

    /** The cover is uploaded (a failed cover upload still sends the video, without cover). */
    private final EpaperCallback<String> coverCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            String cover = "";
            try {
                JSONArray list = new JSONObject(result).optJSONArray("fileList");
                if (list != null && list.length() > 0) {
                    cover = list.getJSONObject(0).optString("url");
                }
            } catch (Exception e) {
                LogUtil.e(TAG + " cover reply: " + e);
            }
            videoCoverUrls.add(cover);
            uploadPictures();
        }

        @Override
        public void onError(String msg) {
            videoCoverUrls.add("");
            uploadPictures();
        }
    };

    /**
     * The pictures are uploaded; each local picture is matched to its returned URL by file name
     * without extension, in the order of the grid.
     */
    private final EpaperCallback<String> pictureCallback = new EpaperCallback<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            if (view == null) {
                return;
            }
            try {
                JSONArray list = new JSONObject(result).getJSONArray("fileList");
                for (AskGovGrideBean item : localPictures) {
                    String local = baseName(item.getFileName());
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject file = list.getJSONObject(i);
                        if (!StringUtils2.isEmpty(local) && local.equals(baseName(file.optString("fileName")))) {
                            pictureUrls.add(file.optString("url"));
                            break;
                        }
                    }
                }
                commit();
            } catch (Exception e) {
                fail("");
            }
        }

        @Override
        public void onError(String msg) {
            if (view != null) {
                view.onUploadProgress(PROGRESS_PICTURE, -1);
            }
            fail(msg);
        }
    };

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Follows the newest request registered for the URL; older ones are ignored. */
    private ProgressListener createProgressListener(final boolean video) {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo info) {
                ProgressInfo current = video ? videoProgress : pictureProgress;
                if (current != null && info.getId() < current.getId()) {
                    return;
                }
                if (video) {
                    videoProgress = info;
                } else {
                    pictureProgress = info;
                }
                if (view != null) {
                    view.onUploadProgress(video ? PROGRESS_VIDEO : PROGRESS_PICTURE, info.getPercent());
                }
            }

            @Override
            public void onError(long id, Exception e) {
                if (view != null) {
                    view.onUploadProgress(video ? PROGRESS_VIDEO : PROGRESS_PICTURE, -1);
                }
            }
        };
    }

    // ---- addresses ----

    private static String buildAccessTokenUrl() {
        return ReaderApplication.getInstance().globalAddressCopy + "mam/video/accessToken";
    }

    private static String buildVideoUploadUrl(String domain, String token) {
        return domain + "/api/video/v1/upload?version=V1&uploadToken=" + token;
    }

    private static String buildPicUploadUrl() {
        return ReaderApplication.getInstance().globalAddressCopy + "upload?siteId=" + ReaderApplication.siteId + "&fileType=pic";
    }

    private static String buildSaveUrl() {
        return ReaderApplication.getInstance().globalAddress + "saveQA";
    }
}
