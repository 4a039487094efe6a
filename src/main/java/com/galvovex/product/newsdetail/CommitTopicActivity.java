/*
 * Runs the screen where a signed-in user writes a topic's text, attaches pictures and a video, and
 * submits them through TopicSubmitPresenter, either as a new topic or as an edit of a TopicInBean
 * passed in. mediaList is the shared state: every picker, camera, delete and submit path edits it
 * and then resyncs MediaGridAdapter. Each edit follows the same order: remove the trailing add
 * placeholder, change entries, then append the placeholder again. Submission checks login and
 * text, may first shrink a large video on a worker thread, then copies mediaList into uploadList
 * for the presenter, whose results come back through the TextListView callbacks.
 */
package com.galvovex.product.newsdetail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.adapter.MediaGridAdapter;
import com.galvovex.product.askgov.bean.AskGovGrideBean;
import com.galvovex.product.askgov.bean.DeleteEvent;
import com.galvovex.product.askgov.ui.ActionPopupWindow;
import com.galvovex.product.askgov.ui.MediaTypePopupWindow;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.home.view.ItemMoveListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.presenter.TopicSubmitPresenter;
import com.galvovex.product.newsdetail.view.TextListView;
import com.galvovex.product.util.CacheDirUtils;
import com.galvovex.product.util.CacheFileUtils;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.NavigationBarUtils;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.SoftInputHelper;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapDecoder;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapSaver;
import com.galvovex.product.view.LoadingDialog;
import com.galvovex.product.widget.MyGridView;
import com.galvovex.product.widget.TypefaceEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CommitTopicActivity extends BaseActivity implements ItemMoveListener,TextListView {

    @Bind(R.id.title_bar_layout)
    RelativeLayout toolbarLayout;
    @Bind(R.id.tv_living_title)
    TextView toolbarTV;
    @Bind(R.id.ll_actionBar)
    View ll_actionBar;

    @Bind(R.id.living_back)
    ImageView backView;

    @Bind(R.id.title_submit)
    TextView title_submit;

    @Bind(R.id.et_baoliao_content)
    TypefaceEditText etBaoliaoContent;

    @Bind(R.id.grideview_images_topic)
    MyGridView grideviewImagesBl;


    @Bind(R.id.tv_feedback_wordnum)
    TextView tvFeedbackWordnum;

    /**
     * Wraps the content editor so validateAndSubmit can hide the keyboard; it is created in
     * initEvents and is null until then.
     */
    private SoftInputHelper textEditHelper;

    private int screenWidth;
    /**
     * photoPath and photoUri are set by openCamera and read back when the camera returns with
     * request code 100; the path feeds the EXIF rotation and the URI feeds decoding.
     */
    private String photoPath;

    private Uri photoUri;
    /**
     * Entries use type 0 for pictures, 1 for videos and 2 for the add placeholder, which
     * recordBrowseDuration keeps last while fewer than nine entries exist; its items are the same
     * objects later handed to the presenter.
     */
    public ArrayList<AskGovGrideBean> mediaList = new ArrayList<>();//展示的照片列表
    /**
     * Refilled from mediaList on each submitTopic call; it holds the same item objects, so path
     * rewrites in markBrowseStart also show up in mediaList.
     */
    public ArrayList<AskGovGrideBean> uploadList = new ArrayList<>();
    private MediaGridAdapter mediaAdapter;
    private boolean hasPendingChange = false;

    private String mediaType = "";

    String extraInfo = "";

    private Dialog loadingDialog;
    private TextView tipsText;
    private MaterialProgressBar progressBar;

    private String content;
    View rootLayout;
    /**
     * Character cap enforced by the text watcher in initEvents.
     */
    private int maxTextLength = 10000;

    private TopicSubmitPresenter presenter = null;
    /**
     * fileID from the launch bundle, sent as the submit's fileID only when no topic is being
     * edited.
     */
    private int fileId = 0;
    private int articleType = 0;
    //编辑模式 实体
    private TopicInBean topic = null;
    /**
     * Set true only in initData when the bundle carries a topic; initViews and initEvents branch
     * on it.
     */
    private Boolean isEditMode = false;
    private int auditType = 0; //审核类型 0前置审核 1后置审核
    private boolean turnGray = false;


    @Override
    public void showLoading() {

    }

    /**
     * dismissLoadingDialog nulls the dialog, so the next showLoadingDialog call builds and shows a
     * new one.
     */
    @Override
    public void hideLoading() {
       dismissLoadingDialog();
    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showError(String error) {
        dismissLoadingDialog();
    }

    @Override
    public void showException(String error) {
        dismissLoadingDialog();
    }

    /**
     * Videos already attached to an edited topic; handed to the presenter with each submit and
     * cleared when a video is deleted, a new one is picked, or a DeleteEvent arrives.
     */
    private ArrayList<TopicInBean.TopicVideo> videoList = new ArrayList<>();

    /**
     * Treats only the exact success string as success: it clears CacheFileUtils' cache and toasts
     * a wait-for-review message when auditType is 0 (pre-review) or a plain success message
     * otherwise, then closes the screen. Any other text, null included, toasts a failure and the
     * screen stays.
     */
    @Override
    public void showText(String result) {
        DebugLog.log(activityName, activityName + "-submitBaoliaoResilt-" + result);
        dismissLoadingDialog();
        if (result!=null && result.equals("提交成功！")) {
            CacheFileUtils.clearCache();
            if(auditType == 0) {
                ToastUtil.showShort(context, "您的话题已提交，请等待审核！");
            }else {
                ToastUtil.showShort(context, "已提交成功！");
            }
            finish();
        } else {
            ToastUtil.showShort(context, "提交失败");
        }
        // Runs on both outcomes: appends the "camera_default" marker to the thumbnails list while
        // it holds fewer than nine entries and has no marker yet.
        if (thumbnails.size() < 9 && !thumbnails.contains("camera_default")) {
            thumbnails.add(thumbnails.size(), "camera_default");
        }
    }

    /**
     * Token-failure path: shows the given error text, or a default relogin message when it is
     * blank, then opens NewLoginActivity without finishing this screen.
     */
    @Override
    public void showError3(String error) {
        dismissLoadingDialog();
        if (!StringUtils.isBlank(error)) {
            Toast.makeText(context, "" + error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "token失效，请重新登录!", Toast.LENGTH_LONG).show();
        }
        //token失效
        startActivity(new Intent(context, NewLoginActivity.class));
        if (thumbnails.size() < 9 && !thumbnails.contains("camera_default")) {
            thumbnails.add(thumbnails.size(), "camera_default");
        }
    }

    @Override
    public void showTextList(ArrayList<String> dataList) {

    }

    /**
     * Requested together, with request code 1, whenever any permission check in pickMedia or
     * openCamera fails; the picker or camera is not opened on that tap.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private String userId = "0";
    private String uid = "0";
    private String nickname = "";
    private String token = "";
    private long lastUpdateTime = 0;
    private String draftTag = "";
    private JSONObject videoJson;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_topic;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Registers for EventBus (paired with the unregister in onDestroy), keeps the keyboard hidden
     * on entry and sets up the title bar.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootLayout = findViewById(R.id.layout_topic_commit);

        toolbarTV.setText("提交话题内容");
        toolbarTV.setTextColor(getResources().getColor(R.color.text_color_333));


        if (ll_actionBar != null) {
            ll_actionBar.setVisibility(View.GONE);
        }

        title_submit.setText("提交");
        title_submit.setTextSize(15);

        // Color.parseColor throws on a malformed value, so the configured theme color must be a
        // valid color string such as "#FF3300".
        if (null != readApp.uiConfig && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
            title_submit.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
        }

        //回退按钮
        backView.setImageResource(R.drawable.new_title_imagebtn_back);

        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_submit.setVisibility(View.VISIBLE);

        if(isEditMode){
            toolbarTV.setText("修改话题内容");
        }

        // turnGray is true only when the special config flag equals 1; EditTextStyler gets it
        // together with nightMode.
        turnGray = ReaderApplication.getInstance().specialConfig.getTurnGray() == 1;
        EditTextStyler.apply(etBaoliaoContent,nightMode, turnGray);
    }

    /**
     * Fills mediaList from the edited topic, builds the presenter and adapter, and wires the grid
     * taps, the submit button and the text limit. The placeholder is appended before the adapter
     * is created, so the grid opens with an add tile.
     */
    @Override
    protected void initEvents() {
        if(isEditMode) {
            etBaoliaoContent.setText(topic.getContent());
            etBaoliaoContent.setSelection(topic.getContent().length());


            // Each existing image URL becomes a type-0 picture item whose name is the text after
            // the last slash; for example ".../a/b/pic.jpg" gives "pic.jpg". The trailing true is
            // passed only for these edit-mode items.
            if(topic!=null&&topic.getImgUrl()!=null&&topic.getImgUrl().size()>0) {
                for (String s : topic.getImgUrl()) {
                    mediaList.add(new AskGovGrideBean(s, s.substring(s.lastIndexOf("/") + 1), "picture", 0, true));
                }
            }
            if(topic!=null&&topic.getVideos()!=null&&topic.getVideos().size()>0){
                videoList.clear();
                videoList.addAll(topic.getVideos());
                for( TopicInBean.TopicVideo video : topic.getVideos()){
                    // Videos become type-1 items with the app URL as path and the thumbnail URL as
                    // both preview and name source; videoList keeps the originals for the
                    // presenter.
                    mediaList.add(new AskGovGrideBean(video.getUrlApp(), video.getPicUrl(),  video.getPicUrl().substring(video.getPicUrl().lastIndexOf("/") + 1), "video", 1, true));
                }
            }

        }
        // This activity is passed both as the context and as the TextListView that receives
        // results.
        presenter = new TopicSubmitPresenter(this, this);


        textEditHelper = SoftInputHelper.forView(etBaoliaoContent);

        // Appends the add placeholder while fewer than nine entries exist; for example, an edit
        // with 3 images and 1 video gets a fifth entry as the add tile.
        recordBrowseDuration();
        mediaAdapter = new MediaGridAdapter(context, mediaList);
        grideviewImagesBl.setAdapter(mediaAdapter);

        // A tap on the placeholder opens the source popup. A tap on a real entry opens
        // ImageDelActivity with request code 300, whose result removes the entry by path in
        // onActivityResult.
        grideviewImagesBl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String url = mediaList.get(position).getUrl();
                mediaType = mediaList.get(position).getMediaType();
                // The add tile must contain "default", be the last entry and not sit at index 9.
                // With 4 media plus the tile (size 5), tapping position 4 opens the popup.
                if (url.contains("default") && position == mediaList.size() - 1 && mediaList.size() - 1 != 9) {
                    showMediaSourcePopup();

                } else {
                    Intent intentImg = new Intent(context, ImageDelActivity.class);
                    intentImg.putExtra("position", position);
                    intentImg.putExtra("mediaType", mediaType);
                    LogUtil.debug("AAA----deleteiamgepath:" + mediaList.get(position).getUrl());
                    if ("picture".equals(mediaType)) {
                        // The position extra is overwritten with the index inside the picture-only
                        // list. For [pic A, pic B, video, tile], tapping pic B sends 1;
                        // indexOfPath gives -1 if the URL is not in that list.
                        ArrayList<String> imgUrlList = getPictureUrls();//获取列表
                        intentImg.putExtra("imagelist", imgUrlList);
                        int index = indexOfPath(imgUrlList, mediaList.get(position).getUrl());
                        intentImg.putExtra("position", index);
                        intentImg.putExtra("path", mediaList.get(position).getUrl());
                    } else {
                        // For a video, the viewer gets the grid position, the thumbnail as path
                        // and the video URL as videoPath; case 300 later matches the deletion
                        // against that videoPath.
                        if ("video".equals(mediaType)) {
                            intentImg.putExtra("position", position);
                            intentImg.putExtra("path", mediaList.get(position).getVideoThumbnail());
                            intentImg.putExtra("videoPath", mediaList.get(position).getUrl());
                        }
                    }
                    startActivityForResult(intentImg, 300);
                }
            }
        });

        // The network check comes first, so an offline tap only toasts; validateAndSubmit does
        // everything else.
        title_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.showShort(context, "网络不可用，请连接网络!");
                    return;
                }
                validateAndSubmit();
            }
        });

        //监听输入字数
        etBaoliaoContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Truncates over-long input. If a paste brings the text to 10005 characters, the first
            // 10000 are kept and the cursor returns to its old end, or to 10000 if that is past
            // the new end. setText re-enters this watcher, but the shortened text no longer
            // exceeds the limit, so it stops there.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = etBaoliaoContent.getText();
                int len = editable.length();
                if (len > maxTextLength) {
                    ToastUtil.showShort(context, "字数已到达限制");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxTextLength);
                    etBaoliaoContent.setText(newStr);
                    editable = etBaoliaoContent.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            // Shows the current length as the word count after every change, including the
            // truncation above.
            @Override
            public void afterTextChanged(Editable s) {
                tvFeedbackWordnum.setText(etBaoliaoContent.getText().length() + "");
                tvFeedbackWordnum.setTextColor(Color.parseColor("#999999"));
            }
        });

    }

    /**
     * Reads fileID, auditType and articleType from the given bundle. articleType arrives as a
     * string and is parsed only when non-empty, so a non-numeric value throws
     * NumberFormatException. A serialized topic under "data" switches on edit mode, and its own
     * audit type replaces the bundle's.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        fileId = savedInstanceState.getInt("fileID", 0);
        auditType = savedInstanceState.getInt("auditType", 0);
        if (!TextUtils.isEmpty(savedInstanceState.getString("articleType", ""))) {
            articleType = Integer.parseInt(savedInstanceState.getString("articleType"));
        }
        topic = (TopicInBean) savedInstanceState.getSerializable("data");
        if(topic!=null){
            isEditMode = true;
            auditType = topic.getAuditType();
        }
    }


    /**
     * 照片/视频选择
     *
     * @param mediaType
     */
    private void pickMedia(String mediaType) {

        // The READ_EXTERNAL_STORAGE check gates the picker; when it fails, PERMISSIONS is
        // requested and the user must tap again. Pictures and videos both go to AlbumActivity with
        // request code 200, told which kind by whoCalled.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //这里android 6.0以上的动态权限适配  请求获取手机相册权限
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            return;
        } else {
            try {
                if (mediaType.equals("picture")) {
                    Intent i = new Intent(this, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", getLocalPictureUrls());
                    bundle.putString("activityType", "CommitTopicActivity");
                    bundle.putString("whoCalled", "picture");
                    // The album receives the local pictures already chosen, plus a cap of nine
                    // minus the isFormNet pictures, one fewer when a video is attached. For
                    // example, 3 such pictures give a max of 6, or 5 with a video.
                    if (mediaList != null && hasVideo(mediaList)) {
                        bundle.putInt("max", 8 - countNetPictures());
                    } else {
                        bundle.putInt("max", 9 - countNetPictures());
                    }
                    i.putExtras(bundle);
                    startActivityForResult(i, 200);
                } else if (mediaType.equals("video")) {//选择视频
                    Intent i = new Intent(this, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activityType", "CommitTopicActivity");
                    bundle.putString("whoCalled", "video");
                    i.putExtras(bundle);
                    startActivityForResult(i, 200);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen width is refreshed on every resume and used to size both popups.
        updateScreenWidth();
    }

    //事件接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeleteData(DeleteEvent dele) {
        //删除视频
        videoList.clear();
    }

    /**
     * Releases and drops the presenter, then unregisters from EventBus to pair with the register
     * in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void updateScreenWidth() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }


    /**
     * Shows two popups anchored at the bottom of the root layout, above the navigation bar:
     * ActionPopupWindow at 10dp and MediaTypePopupWindow at 60dp. Dismissing the second also
     * dismisses the first and restores full window alpha.
     */
    private void showMediaSourcePopup() {

        //从手机相册选取 的背景
        ActionPopupWindow actionPopup = new ActionPopupWindow(this, screenWidth);
        actionPopup.showAtLocation((View) rootLayout.findViewById(R.id.layout_topic_commit), Gravity.BOTTOM, 0, DensityUtil.dpToPx(context, 10) + NavigationBarUtils.getNavigationBarHeight(context));

        //选择进入 视频/照片选取 弹窗
        final MediaTypePopupWindow mediaTypePopup = new MediaTypePopupWindow(this, screenWidth);
        mediaTypePopup.setCancelableOnTouchOutside(true);

        // The video option is disabled while mediaList already holds a real video.
        if (hasVideo(mediaList)) {
            mediaTypePopup.setVideoEnabled(false);
        } else {
            mediaTypePopup.setVideoEnabled(true);
        }
        // Dims the activity to half alpha while the chooser is open; onDismiss sets it back to
        // 1.0.
        setWindowAlpha(0.5f);
        mediaTypePopup.showAtLocation((View) rootLayout.findViewById(R.id.layout_topic_commit), Gravity.BOTTOM, 0, DensityUtil.dpToPx(context, 60) + NavigationBarUtils.getNavigationBarHeight(context));
        mediaTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                if (actionPopup != null) {
                    actionPopup.dismiss();
                }
            }
        });
        // Type 0 opens the album for pictures, 1 the camera and 2 the album for videos; the
        // chooser is dismissed after each, and other values are ignored.
        mediaTypePopup.setOnMediaTypeSelectedListener(new MediaTypePopupWindow.OnMediaTypeSelectedListener() {
            @Override
            public void onMediaTypeSelected(int type) {
                switch (type) {
                    case 0:
                        pickMedia("picture");
                        mediaTypePopup.dismiss();
                        break;
                    case 1:
                        openCamera();
                        mediaTypePopup.dismiss();
                        break;
                    case 2:
                        pickMedia("video");
                        mediaTypePopup.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openCamera() {
        // Write storage, read storage and camera are checked in that order; the first failure
        // requests PERMISSIONS and returns without launching the camera.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //这里android 6.0以上的动态权限适配  请求获取手机相册权限
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            return;
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //这里android 6.0以上的动态权限适配  请求获取手机相册权限
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            return;
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //这里android 6.0以上的动态权限适配  请求获取手机相册权限
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            return;
        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //临时添加一个拍照所得图片的存储路径，拍照所得的高清图片会存到这里
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The capture always targets the same tmp.jpg under external storage: an existing
                // file is deleted first, otherwise its parent folders are created.
                photoPath = Environment.getExternalStorageDirectory() + "/readerapp/images/tmp.jpg";
                File photoFile = new File(photoPath);
                if (!photoFile.exists()) {
                    photoFile.getParentFile().mkdirs();
                } else {
                    if (photoFile.exists()) {
                        photoFile.delete();

                    }
                }
                // The FileProvider authority is the package name plus ".provider", which must
                // match a provider declared for the app or getUriForFile throws. The URI plus the
                // read and write grant flags let the camera app write the file, and request code
                // 100 routes the result.
                photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 压缩视频 视频太大的问题
     */
    public void compressVideo(AskGovGrideBean video) {
        // Without a cache directory, the video is submitted unchanged. Otherwise scale_video.mp4
        // is cleared and a worker thread processes the video; submission returns to the UI thread
        // either way.
        File dir = CacheDirUtils.getDir();
        if (dir == null) {
            //没sdcard获取不到内存
            submitTopic();
            return;
        }
        // submitTopic later calls showLoadingDialog again; because this dialog already exists,
        // that call only changes its text.
        showLoadingDialog("正在处理视频，请稍候...");
        final File outFile = new File(dir, "scale_video" + ".mp4");
        if (outFile.exists()) {
            outFile.delete();
        }
        final String outPath = outFile.getAbsolutePath();

        final String inputPath = video.getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;

                try {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(inputPath);
                    int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int bitrate = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    // Targets half of each source value: a 1920x1080 video at 8,000,000 bit/s
                    // gives 960x540 at 4,000,000. Integer division drops odd remainders, so a
                    // width of 1081 gives 540. Missing metadata makes parseInt throw, which lands
                    // in the catch below.
                    int disWidth = width / 2;
                    int disHeight = height / 2;
                    int disBitrate = bitrate / 2;
                    // The chained calls receive the input path, output path, halved width, halved
                    // height and halved bitrate; result becomes true only if the whole chain
                    // returns without throwing.
                    com.hw.videoprocessor.e.a(CommitTopicActivity.this.getApplicationContext())
                            .a(inputPath)
                            .b(outPath)
                            .a(disWidth)
                            .b(disHeight)
                            .c(disBitrate)
                            .a();
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the original video is submitted from the UI thread, and result
                    // stays false, so the success branch is skipped.
                    CommitTopicActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitTopic();
                        }
                    });
                }

                if (result) {
                    CommitTopicActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first type-1 entry is repointed to the processed file
                            // before submitting; markBrowseStart and buildVideoJson then read this
                            // new path.
                            for (AskGovGrideBean item : mediaList) {
                                if (item != null) {
                                    if (item.getType() == 1) {
                                        item.setUrl(outPath);
                                        break;
                                    }
                                }
                            }
                            submitTopic();
                        }
                    });
                }
            }
        }).start();
    }

    /*
      提交前检查
     */
    private void validateAndSubmit() {
        // A missing account or missing account data sends the user to login and stops. Otherwise
        // userId, uid, token and nickname are cached for buildSubmitParams, buildVideoJson and the
        // presenter.
        Account account = ReaderApplication.getInstance().getAccount();
        if (account == null || account.getData() == null) {
            startActivity(new Intent(context, NewLoginActivity.class));
            return;
        } else {
            userId = account.getData().getId();
            uid = account.getData().getUid();
            token = account.getData().getToken();
            nickname = account.getData().getNickname();
        }
        // The trimmed text is stored in the content field because buildSubmitParams reads it from
        // there; whitespace-only text is rejected.
        String content = etBaoliaoContent.getText().toString().trim();
        this.content = content;
        if (StringUtils.isBlank(content)) {
            ToastUtil.showShort(this, "话题内容不能为空!");
            return;
        }

        textEditHelper.hideKeyboard();
        LogUtil.debug("AAA-mDataListName-size-1:" + mediaList.size());

        if (!hasVideo(mediaList)) {
            submitTopic();
        } else {
            //视频过大时先压缩
            try {
                // Videos over 50 * 1024 * 1024 = 52,428,800 bytes are compressed first, so a
                // 60,000,000-byte file is compressed and a 40,000,000-byte one is not. A missing
                // file, a smaller file or any exception submits directly.
                AskGovGrideBean videoBean = findVideo(mediaList);
                File file = new File(videoBean.getUrl());
                if (file.exists() && file.length() > 50 * 1024 * 1024) {
                    compressVideo(videoBean);
                } else {
                    submitTopic();
                }
            } catch (Exception e) {
                submitTopic();
            }
        }
    }

    /**
     * For each upload item whose path or thumbnail contains Chinese characters, swaps in the copy
     * path from CacheFileUtils.copyToCache when that path is non-blank. The file name is reset to
     * the part after the last slash. A null or empty uploadList does nothing.
     */
    public void markBrowseStart() {
        //检查是否含有汉字
        if (uploadList == null || uploadList.size() == 0) {
            return;
        }
        for (AskGovGrideBean item : uploadList) {
            if (item != null) {

                if (!StringUtils.isBlank(item.getUrl())) {
                    if (CacheFileUtils.containsChinese(item.getUrl())) {
                        // Items are shared with mediaList, so the rewritten path is kept there
                        // too.
                        String newUrl = CacheFileUtils.copyToCache(item.getUrl());
                        if (!StringUtils.isBlank(newUrl)) {
                            item.setUrl(newUrl);
                            item.setFileName(newUrl.substring(newUrl.lastIndexOf("/") + 1));
                        }
                    }
                }
                if (!StringUtils.isBlank(item.getVideoThumbnail())) {
                    if (CacheFileUtils.containsChinese(item.getVideoThumbnail())) {
                        String newUrl = CacheFileUtils.copyToCache(item.getVideoThumbnail());
                        if (!StringUtils.isBlank(newUrl)) {
                            item.setVideoThumbnail(newUrl);
                        }

                    }
                }
            }
        }
    }

    /**
     * Order matters: uploadList is refilled from mediaList (placeholder included when present),
     * the dialog is shown, and paths are rewritten. Only then are the params and video JSON built
     * and handed to the presenter, along with the media upload key, token and videoList.
     */
    public void submitTopic() {
        uploadList.clear();
        uploadList.addAll(mediaList);
        showLoadingDialog("正在提交，请稍候...");
        markBrowseStart();
        presenter.submit(buildSubmitParams(), uploadList, buildVideoJson(), readApp.mediaUploadKey, token,videoList);
    }

    /**
     * Returns null when there is no real video; otherwise it builds a fresh JSON with ssoId parsed
     * from uid, site, name, source 9 and the file's name and length. A non-numeric uid throws at
     * the first put, and the empty object is still returned.
     */
    private JSONObject buildVideoJson() {
        AskGovGrideBean video = findVideo(mediaList);
        if (video == null) {
            return null;
        }
        try {
            videoJson = new JSONObject();
            videoJson.putOpt("ssoId", Integer.parseInt(uid));
            videoJson.putOpt("site", readApp.siteId);

            videoJson.putOpt("fileType", "video");
            videoJson.putOpt("name", nickname);
            videoJson.putOpt("source", 9);
            videoJson.putOpt("materialName", video.getFileName());

            // File.length() gives 0 when the path does not exist locally, such as a remote URL
            // from an edited topic.
            File file = new File(video.getUrl());
            videoJson.putOpt("materialLength", file.length());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoJson;
    }

    /**
     * Builds the form fields: id is added only when editing, and fileID is the topic's root ID
     * when a topic exists or the launch fileID otherwise. userName and phone come from loadAccount
     * when it returns an account.
     */
    private HashMap buildSubmitParams() {
        final Account account = loadAccount();
        HashMap params = new HashMap();
        //修改已提交的话题
        if(isEditMode && topic!=null){
            params.put("id", topic.getFileId());
        }
        params.put("siteID", readApp.siteId + "");
        params.put("content", content);
        params.put("userID", userId);
        if (topic!=null) {
            params.put("fileID", topic.getRootID() );
        }else{
            params.put("fileID", fileId );
        }
        if (account != null) {
            params.put("userName", account.getData().getNickname());
            params.put("phone", account.getData().getPhone());
        }

        return params;
    }

    /**
     * Sets the window's alpha and adds FLAG_DIM_BEHIND; context is cast to Activity, so it must be
     * one.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 处理回调结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled picker, camera or viewer leaves mediaList as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera result requires external storage to be mounted. The photo is read
                // through photoUri with 800 and 800 as the size arguments, turned upright when
                // EXIF reports a rotation, saved under a millisecond-timestamp name and announced
                // to the media scanner.
                case 100://拍照
                    mediaType = "picture";
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return;
                    }
                    Bitmap photoBmp = null;
                    String refreshPath;
                    photoBmp = BitmapDecoder.decode(this, photoUri, 800, 800);
                    int degree = ContentCache.readExifRotation(photoPath); //获取相片拍摄角度
                    // A degree of 0 keeps the decoded bitmap; 90, 180 or 270 makes a rotated copy
                    // first.
                    if (degree > 0) {

                        Bitmap newmap = ContentCache.rotateBitmap(degree, photoBmp);//把图片旋转为正的方向
                        refreshPath = BitmapSaver.saveBitmap(newmap, System.currentTimeMillis() + ".jpg");
                    } else {
                        refreshPath = BitmapSaver.saveBitmap(photoBmp, System.currentTimeMillis() + ".jpg");
                    }
                    Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intentBc.setData(Uri.fromFile(new File(refreshPath)));
                    sendBroadcast(intentBc);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了，
                    // 千万不要忘记了；

                    if (!StringUtils.isBlank(refreshPath)) {
                        // The placeholder is taken off before adding, so the new picture and any
                        // video land ahead of it; it is put back at the end if room remains.
                        removeCameraPlaceholder();
                        addImage(refreshPath);//添加新图片
                        recordBrowseDuration();
                    }
                    if (mediaAdapter != null) {
                        mediaAdapter.setIdList(mediaList);
                        mediaAdapter.notifyDataSetChanged();
                    } else {
                        mediaAdapter = new MediaGridAdapter(this, mediaList);
                    }
                    break;
                // The album returns mediaType and dataList. For pictures, refreshMediaList treats
                // dataList as the complete local selection, dropping local entries missing from
                // it.
                case 200://图片选择
                    Bundle b = data.getExtras(); //data为B中回传的Intent
                    mediaType = b.getString("mediaType");
                    if ("picture".equals(mediaType)) {
                        selectedPaths = (ArrayList) b.getSerializable("dataList");
                        //更新grideview数据
                        if (selectedPaths != null) {
                            removeCameraPlaceholder();
                            refreshMediaList(selectedPaths);
                            recordBrowseDuration();
                        }
                        if (mediaAdapter != null) {
                            mediaAdapter.setIdList(mediaList);
                        } else {
                            mediaAdapter = new MediaGridAdapter(this, mediaList);
                        }
                    } else {
                        // For videos, an edited topic's videoList is dropped and each returned
                        // path becomes a type-1 entry paired by index with videoThumbnails. A
                        // missing thumbnail becomes an empty string, and a null or empty list of
                        // either kind ends handling without touching the grid.
                        videoList.clear();
                        thumbnails = (ArrayList) b.getSerializable("videoThumbnails");
                        selectedPaths = (ArrayList) b.getSerializable("dataList");
                        if (thumbnails == null || thumbnails.size() == 0 || selectedPaths == null || selectedPaths.size() == 0) {
                            return;
                        }
                        //更新grideview数据
                        if (selectedPaths != null) {
                            removeCameraPlaceholder();
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                String thumbnail = "";
                                //拿出对应视频缩略图
                                if (thumbnails != null && i < thumbnails.size()) {
                                    thumbnail = thumbnails.get(i);
                                }
                                mediaList.add(new AskGovGrideBean(selectedPaths.get(i), thumbnail, new File(selectedPaths.get(i)).getName(), "video", 1));
                            }
                            recordBrowseDuration();
                        }
                        if (mediaAdapter != null) {
                            mediaAdapter.setIdList(mediaList);
                        } else {
                            mediaAdapter = new MediaGridAdapter(this, mediaList);
                        }
                    }
                    mediaAdapter.notifyDataSetChanged();
                    break;
                // The viewer reports what to delete by path: videoPath for videos (also clearing
                // videoList) or pictureUrl otherwise. Only the first entry whose URL equals it is
                // removed; no match leaves the list unchanged apart from the placeholder refresh.
                case 300://图片/视频删除回调
                    data.getIntExtra("position", -1);
                    //判断是图片和视频 两种情况
                    String deletePath = "";
                    if ("video".equals(data.getStringExtra("mediaType"))) {
                        deletePath = data.getStringExtra("videoPath");

                        //删除视频 只有一个视频
                        videoList.clear();


                    } else {
                        deletePath = data.getStringExtra("pictureUrl");
                    }

                    //立即更新
                    removeCameraPlaceholder();
                    for (AskGovGrideBean item : mediaList) {
                        if (item != null) {
                            if (item.getUrl().equals(deletePath)) {
                                mediaList.remove(item);
                                break;
                            }
                        }
                    }
                    recordBrowseDuration();
                    if (mediaAdapter != null) {
                        mediaAdapter.setIdList(mediaList);
                        mediaAdapter.notifyDataSetChanged();
                    } else {
                        mediaAdapter = new MediaGridAdapter(this, mediaList);
                    }
                    break;
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * thumbnails holds the video thumbnails from the last video pick, and showText and showError3
     * append the "camera_default" marker to it; selectedPaths holds the last returned paths.
     */
    private ArrayList<String> thumbnails = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * 删除添加图片按钮
     */
    public void removeCameraPlaceholder() {
        // Removes the type-2 placeholder (there is one), leaving the loop before its iterator sees the change.
        if (mediaList == null || mediaList != null && mediaList.size() <= 0) {
            return;
        } else {
            //单独 处理 相机占位
            for (AskGovGrideBean item : mediaList) {
                if (item != null) {
                    if (item.getType() == 2 && item.getUrl().contains("camera_default")) {
                        mediaList.remove(item);
                        break;
                    }
                }
            }
        }
    }

    //不足9个时在末尾补上添加按钮占位
    public void recordBrowseDuration() {

        // Nine is the grid size: 8 entries get the tile as a ninth, and 9 entries get none. Each
        // caller here either removes the old tile first or starts without one.
        if (mediaList != null && mediaList.size() < 9) {
            mediaList.add(new AskGovGrideBean("camera_default", "camera_default", "picture", 2));
        }
    }

    /**
     * Adds the picture as a type-0 item named after its file, then moves the first video to the
     * end so pictures stay ahead of it. The loop breaks right after the remove and add, before the
     * iterator advances again.
     */
    public List<AskGovGrideBean> addImage(String addedPath) {
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        //要根据type 区别对待 视频/图片 或者其他
        mediaList.add(new AskGovGrideBean(addedPath, new File(addedPath).getName(), "picture", 0));
        //des 适配 把视频 调换到最后
        for (AskGovGrideBean item : mediaList) {
            if (item != null) {
                if (item.getType() == 1) {
                    mediaList.remove(item);
                    mediaList.add(item);
                    break;
                }
            }
        }
        return mediaList;
    }

    /**
     * Keeps videos, isFormNet pictures and local pictures still in selectedPaths, then appends the
     * paths not yet present. For example, [net A, local B, local C, video V] with selection [B, D]
     * becomes [A, B, V, D], then [A, B, D, V] once the video is moved last. A null selection
     * clears everything.
     */
    public List<AskGovGrideBean> refreshMediaList(ArrayList<String> selectedPaths) {
        //判断同时是否在新的 里面再去判断是否需要再次 加入MediaList
        ArrayList<AskGovGrideBean> oldMediaList = new ArrayList<>();

        if (selectedPaths != null) {

            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i) != null) {

                    if (mediaList.get(i).getMediaType().equals("video")) {
                        oldMediaList.add(mediaList.get(i));
                    } else {
                        //所有的网络路径
                        if (!TextUtils.isEmpty(mediaList.get(i).getUrl()) && mediaList.get(i).isFormNet() == true) {
                            oldMediaList.add(mediaList.get(i));//网络链接 类型 一定保留
                        } else {
                            //本地路径
                            if (!TextUtils.isEmpty(mediaList.get(i).getUrl()) && selectedPaths.contains(mediaList.get(i).getUrl())) {
                                oldMediaList.add(mediaList.get(i));//如果原来的路径包含该图片不删除
                            }
                        }
                    }
                }
            }
        }
        //清空之前所有的值 网络路径保存
        mediaList.clear();
        mediaList.addAll(oldMediaList);
        if (selectedPaths != null) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                String path = selectedPaths.get(i);
                // containsImage matches by substring, so a path already contained in a longer URL
                // counts as present and is not added again.
                if (!containsImage(path)) {
                    AskGovGrideBean item = new AskGovGrideBean(path, new File(path).getName(), "picture", 0);
                    mediaList.add(item);
                }
            }
        }
        //更新之后 判断是否有视频 保证视频在最后面
        for (AskGovGrideBean item : mediaList) {
            if (item != null) {
                if (item.getType() == 1) {
                    mediaList.remove(item);
                    mediaList.add(item);
                    break;
                }
            }
        }
        return mediaList;
    }

    /**
     * 判断列表中是否已包含该路径
     *
     * @param compareToUrl
     * @return
     */
    public boolean containsImage(String compareToUrl) {
        // True when any entry's URL contains the given text; null or empty text gives false.
        if (!TextUtils.isEmpty(compareToUrl)) {
            for (int i = 0; i < mediaList.size(); i++) {
                AskGovGrideBean item = mediaList.get(i);
                if (item != null && !TextUtils.isEmpty(item.getUrl()) && item.getUrl().contains(compareToUrl)) {
                    return true;
                }
            }
        }
        return false;
    }


    //获取 mediaList 里面全部 图片地址String
    public ArrayList<String> getPictureUrls() {
        // Type-0 picture URLs in grid order, skipping videos and the placeholder; ImageDelActivity
        // indexes into this list.
        ArrayList<String> pictureUrls = new ArrayList<>();
        if (mediaList != null && mediaList.size() > 0) {
            for (AskGovGrideBean item : mediaList) {
                if (item != null &&
                        item.getType() == 0 && item.getMediaType().equals("picture")) {
                    pictureUrls.add(item.getUrl());
                }
            }
        }
        return pictureUrls;
    }

    //获取 mediaList 里面全部 需要额外新选择的图片地址String  （非网络地址）
    public ArrayList<String> getLocalPictureUrls() {
        // Same as getPictureUrls, but only for items whose isFormNet is false; these are the paths
        // handed back to the album as the current selection.
        ArrayList<String> pictureUrls = new ArrayList<>();
        if (mediaList != null && mediaList.size() > 0) {
            for (AskGovGrideBean item : mediaList) {
                if (item != null &&
                        item.getType() == 0 &&
                        item.getMediaType().equals("picture") &&
                        item.isFormNet() == false) {
                    pictureUrls.add(item.getUrl());
                }
            }
        }
        return pictureUrls;
    }

    //获取 mediaList 里面 网络的 图片的个数
    public int countNetPictures() {
        // Counts isFormNet pictures; pickMedia subtracts this count from the album cap.
        int count = 0;
        if (mediaList != null && mediaList.size() > 0) {
            for (AskGovGrideBean item : mediaList) {
                if (item != null &&
                        item.getType() == 0 &&
                        item.getMediaType().equals("picture") &&
                        item.isFormNet() == true) {
                    count++;
                }
            }
        }
        return count;
    }


    //路径查找缩略图集合的坐标Position
    public int indexOfPath(ArrayList<String> pathList, String deletePath) {
        // Returns the first index whose non-blank entry equals the path, or -1 when it is absent
        // or the list is null or empty.
        int index = -1;
        if (pathList != null && pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                String url = pathList.get(i);
                if (!StringUtils.isBlank(pathList.get(i)) && pathList.get(i).equals(deletePath)) {
                    index = i;
                    return index;
                }
            }
        }
        return index;
    }

    /**
     * A real video is a type-1 entry whose URL lacks "camera_default"; the placeholder has type 2,
     * so it never counts. findVideo applies the same test and returns the entry.
     */
    public boolean hasVideo(ArrayList<AskGovGrideBean> mediaList) {
        if (mediaList != null && mediaList.size() > 0) {
            for (AskGovGrideBean item : mediaList) {
                if (item != null && item.getType() == 1 && !item.getUrl().contains("camera_default")) {
                    return true;
                }
            }
        }
        return false;
    }

    public AskGovGrideBean findVideo(ArrayList<AskGovGrideBean> mediaList) {
        if (mediaList != null && mediaList.size() > 0) {
            for (AskGovGrideBean item : mediaList) {
                if (item != null && item.getType() == 1 && !item.getUrl().contains("camera_default")) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Values compared with onItemMoved's type argument.
     */
    private static final int TYPE_IS_IMAGE = 1000001;
    private static final int TYPE_IS_VIDEO = 1000002;

    //进度回调
    @Override
    public void onItemMoved(int type, int progress) {
        // A progress of -1 is ignored. For TYPE_IS_IMAGE the progress is stored on type-1 entries,
        // and for TYPE_IS_VIDEO on type-0 entries; any other type still refreshes the grid.
        if (null != mediaAdapter && mediaList != null && progress != -1) {
            if (type == TYPE_IS_IMAGE) {
                for (int i = 0; i < mediaList.size(); i++) {
                    //required to judgment NullPointerException
                    if (mediaList.get(i) != null && mediaList.get(i).getType() == 1) {
                        mediaList.get(i).setProgress(progress);
                    }
                }
                mediaAdapter.notifyDataSetChanged();
            } else if (type == TYPE_IS_VIDEO) {
                for (int i = 0; i < mediaList.size(); i++) {
                    //required to judgment NullPointerException
                    if (mediaList.get(i) != null && mediaList.get(i).getType() == 0) {
                        mediaList.get(i).setProgress(progress);
                    }
                }
            }
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is built, made non-cancelable and shown only when none exists. Later calls just
     * retint the bar and replace the message, so one dialog serves both video processing and
     * upload.
     */
    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            @SuppressLint("InflateParams")
            View dialogView = getLayoutInflater().inflate(R.layout.layout_commit_dialog, null);
            tipsText = (TextView) dialogView.findViewById(R.id.tv_commit_tips);
            progressBar = (MaterialProgressBar) dialogView.findViewById(R.id.progress_bar_comomit);
            loadingDialog = new LoadingDialog(this, dialogView, R.style.DialogTheme);//加入样式
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        if (progressBar != null && null != readApp.uiConfig && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
            // readApp.uiConfig is checked here the same way as in initViews.
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.uiConfig.getThemeColor())));

        }
        if (tipsText != null) {
            tipsText.setText(msg);
        }
    }

    /**
     * Nulling after dismiss lets showLoadingDialog build a new dialog next time; a dialog that
     * exists but is not showing is kept, and showLoadingDialog will not show it again.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
