/*
 * Submits a user report with attached media. Files are uploaded, the URLs that come back are
 * collected in lists held by the presenter, and everything is then posted to the feed endpoint by
 * commitBaoliao. The steps are chained through callback fields. tokenCallback's reply starts the
 * video upload. uploadCallback then continues with videoBeans through listCallback or with
 * picBeans through matchCallback, and each of these either starts the next upload or commits. All
 * steps share the lists, params and uploadToken, so one submission must finish before the next
 * submit clears them. Each exception or onError between tokenCallback and matchCallback clears the
 * collected lists.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.BaoliaoBean;
import com.galvovex.product.home.view.BaoliaoView;
import com.galvovex.product.home.view.ItemMoveListener;
import com.galvovex.product.util.DebugLog;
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

public class BaoliaoPresenter implements BasePresenter{
    private String TAG = "BaoliaoPresenterIml";
    private BaoliaoView view;

    /**
     * URLs of uploaded pictures, filled by matchCallback in picBeans order and passed to postFeed
     * as fileUrls.
     */
    private ArrayList<String> fileUrls = new ArrayList();
    /**
     * Holds the single fileURL from the latest video upload reply in uploadCallback.
     */
    private ArrayList<String> fileUrlResults = new ArrayList();
    /**
     * URLs from listCallback's fileList reply, kept in reply order.
     */
    private ArrayList<String> listUrls = new ArrayList();
    /**
     * submit empties picBeans, cachedBeans and videoBeans. The callbacks read picBeans and
     * videoBeans to choose the next upload.
     */
    private ArrayList<BaoliaoBean> picBeans = new ArrayList();
    private ArrayList<BaoliaoBean> cachedBeans = new ArrayList();
    private ArrayList<BaoliaoBean> videoBeans = new ArrayList();

    /**
     * The file path that tokenCallback uploads as video.
     */
    private String uploadPath = "";
    /**
     * uploadToken and uploadDomain are set from tokenCallback's reply, and submit does not clear
     * them. A commit therefore passes whatever token the last reply held.
     */
    private String uploadToken = "";
    private String uploadDomain = "";
    /**
     * Form fields saved by submit for the commit at the end of the chain.
     */
    private HashMap params;

    private ItemMoveListener progressView;
    /**
     * The progress record kept by each listener, compared against every new update.
     */
    private ProgressInfo picProgress, videoProgress;

    /**
     * Held so detachView can cancel them; commitBaoliao sets commitCall.
     */
    private Call uploadCall, commitCall;

    public BaoliaoPresenter(BaoliaoView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    /**
     * Clears all per-submission state, then uploads fileBeans (the view's showHistory gets their
     * urls and posts), or with none posts params straight to the feed endpoint; tokenObjs,
     * uploadPath, siteID and userID are not read here.
     */
    public void submit(HashMap params, ArrayList<BaoliaoBean> fileBeans, final JSONObject tokenObjs, String uploadPath, String siteID, String userID) {
        this.params = params;
        fileUrls.clear();
        fileUrlResults.clear();
        listUrls.clear();
        picBeans.clear();
        cachedBeans.clear();
        videoBeans.clear();

        // A null or empty fileBeans skips uploading and commits at once with the lists that were
        // just cleared.
        if (fileBeans != null && fileBeans.size() > 0) {
            NetworkClient.getInstance().uploadFiles(getPicUploadUrl(), fileBeans, false, fileListCallback);
            return;
        }
        commitBaoliao(params, fileUrls, fileUrlResults, listUrls, uploadToken);
    }

    /**
     * The listener keeps the first ProgressInfo it receives and replaces it only with one whose
     * c() is greater. It forwards the kept record's e() to progressView as item 1000001, or -1 on
     * error.
     */
    private ProgressListener createPicProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (picProgress == null) {
                    picProgress = progressInfo;
                }

                //忽略比当前记录更旧的进度
                if (progressInfo.c() < picProgress.c()) {
                    return;
                } else if (progressInfo.c() > picProgress.c()) {
                    picProgress = progressInfo;
                }

                int percent = picProgress.e();
                if (progressView != null) {
                    progressView.onItemMoved(1000001, percent);
                }
                picProgress.d();
            }

            @Override
            public void onError(long id, Exception e) {
                if (progressView != null) {
                    progressView.onItemMoved(1000001, -1);
                }
            }
        };
    }


    /**
     * Same rules as the picture listener, but it reports under item 1000002.
     */
    private ProgressListener createVideoProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (videoProgress == null) {
                    videoProgress = progressInfo;
                }

                //忽略比当前记录更旧的进度
                if (progressInfo.c() < videoProgress.c()) {
                    return;
                } else if (progressInfo.c() > videoProgress.c()) {
                    videoProgress = progressInfo;
                }
                int percent = videoProgress.e();
                if (progressView != null) {
                    progressView.onItemMoved(1000002, percent);
                }

                if (videoProgress != null)
                    videoProgress.d();
            }

            @Override
            public void onError(long id, Exception e) {
                if (progressView != null) {
                    progressView.onItemMoved(1000002, -1);
                }
            }
        };
    }

    /**
     * Reads uploadToken and uploadDomain from the reply. With a non-empty token it passes a new
     * listener and the video upload URL to ProgressManager's a(), then uploads uploadPath and
     * continues in uploadCallback.
     */
    EpaperCallback tokenCallback = new EpaperCallback<String>() {
        @Override
        public void onSuccess(String results) {
            DebugLog.debug("AAAA", "AAAA-onSuccess:" + results);
            try {
                JSONObject dataObject = new JSONObject(results);
                uploadToken = dataObject.optString("uploadToken");
                uploadDomain = dataObject.optString("uploadDomain");

                if (!StringUtils2.isEmpty(uploadToken)) {
                    ProgressManager.getInstance().a(getVideoUploadUrl(uploadDomain, uploadToken),createPicProgressListener());
                    NetworkClient.getInstance().uploadVideo(getVideoUploadUrl(uploadDomain, uploadToken), uploadPath, uploadCallback);
                } else {
                    view.showSuggestion("");
                    view.showError(results);
                }
            } catch (Exception e) {
                // A reply that is not a JSON object lands here. The lists are cleared before the
                // view check, so they are reset even after the view was detached.
                fileUrls.clear();
                fileUrlResults.clear();
                picBeans.clear();
                cachedBeans.clear();
                if (view == null)
                    return;

                view.showSuggestion("");
                view.showError(results);
            }
        }

        @Override
        public void onError(String error) {
            fileUrls.clear();
            fileUrlResults.clear();
            picBeans.clear();
            cachedBeans.clear();
            if (view == null)
                return;

            // Unlike the success path, a failed token request also hides the loading indicator.
            view.hideLoading();
            view.showSuggestion("");
            view.showError(error);
        }

        @Override
        public void onStart() {

        }
    };

    EpaperCallback uploadCallback = new EpaperCallback<String>() {
        @Override
        public void onSuccess(String results) {
            DebugLog.debug("AAAA", "AAAA-onSuccess:" + results);
            fileUrlResults.clear();
            try {
                JSONObject dataObject = new JSONObject(results);

                // optString gives an empty string when fileURL is missing, and that empty entry is
                // still added.
                String url = dataObject.optString("fileURL");
                StringBuffer urlSb = new StringBuffer();

                fileUrlResults.add(url);

                // The next step checks videoBeans first (through listCallback), then picBeans
                // (through matchCallback), and commits only when both are empty. For example, two
                // pictures and no videos go straight to matchCallback.
                if (videoBeans != null && videoBeans.size() > 0) {
                    NetworkClient.getInstance().uploadFiles(getPicUploadUrl(), videoBeans, true, listCallback);
                } else if (picBeans != null && picBeans.size() > 0) {
                    if (picBeans != null && picBeans.size() > 0) {
                        ProgressManager.getInstance().a(getPicUploadUrl(), createVideoProgressListener());
                        NetworkClient.getInstance().uploadFiles(getPicUploadUrl(), picBeans, false, matchCallback);
                    }
                } else {
                    commitBaoliao(params, fileUrls, fileUrlResults, listUrls, uploadToken);
                }
            } catch (Exception e) {
                // A malformed reply clears the lists without any view call, so the loading
                // indicator stays as it was.
                fileUrls.clear();
                fileUrlResults.clear();
                picBeans.clear();
                cachedBeans.clear();
            }
        }

        @Override
        public void onError(String error) {
            fileUrls.clear();
            fileUrlResults.clear();
            picBeans.clear();
            cachedBeans.clear();
            if (view == null)
                return;

            view.hideLoading();
            view.showSuggestion("");
            view.showError(error);
        }

        @Override
        public void onStart() {

        }
    };

    EpaperCallback matchCallback = new EpaperCallback<String>() {
        @Override
        public void onSuccess(String results) {
            DebugLog.debug("AAAA", "AAAA-onSuccess:" + results);
            // fileUrls is rebuilt from scratch on every reply.
            fileUrls.clear();
            try {
                JSONObject dataObject = new JSONObject(results);
                JSONArray urlObj = dataObject.getJSONArray("fileList");
                StringBuffer urlSb = new StringBuffer();
                if (picBeans != null && picBeans.size() > 0) {
                    for (BaoliaoBean bean : picBeans) {
                        String name = bean.getFileName();
                        String finalName = "";
                        if (StringUtils2.isEmpty(name))
                            continue;

                        // Names are matched without their extension, by containment. A bean
                        // "IMG_01.jpg" matches a returned "IMG_01_7.jpg" because "IMG_01_7"
                        // contains "IMG_01". The first match wins, and a bean with no match adds
                        // nothing, so fileUrls can be shorter than picBeans.
                        finalName = name.substring(0, name.lastIndexOf("."));
                        for (int i = 0; i < urlObj.length(); i++) {
                            String realName = ((JSONObject) urlObj.get(i)).getString("fileName");
                            if (!StringUtils2.isEmpty(realName))
                                realName = realName.substring(0, realName.lastIndexOf("."));
                            if (!StringUtils2.isEmpty(realName) && realName.contains(finalName)) {
                                fileUrls.add(((JSONObject) urlObj.get(i)).getString("url"));
                                break;
                            }
                        }

                    }
                }
                // The commit runs even when no name matched, with fileUrls empty.
                commitBaoliao(params, fileUrls, fileUrlResults, listUrls, uploadToken);
            } catch (Exception e) {
                fileUrls.clear();
                fileUrlResults.clear();
                picBeans.clear();
                cachedBeans.clear();
            }
        }

        // Errors clear the lists but make no view call.
        @Override
        public void onError(String error) {
            fileUrls.clear();
            fileUrlResults.clear();
            picBeans.clear();
            cachedBeans.clear();
        }

        @Override
        public void onStart() {

        }
    };

    EpaperCallback listCallback = new EpaperCallback<String>() {
        @Override
        public void onSuccess(String results) {
            DebugLog.debug("AAAA", "AAAA-onSuccess:" + results);
            listUrls.clear();
            try {
                JSONObject dataObject = new JSONObject(results);
                JSONArray urlObj = dataObject.getJSONArray("fileList");
                // Every fileList entry's url is kept in reply order. An entry without url makes
                // getString throw, and the catch clears all four lists.
                for (int i = 0; i < urlObj.length(); i++) {
                    listUrls.add(((JSONObject) urlObj.get(i)).getString("url"));
                }

                // After the videos, any pictures are uploaded; with none, the commit goes out with
                // the video list URLs.
                if (picBeans != null && picBeans.size() > 0) {
                    if (picBeans != null && picBeans.size() > 0) {
                        ProgressManager.getInstance().a(getPicUploadUrl(), createVideoProgressListener());
                        NetworkClient.getInstance().uploadFiles(getPicUploadUrl(), picBeans, false, matchCallback);
                    }
                } else {
                    commitBaoliao(params, fileUrls, fileUrlResults, listUrls, uploadToken);
                }
            } catch (Exception e) {
                fileUrls.clear();
                fileUrlResults.clear();
                picBeans.clear();
                cachedBeans.clear();
                listUrls.clear();
            }
        }

        @Override
        public void onError(String error) {
            fileUrls.clear();
            fileUrlResults.clear();
            picBeans.clear();
            cachedBeans.clear();
            listUrls.clear();
        }

        @Override
        public void onStart() {

        }
    };

    /**
     * urls belongs to the callback instance and is cleared on each reply, so repeated history loads
     * do not append to earlier results.
     */
    EpaperCallback fileListCallback = new EpaperCallback<String>() {
        private ArrayList<String> urls = new ArrayList<String>();
        @Override
        public void onSuccess(String results) {
            urls.clear();
            DebugLog.debug("AAAA", "AAAA-onSuccess:" + results);
            try {
                JSONObject dataObject = new JSONObject(results);
                JSONArray urlObj = dataObject.getJSONArray("fileList");
                StringBuffer urlSb = new StringBuffer();

                // The view gets every url in fileList order. A reply without fileList, or an entry
                // without url, shows null instead.
                for (int i = 0; i < urlObj.length(); i++) {
                    urls.add(((JSONObject) urlObj.get(i)).getString("url"));
                }
                if (view != null)
                    view.showHistory(urls);
            } catch (Exception e) {
                e.printStackTrace();
                if (view != null)
                    view.showHistory(null);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String error) {
            if (view != null)
                view.showHistory(null);
        }
    };

    /**
     * Posts the form fields, the three URL lists and the token to the feed endpoint. The
     * parameters shadow the fields of the same names, and the returned Call is kept in commitCall
     * for detachView.
     */
    private void commitBaoliao(HashMap map, ArrayList<String> fileUrls, ArrayList<String> fileUrlResults, ArrayList<String> listUrls, String uploadToken) {
        DebugLog.debug("AAA", "AAA-commitBaoliaoInfo:" + map.toString());
        commitCall = NetworkClient.getInstance().postFeed(getFeedUrl(), map, fileUrls, fileUrlResults, listUrls, uploadToken, new EpaperCallback<String>() {
            @Override
            public void onSuccess(String results) {
                if (view != null) {
                    // On success the raw reply text goes to showSuggestion. On error the
                    // suggestion is blanked and the message is shown.
                    view.showSuggestion(results);
                    view.hideLoading();
                }
                // Both outcomes empty picBeans and cachedBeans but keep the URL lists until the
                // next submit or failure.
                picBeans.clear();
                cachedBeans.clear();
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.showSuggestion("");
                    view.showError(msg);
                    view.hideLoading();
                }
                picBeans.clear();
                cachedBeans.clear();
            }

            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }
        });
    }

    private String getPicUploadUrl() {
        // Picture upload URL, with siteId and fileType=pic as query parameters.
        return ReaderApplication.getInstance().globalAddressCopy + "upload?siteId=" + ReaderApplication.siteId + "&fileType=pic";
    }

    private String getVideoUploadUrl(String domain, String token) {
        // The token is appended as given, without URL encoding, after a fixed version=V1
        // parameter.
        return domain + "/api/video/v1/upload?version=V1&uploadToken=" + token;
    }

    private String getFeedUrl() {
        return ReaderApplication.getInstance().globalAddressCopy + "feed";
    }

    /**
     * Cancels pending calls and drops the view; callbacks arriving later check view for null.
     */
    public void detachView() {
        if (uploadCall != null && !uploadCall.isCanceled()) {
            uploadCall.cancel();
        }
        if (commitCall != null && !commitCall.isCanceled()) {
            commitCall.cancel();
        }
        if (view != null) {
            view = null;
        }
    }
}
