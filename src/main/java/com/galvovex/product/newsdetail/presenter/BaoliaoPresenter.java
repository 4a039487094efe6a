/*
 * Runs a registration submission as a chain of asynchronous uploads that share instance lists.
 * checkRegistration asks the server about an existing entry and, on status 0, calls
 * submitMaterials, which sorts attachments by type. If there are type-1 items, a video token is
 * requested, the first one is uploaded as video, then all type-1 items go up as pictures, then
 * type-0 items go up as files. Each callback starts the next step and fills its URL list, and the
 * last step reaches submitRegistration. Progress reaches the ItemMoveListener under codes 1000001
 * and 1000002, with -1 on error.
 */
package com.galvovex.product.newsdetail.presenter;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovGrideBean;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.view.ItemMoveListener;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.view.DetailActionView;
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
 * 实现功能：
 * 报料-->视频上传-->视频异步上传
 * 视频类型ProgressInfo
 * type = 1000001
 * 文件类型ProgressInfo
 * type = 1000002
 **/

public class BaoliaoPresenter implements BasePresenter {

    private String TAG = "BaoliaoPresenterIml";

    /**
     * Set to null by release; every callback checks it before use, so results that arrive after
     * release reach no view.
     */
    private DetailActionView view;
    private Call uploadCall;
    /**
     * Saved by submitMaterials because the later upload callbacks call submitRegistration without
     * access to that method's arguments.
     */
    private HashMap registrationParams;
    /**
     * Gets progress values through onItemMoved(code, value); release sets it to null.
     */
    private ItemMoveListener uploadListener;
    /**
     * The last accepted progress report for each upload kind, compared against new reports by the
     * listeners below.
     */
    private ProgressInfo videoProgressInfo, fileProgressInfo;

    public BaoliaoPresenter(DetailActionView baoliaoView, ItemMoveListener itemMoveListener) {
        this.view = baoliaoView;
        this.uploadListener = itemMoveListener;
    }

    /**
     * 上传需要上传的报料材料
     *
     * @param videoFileBeanList 报名附件列表
     */
    public void submitMaterials(HashMap submitParams, ArrayList<AskGovGrideBean> videoFileBeanList, JSONObject metaobj, String androidMediaCode, String address, String iosID) {
        registrationParams = submitParams;
        // Clears the result and attachment lists so a repeated submission does not reuse the
        // previous one's entries.
        matchedUrls.clear();
        fileUrls.clear();
        videoBeans.clear();
        fileBeans.clear();
        pictureBeans.clear();
        imageUrls.clear();
        if (videoFileBeanList != null) {
            for (int i = 0; i < videoFileBeanList.size(); i++) {
                if (videoFileBeanList.get(i) != null) {
                    // Type 0 goes to videoBeans, type 1 goes to both fileBeans and pictureBeans;
                    // other types and null items are dropped.
                    if (videoFileBeanList.get(i).getType() == 0) {
                        videoBeans.add(videoFileBeanList.get(i));
                    } else if (videoFileBeanList.get(i).getType() == 1) {
                        fileBeans.add(videoFileBeanList.get(i));
                        pictureBeans.add(videoFileBeanList.get(i));
                    }
                }
            }
        }
        // Any type-1 item starts the token and video step; with only type-0 items the file upload
        // starts directly; with neither, registration is submitted at once with empty lists.
        if (fileBeans != null && fileBeans.size() > 0) {//先上传视频
            // Only the first type-1 item's URL is sent by the video upload step; the rest only go
            // up with the picture batch.
            videoUrl = fileBeans.get(0).getUrl();
            // When metaobj is null or the URL is empty, no request is started and no message is
            // shown.
            if (metaobj != null && !StringUtils2.isEmpty(videoUrl)) {
                NetworkClient.getInstance().requestAccessToken(getVideoTokenUrl(), metaobj, androidMediaCode, address, accessTokenCallback);
            }
        } else if (videoBeans != null && videoBeans.size() > 0) {//再上传图片
            if (videoBeans != null && videoBeans.size() > 0) {
                //文件上传异步回调监听
                ProgressManager.getInstance().a(getUploadUrl(), createFileProgressListener());
                NetworkClient.getInstance().uploadFiles(getUploadUrl(), videoBeans, false, imageUploadCallback);
            }
        } else {
            // uploadToken is whatever the field holds at this point: "" unless an earlier token
            // request set it.
            submitRegistration(submitParams, matchedUrls, fileUrls, imageUrls, uploadToken);
        }
    }

    /**
     * 视频上传异步回调
     */
    private ProgressListener createVideoProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // The first report becomes the baseline. A report with a larger c() replaces it.
                // An equal c() keeps the stored object, whose e() value is then forwarded.
                if (videoProgressInfo == null) {//null -> isFirstUpload:true
                    videoProgressInfo = progressInfo;
                }
                if (progressInfo.c() < videoProgressInfo.c()) {//比当前进度旧则不显示
                    return;
                }
                if (progressInfo.c() > videoProgressInfo.c()) {
                    videoProgressInfo = progressInfo;
                }
                int progress = videoProgressInfo.e();
                LogUtil.debug("" + progress);
                if (uploadListener != null) {
                    uploadListener.onItemMoved(1000001, progress);//1000001 -> view
                }
                if (videoProgressInfo.d()) {
                    LogUtil.info("--Upload-- finish");
                }
            }

            @Override
            public void onError(long id, Exception e) {
                if (uploadListener != null) {
                    // -1 is sent under the video code so the listener receives the failure.
                    uploadListener.onItemMoved(1000001, -1);//1000001 -> view
                }
            }
        };
    }

    /**
     * 文件上传异步回调
     */
    private ProgressListener createFileProgressListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (fileProgressInfo == null) {//null -> isFirstUpload:true
                    fileProgressInfo = progressInfo;
                }
                if (progressInfo.c() < fileProgressInfo.c()) {//比当前进度旧则不显示
                    return;
                }
                if (progressInfo.c() > fileProgressInfo.c()) {
                    fileProgressInfo = progressInfo;
                }
                int progress = fileProgressInfo.e();
                LogUtil.debug("" + progress);
                if (uploadListener != null) {
                    uploadListener.onItemMoved(1000002, progress);//1000002 -> view
                }
                if (fileProgressInfo != null && fileProgressInfo.d()) {
                    LogUtil.info("--Upload-- finish");
                }
            }

            @Override
            public void onError(long id, Exception e) {
                if (uploadListener != null) {
                    uploadListener.onItemMoved(1000002, -1);//1000002 -> view
                }
            }
        };
    }

    //提交报名
    private void submitRegistration(HashMap registrationParams, ArrayList<String> listMap, ArrayList<String> listFile, ArrayList<String> listPic, String token) {
        // Posts to the base address with the three URL lists and the upload token; loading is
        // shown when the request starts.
        NewsDetailRepository.getInstance().saveActivity(getBaseUrl(), registrationParams, listMap, listFile, listPic, token, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isBlank(result)) {
                    ResultBean bean = ResultBean.objectFromData(result);
                    if (bean != null) {
                        // Status 0 and status 20100 are both shown through showAuthor with
                        // different texts; every other status, an unparsable body and a blank body
                        // show the failure text through showDate.
                        if (bean.getStatus() == 0) {
                            if (view != null) {
                                view.showAuthor("报名成功！");
                            }
                        } else if (bean.getStatus() == 20100) {
                            if (view != null) {
                                view.showAuthor("您已成功提交过一次报名!");
                            }
                        } else {
                            if (view != null) {
                                view.showDate("提交报名信息失败!");
                            }
                        }
                    } else {
                        if (view != null) {
                            view.showDate("提交报名信息失败!");
                        }
                    }
                } else {
                    if (view != null) {
                        view.showDate("提交报名信息失败!");
                    }
                }
                // Runs after every success outcome, so loading is hidden whatever the status was.
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    view.showDate("报名接口异常!");
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * 调用接口查看用户报名信息
     */
    public void checkRegistration(HashMap<String, String> params, ArrayList<AskGovGrideBean> imagesList,
                                  JSONObject metaobj, String androidMediaCode, String address, String iosID) {
        // Integer.parseInt throws NumberFormatException when a key is missing or not numeric,
        // before any request is made; the userID value is passed as the mobile argument.
        int siteID = Integer.parseInt(params.get("siteID"));
        int articleID = Integer.parseInt(params.get("articleID"));
        int mobile = Integer.parseInt(params.get("userID"));
        NewsDetailRepository.getInstance().checkEntry(getBaseUrl(), siteID, articleID, mobile, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isBlank(result)) {
                    ResultBean bean = ResultBean.objectFromData(result);
                    if (bean != null) {
                        // Only status 0 goes on to upload and submit, and it passes the same
                        // params map, which becomes registrationParams.
                        if (bean.getStatus() == 0) {
                            submitMaterials(params, imagesList, metaobj, androidMediaCode, address, iosID);
                        } else if (bean.getStatus() == 20100) {
                            if (view != null) {
                                view.showAuthor("您已成功提交过一次报名!");
                            }
                        } else {
                            if (view != null) {
                                view.showDate("查看报名信息失败!");
                            }
                        }
                    } else {
                        if (view != null) {
                            view.showDate("查看报名信息失败!");
                        }
                    }
                } else {
                    if (view != null) {
                        view.showDate("查看报名信息失败!");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (view != null) {
                    view.showDate("查看报名接口异常!");
                    view.hideLoading();
                }
            }
        });
    }

    private ArrayList<String> matchedUrls = new ArrayList<>();
    private ArrayList<String> fileUrls = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<AskGovGrideBean> videoBeans = new ArrayList<>();
    private ArrayList<AskGovGrideBean> fileBeans = new ArrayList<>();
    private ArrayList<AskGovGrideBean> pictureBeans = new ArrayList<>();
    private ArrayList<String> uploadedUrls = new ArrayList<String>();
    private ArrayList<String> uploadedNames = new ArrayList<String>();
    private String videoUrl = "", uploadToken = "", uploadDomain = "";

    /**
     * First step of the type-1 chain: it reads the token and domain, then starts the video upload
     * whose result goes to uploadCallback.
     */
    EpaperCallback accessTokenCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            DebugLog.log("AAAA", "AAAA-onSuccess");
            try {
                JSONObject object = new JSONObject(result);
                // optString returns "" for a missing key, so a response without a token takes the
                // else branch.
                uploadToken = object.optString("uploadToken");
                uploadDomain = object.optString("uploadDomain");
                if (!StringUtils2.isEmpty(uploadToken)) {

                    //添加上传视频异步回调
                    ProgressManager.getInstance().a(buildVideoUploadUrl(uploadDomain, uploadToken), createVideoProgressListener());

                    // buildVideoUploadUrl is called again with the same arguments, so the progress
                    // registration and the upload receive the same string.
                    NetworkClient.getInstance().uploadVideo(buildVideoUploadUrl(uploadDomain, uploadToken), videoUrl, uploadCallback);
                } else {
                    if (view != null) {
                        view.showDate("获取token失败!");
                    }
                }
            } catch (Exception e) {
                // Any parse failure clears four lists and shows an empty message; pictureBeans and
                // imageUrls are left as they are, and submitMaterials clears them on the next run.
                matchedUrls.clear();
                fileUrls.clear();
                videoBeans.clear();
                fileBeans.clear();
                if (view != null) {
                    view.showDate("");
                }
            }
        }

        @Override
        public void onError(String error) {
            matchedUrls.clear();
            fileUrls.clear();
            videoBeans.clear();
            fileBeans.clear();
            if (view != null) {
                // Unlike the other failure paths, this one passes the error text to the view,
                // through showSummary.
                view.showSummary(error);
            }
        }
    };

    EpaperCallback uploadCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + result);
            // Reset so the list holds exactly one entry, the fileURL of this video upload.
            fileUrls.clear();
            try {
                JSONObject object = new JSONObject(result);
                String fileUrl = object.optString("fileURL");
                StringBuffer idSB = new StringBuffer();
                fileUrls.add(fileUrl);
                // This callback is only used after a video upload, which needs a non-empty
                // fileBeans, and pictureBeans received the same items, so the picture upload is
                // the branch normally taken.
                if (pictureBeans != null && pictureBeans.size() > 0) {
                    NetworkClient.getInstance().uploadFiles(getUploadUrl(), pictureBeans, true, fileListCallback);
                } else if (videoBeans != null && videoBeans.size() > 0) {
                    if (videoBeans != null && videoBeans.size() > 0) {
                        //文件上传异步回调监听
                        ProgressManager.getInstance().a(getUploadUrl(), createFileProgressListener());
                        NetworkClient.getInstance().uploadFiles(getUploadUrl(), videoBeans, false, imageUploadCallback);
                    }
                } else {
                    submitRegistration(registrationParams, matchedUrls, fileUrls, imageUrls, uploadToken);
                }
            } catch (Exception e) {
                matchedUrls.clear();
                fileUrls.clear();
                videoBeans.clear();
                fileBeans.clear();
                if (view != null) {
                    view.showDate("");
                }
            }
        }

        @Override
        public void onError(String error) {
            matchedUrls.clear();
            fileUrls.clear();
            videoBeans.clear();
            fileBeans.clear();
            if (view != null) {
                view.showDate("");
            }
        }
    };

    EpaperCallback imageUploadCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + result);
            // Rebuilt from scratch for each response; it holds one URL per type-0 item that finds
            // a match.
            matchedUrls.clear();
            try {
                JSONObject object = new JSONObject(result);
                JSONArray array = object.getJSONArray("fileList");
                StringBuffer buffer = new StringBuffer();
                if (videoBeans != null && videoBeans.size() > 0) {
                    for (AskGovGrideBean bean : videoBeans) {
                        String videoFileName = bean.getFileName();
                        if(StringUtils2.isEmpty(videoFileName)) {
                            continue;
                        }
                        // The extension is cut at the last dot; a name without a dot gives
                        // lastIndexOf -1, substring throws, and the catch below clears the lists.
                        String videoName = videoFileName.substring(0, videoFileName.lastIndexOf("."));
                        // For local "clip.mp4" the search key is "clip"; a server entry
                        // "abc_clip.mp4" becomes "abc_clip", contains "clip", and its url is
                        // taken. Only the first such entry counts, and items with no match add
                        // nothing.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            String fileName = jsonObject.getString("fileName");
                            if(!StringUtils2.isEmpty(fileName)){
                                fileName = fileName.substring(0, fileName.lastIndexOf("."));
                            }
                            if (StringUtils2.isEmpty(fileName)) {
                                continue;
                            }
                            if (fileName.contains(videoName)) {
                                matchedUrls.add(((JSONObject) array.get(i)).getString("url"));
                                break;
                            }
                        }
                    }
                }
                // Last step of every chain that includes type-0 items: it submits with whatever
                // the earlier steps stored.
                submitRegistration(registrationParams, matchedUrls, fileUrls, imageUrls, uploadToken);
            } catch (Exception e) {
                matchedUrls.clear();
                fileUrls.clear();
                videoBeans.clear();
                fileBeans.clear();
                if (view != null) {
                    view.showDate("");
                }
            }
        }

        @Override
        public void onError(String error) {
            matchedUrls.clear();
            fileUrls.clear();
            videoBeans.clear();
            fileBeans.clear();
            if (view != null) {
                view.showDate("");
            }
        }
    };

    EpaperCallback fileListCallback = new EpaperCallback<String>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            DebugLog.log("AAAA", "AAAA-onSuccess:" + result);
            // Cleared, then filled with every url in the response's fileList, in server order.
            imageUrls.clear();
            try {
                JSONObject object = new JSONObject(result);
                JSONArray array = object.getJSONArray("fileList");
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    imageUrls.add(((JSONObject) array.get(i)).getString("url"));
                }
                // Type-0 items, if any, are uploaded next; otherwise this is the last step and
                // submits.
                if (videoBeans != null && videoBeans.size() > 0) {
                    if (videoBeans != null && videoBeans.size() > 0) {
                        //文件上传异步回调监听
                        ProgressManager.getInstance().a(getUploadUrl(), createFileProgressListener());
                        NetworkClient.getInstance().uploadFiles(getUploadUrl(), videoBeans, false, imageUploadCallback);
                    }
                } else {
                    submitRegistration(registrationParams, matchedUrls, fileUrls, imageUrls, uploadToken);
                }
            } catch (Exception e) {
                matchedUrls.clear();
                fileUrls.clear();
                videoBeans.clear();
                fileBeans.clear();
                // This step also clears imageUrls, since it is the list this step fills.
                imageUrls.clear();
                if (view != null) {
                    view.showDate("");
                }
            }
        }

        @Override
        public void onError(String error) {
            matchedUrls.clear();
            fileUrls.clear();
            videoBeans.clear();
            fileBeans.clear();
            imageUrls.clear();
            if (view != null) {
                view.showDate("");
            }
        }
    };

    /**
     * 上传文件接口
     */
    private String getUploadUrl() {
        // With global address G and site S this gives G + "upload?siteId=S&fileType=pic"; the same
        // string is used for both the progress registration and the upload.
        return ReaderApplication.getInstance().globalAddressCopy + "upload?siteId=" + ReaderApplication.siteId + "&fileType=pic";
    }

    /**
     * 获取视频上传token的接口
     */
    private String getVideoTokenUrl() {
        return ReaderApplication.getInstance().globalAddressCopy + "mam/video/accessToken";
    }

    private String buildVideoUploadUrl(String uploadDomain, String uploadToken) {
        // With domain D and token T this gives "D/api/video/v1/upload?version=V1&uploadToken=T";
        // the host comes from the token response, not from the app's own address.
        return uploadDomain + "/api/video/v1/upload?version=V1&uploadToken=" + uploadToken;
    }

    private String getBaseUrl() {
        // Registration calls use globalAddress, while the upload and token requests use
        // globalAddressCopy.
        return ReaderApplication.getInstance().globalAddress;
    }

    @Override
    public void destroy() {
        release();
    }

    public void release() {
        if (uploadCall != null && !uploadCall.isCanceled()) {
            uploadCall.cancel();
        }
        // Dropping the view and the listener makes the null checks in every callback skip all
        // later results.
        if (view != null) {
            view = null;
        }
        if (uploadListener != null) {
            uploadListener = null;
        }
    }
}
