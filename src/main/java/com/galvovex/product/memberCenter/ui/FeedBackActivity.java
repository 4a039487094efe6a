/*
 * Runs a feedback form: the user types text, can attach up to nine pictures through the album,
 * camera or preview-and-delete screens, then presses submit. onClick rejects repeat taps and
 * missing network, and recordBrowseDuration reads the form and account and hands the picked paths
 * to a BaoliaoPresenter. The presenter calls back through the SearchView methods, and showHistory
 * builds the final post body that postFeedback sends. committing, submitting and the submit view's
 * clickable state form the shared busy state, which the success, error and net-error callbacks
 * reset. In imagePaths, the entry "camera_default" marks the trailing add button while fewer than
 * nine items exist.
 */
package com.galvovex.product.memberCenter.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.BaoliaoBean;
import com.galvovex.product.home.view.SearchView;
import com.galvovex.product.memberCenter.presenter.BaoliaoPresenter;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.product.util.multiplechoicealbun.adapter.ImageGridAdapter;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapDecoder;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapSaver;
import com.galvovex.product.widget.MyGridView;
import com.galvovex.product.widget.TypefaceEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意见反馈页面
 */

public class FeedBackActivity extends BaseActivity implements SearchView{

	/**
	 * Set to "picture" or "video" once media has been picked and null before. It is read when the
	 * preview screen opens so that screen knows which list to show.
	 */
	private String mediaType;

	/**
	 * Created anew on each valid submit; onDestroy detaches it only if one was made.
	 */
	private BaoliaoPresenter feedBackPresenter;
	/**
	 * Built lazily by showProgressDialog and reset to null on dismiss, so the next show builds a
	 * fresh dialog.
	 */
	private MaterialDialog progressDialog;

	@Bind(R.id.feedback_view)
	LinearLayout feedback_view;
	@Bind(R.id.edt_feedback_content)
	TypefaceEditText edtFeedbackContent;
	@Bind(R.id.tv_feedback_wordnum)
	TextView tvFeedbackWordnum;
	// 图片、视频的矩阵gridView
	@Bind(R.id.feedback_grideview_images)
	MyGridView grideviewImages;
	@Bind(R.id.title_submit)
	TextView btnFeedbackCommit;
	@Bind(R.id.tv_home_title)
	TextView tv_home_title;
	@Bind(R.id.feedback_phone_email)
	TextView phoneAndEmail;

	/**
	 * Stays empty for guests; it is filled from the account on submit and passed to the presenter.
	 */
	private String token = "";
	//是否正在提交
	private boolean submitting = false;

	// 拍照相关
	private Uri cameraImageUri;

	// 在矩阵上用以GridView展示的集合
	private ArrayList<String> imagePaths = new ArrayList<String>();
	// 用来存放视频的缩略图
	private ArrayList<String> videoThumbnails = new ArrayList<String>();
	// 用来存放视频或图片的文件名
	private ArrayList<String> fileNames = new ArrayList<String>();

	// 展示在矩阵图中的适配器
	private ImageGridAdapter imageAdapter;
	//重复点击状态
	private boolean committing = false;

	/**
	 * Last list returned by the album screen. Its paths replace imagePaths rather than being
	 * appended.
	 */
	private ArrayList<String> selectedData = new ArrayList<String>();

	/**
	 * content and contactInfo are captured in recordBrowseDuration and read later by showHistory,
	 * so the post carries the text as it was when submit was pressed.
	 */
	private String content;
	private String contactInfo;
	private String otherUserId;
	/**
	 * Cleared and refilled in showHistory from the presenter's list before each post.
	 */
	private ArrayList<String> uploadFiles =  new ArrayList<>();
	private String userId;
	private String userName;

	@Override
	protected int getLayoutId() {
		return R.layout.feedback_activity;
	}

	@Override
	protected void initViews() {
		btnFeedbackCommit.setVisibility(View.VISIBLE);
		btnFeedbackCommit.setText("发送");
		// Colours the submit text with themeColor and styles the input for the night and gray
		// modes, all read from base class fields.
		applyCommitStyle();
	}

	private void applyCommitStyle() {
		btnFeedbackCommit.setTextColor(Color.parseColor(themeColor));
		EditTextStyler.applyStyle(edtFeedbackContent, nightMode, grayMode);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected String getTitleText() {
		return "意见反馈";
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected void initEvents() {
		// On a fresh screen imagePaths is empty, so the add-button marker becomes the grid's only
		// item.
		if (imagePaths.size() < 9) {
			imagePaths.add("camera_default");
		}
		imageAdapter = new ImageGridAdapter(context, imagePaths);
		grideviewImages.setAdapter(imageAdapter);

		grideviewImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击末尾的相机按钮时弹出选择窗口，否则进入预览删除页面
				if (imagePaths.get(position).contains("default")
						&& position == (imagePaths.size() - 1) && imagePaths.size() - 1 != 9) {
					// Reached only when the tapped item is the trailing marker. For example, with
					// three pictures plus the marker, tapping index 3 opens the popup, while
					// tapping 0 to 2 opens the preview.
					new SelectImagesPopupWindow(context).setOutsideTouchable(true);
				} else {
					// The preview returns through request code 300 with the position to remove.
					// For video, the path is taken from videoThumbnails at the same index, so the
					// two lists must line up.
					Intent intent = new Intent(context, ImageDelActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("mediaType", mediaType);
					if ("picture".equals(mediaType)) {
						intent.putExtra("path", imagePaths.get(position));
					} else if ("video".equals(mediaType)) {
						intent.putExtra("path", videoThumbnails.get(position));
					}
					startActivityForResult(intent, 300);
				}
			}

		});

		// 为edtFeedbackContent设置文本与监听
		edtFeedbackContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts characters. Past 1000 the counter only turns red; submission is not
				// limited here.
				String word = "" + s.length();
				tvFeedbackWordnum.setText(word);
				if (s.length() > 1000) {
					tvFeedbackWordnum.setTextColor(Color.parseColor("#ff0000"));
				} else {
					tvFeedbackWordnum.setTextColor(Color.parseColor("#999999"));
				}

			}
		});

	}

	@OnClick({R.id.title_submit})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_submit:
				// Rejects a second submit while the first is in progress. The flag is cleared by
				// isContentValid on empty text and by the success, error and net-error callbacks.
				if (committing) {
					ToastUtil.showShort(context, "正在提交,请稍候");
					return;
				}
				if (!NetworkUtils.isNetworkAvailable(this)) {
						ToastUtil.showShort(context, "网络不可用，请链接网络!");
						return;
				}
				// The busy state is set before any work starts, so further taps do nothing until a
				// callback releases it.
				committing = true;
				btnFeedbackCommit.setClickable(false);
				recordBrowseDuration();
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the form and the signed-in account, then starts the upload. A guest is sent as userId
	 * "0" with an empty name, and the token is left unchanged.
	 */
	private void recordBrowseDuration(){
		content = edtFeedbackContent.getText().toString().trim();
		contactInfo = phoneAndEmail.getText().toString().trim();
		if (account != null) {
			userId = account.getMember().getUid();
			userName = account.getMember().getNickname();
			token = account.getData().getToken();
		}else{
			userId = "0";
			userName = "";
		}
		// The presenter uploads the picked pictures; their urls and the final post come back through
		// showHistory.
		if (isContentValid()) {
			this.hideKeyboard(edtFeedbackContent);
			// Marker entries are stripped so only real file paths become BaoliaoBean urls; with no
			// pictures the list is empty.
			ArrayList<BaoliaoBean> files = new ArrayList<BaoliaoBean>();
			for (String path : removeDefaultItems(imagePaths)) {
				BaoliaoBean bean = new BaoliaoBean();
				bean.setUrl(path);
				files.add(bean);
			}
			feedBackPresenter = new BaoliaoPresenter(this);
			// These params carry only siteID, content, phone and user fields; the full post body
			// is built later in showHistory.
			feedBackPresenter.submit(buildSubmitParams(), files,null, readApp.mediaUploadKey, token, mediaType);
		}
	}

	private HashMap buildSubmitParams() {
		HashMap params = new HashMap();
		params.put("siteID", String.valueOf(ReaderApplication.siteId));
		params.put("content", content);
		params.put("phone", "");
		params.put("userID", userId);
		params.put("userName", userName);
		return params;
	}

	@SuppressLint("NewApi")
	private void showProgressDialog(String message) {
		// A dialog is built only when none exists, so a new message is ignored while one is held.
		// Night mode swaps in dark content and background colours.
		if (progressDialog == null) {
			if (nightMode) {
				progressDialog = new MaterialDialog.Builder(context)
						.content(message)
						.contentColor(getResources().getColor(R.color.night_999999))
						.backgroundColor(getResources().getColor(R.color.night_262626))
						.cancelable(false)
						.progress(true, 0)
						.show();
			} else {
				progressDialog = new MaterialDialog.Builder(context)
						.content(message)
						.cancelable(false)
						.progress(true, 0)
						.show();
			}
		}
		if (progressDialog != null) {
			// Tints the spinner with the app's theme colour on every call. setProgressTintList
			// needs API 21, hence the NewApi suppression.
			progressDialog.getProgressBar().setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.uiConfig.getThemeColor())));
		}
	}

	private void dismissProgressDialog() {
		// The reference is cleared only when the dialog was showing; a dialog that is no longer
		// showing is kept and reused by the next show.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void hideKeyboard(View view) {
		final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private String getSubmitUrl() {
		// Appends "feed" directly to the base address, so the base must end with its own
		// separator.
		return readApp.globalAddressCopy + "feed";
	}

	private void postFeedback(String url, HashMap bodyHashMaps, ArrayList<String> uploadFiles) {
		// Sends the body fields and the uploaded file list in one post with files.
		NetworkClient.getInstance().postWithFiles(url, bodyHashMaps, uploadFiles, new EpaperCallback<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String content) {
				// Both success and error release the busy state so the form can be sent again.
				submitting = false;
				committing = false;
				btnFeedbackCommit.setClickable(true);
				LogUtil.log(activityName + "-postSubmitFeedback-onSuccess-" + content);
				// Only a reply of exactly "true" closes the screen. Any other success text leaves
				// the form open with the flags reset.
				if(content != null && content.equals("true")){
					ToastUtil.showShort(context, getResources().getString(R.string.ask_submint_success));
					finish();
				}
			}

			@Override
			public void onError(String ex) {
				ToastUtil.showShort(context, "提交失败，请稍后重试");
				LogUtil.log(activityName + "-postSubmitFeedback-onFail-" + ex);
				submitting = false;
				committing = false;
				btnFeedbackCommit.setClickable(true);
			}
		});
	}

	/**
	 * 检查内容是否为空，若空者提示
	 */
	private boolean isContentValid() {
		// Blank means empty or whitespace only, and content is already trimmed. On failure it
		// releases the busy state that onClick set, because no callback will follow.
		if (StringUtils.isBlank(content)) {
			Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_LONG).show();
			committing = false;
			btnFeedbackCommit.setClickable(true);
			return false;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// While the final post is in flight the up button is held with a toast. Otherwise the
			// screen closes whether or not text was typed.
			if (submitting) {
				ToastUtil.showShort(context,"正在提交，请稍后");
			} else {
				if (!edtFeedbackContent.getText().toString().equals("")) {
					finish();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Same rule as the up button: back is refused only while submitting is true.
		if (submitting) {
			ToastUtil.showShort(context,"正在提交，请稍后");
		} else {
			if (!edtFeedbackContent.getText().toString().equals("")) {
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK skip every case but still reach the notifyDataSetChanged at
		// the end.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					// Request 100 is the camera. Its image at cameraImageUri is decoded at 400 by
					// 400 and saved under a time-based name.
					mediaType = "picture";
					String sdStatus = Environment.getExternalStorageState();
					// Without mounted external storage the photo is dropped and the method returns
					// before the final refresh.
					if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
						return;

					String savedPath = BitmapSaver.saveBitmap(BitmapDecoder.decodeUri(context,
							cameraImageUri, 400, 400),
							System.currentTimeMillis() + ".jpg");

					// 先移除预览末尾的相机按钮
					for (int i = 0; i < imagePaths.size(); i++) {
						// Each marker found removes the last element. With the marker last, [a, b,
						// marker] becomes [a, b] before the new photo is added.
						if (imagePaths.get(i).contains("camera_default")) {
							imagePaths.remove(imagePaths.size() - 1);
						}
					}
					// 添加获取到的图片
					imagePaths.add(savedPath);
					fileNames.add("CameraName.jpg");
					// The marker is re-added only below nine entries: after the ninth picture the
					// size is 9 and no add button remains.
					if (imagePaths.size() < 9) {
						imagePaths.add("camera_default");// 添加完图片后，再加入相机按钮
						fileNames.add("camera_default");// 添加完图片后，再加入相机按钮
					}

					imageAdapter = new ImageGridAdapter(context, imagePaths,
							videoThumbnails);
					grideviewImages.setAdapter(imageAdapter);
					break;
				case 200:
					Bundle bundle200 = data.getExtras();
					// Request 200 is the album, which returns mediaType and dataList, plus
					// videoThumbnails for video.
					mediaType = bundle200.getString("mediaType");
					if ("picture".equals(mediaType)) {
						selectedData = (ArrayList) bundle200.getSerializable("dataList");
						if (selectedData != null) {
							// The album was opened with the current picks, so dataList is the full
							// new set and the grid is rebuilt from it.
							imagePaths.clear();// 添加之前清除imagePaths集合
							// 将选择的图片预览出来
							for (int i = 0; i < selectedData.size(); i++) {
								String path = selectedData.get(i);
								imagePaths.add(path);
								fileNames.add(new File(path).getName());
							}
							if (imagePaths.size() < 9) {// 如果添加完图片后不足9张，添加相机按钮
								imagePaths.add("camera_default");
								fileNames.add("camera_default");
							}
							imageAdapter = new ImageGridAdapter(context, imagePaths);
							grideviewImages.setAdapter(imageAdapter);
						}
					} else if ("video".equals(mediaType)) {
						videoThumbnails = (ArrayList) bundle200
								.getSerializable("videoThumbnails");
						selectedData = (ArrayList) bundle200
								.getSerializable("dataList");
						if (selectedData != null) {
							imagePaths.clear();// 添加之前清除imagePaths集合
							// 将选择的视频预览出来
							for (int i = 0; i < selectedData.size(); i++) {
								String path = selectedData.get(i);
								imagePaths.add(path);
								fileNames.add(new File(path).getName());
							}
							// For video, both imagePaths and videoThumbnails get a trailing marker
							// so that each grid position has a matching thumbnail entry.
							if (imagePaths.size() < 9
									&& !imagePaths.contains("camera_default")) {// 如果添加完图片后不足9张，添加相机按钮
								imagePaths.add(imagePaths.size(),
										"camera_default");
							}
							if (videoThumbnails.size() < 9
                                    && !videoThumbnails.contains("camera_default")) {// 如果添加完图片后不足9张，添加相机按钮
								videoThumbnails.add(videoThumbnails.size(),
										"camera_default");
							}
							imageAdapter = new ImageGridAdapter(context, imagePaths,
									videoThumbnails);
							grideviewImages.setAdapter(imageAdapter);
						}
					}
					break;
				// 删除图片
				case 300:
					// Request 300 is the preview screen, which returns the position to delete and
					// its media type.
					int position = data.getIntExtra("position", -1);
					String mediaType = data.getStringExtra("mediaType");
					if (mediaType.equals("picture")) {
						// A picture is removed by index and the marker restored if it was missing.
						// For example, nine pictures minus one gives eight plus the marker.
						imagePaths.remove(position);
						if (imagePaths.size() < 9
								&& !imagePaths.contains("camera_default")) {
							imagePaths.add(imagePaths.size(), "camera_default");
						}
					} else if (mediaType.equals("video")) {
						// A video is a single item, so deleting it resets the grid to just the
						// marker.
						imagePaths.clear();
						imagePaths.add("camera_default");
					}
					imageAdapter = new ImageGridAdapter(context, imagePaths);
					grideviewImages.setAdapter(imageAdapter);
					break;
			}
		}
		// Runs for every result, cancelled ones included.
		imageAdapter.notifyDataSetChanged();
	}

	//显示加载状态
	@Override
	public void showLoading(){
		// Called by the presenter while it works; the message is fixed and ignored if a dialog
		// already exists.
		showProgressDialog("正在提交，请稍候...");
	}

	//取消显示加载状态
	@Override
	public void hideLoading(){
		dismissProgressDialog();
	}

	//显示错误提示
	@Override
	public void showError(String msg){
	}

	//显示服务器连接异常提示
	@Override
	public void showException(String msg){
	}

	//显示网络连接异常提示
	@Override
	public void showNetError(){
		// Releases the same busy state as postFeedback's onError, so a new submit is possible.
		submitting = false;
		committing = false;
		btnFeedbackCommit.setClickable(true);
		ToastUtil.showShort(this,"提交失败,请重试！");
	}

	//显示返回的意见信息
	@Override
	@SuppressLint("WrongConstant")
	public void showSuggestion(String suggestion){
		// Any non-blank reply shows the thanks toast. Only "true" closes the screen, after 1.5
		// seconds so the toast can be read.
		submitting = false;
		committing = false;
		btnFeedbackCommit.setClickable(true);
		if (!StringUtils.isBlank(suggestion)) {
			// 1000 is passed where a Toast length constant is expected, hence the WrongConstant
			// suppression.
			Toast.makeText(this, "意见已收到，感谢您的投递。", 1000).show();
			if(suggestion!=null && suggestion.equals("true")){
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1500);
			}
		}
	}
	@Override
	public void showHistory(ArrayList<String> uploadFiles) {
		//先发布信息到服务器
		this.uploadFiles.clear();
		// The presenter calls this with the urls of the uploaded pictures. It builds the full post
		// body from the fields captured at submit time and sends it.
		HashMap bodyHashMaps = new HashMap();
		bodyHashMaps.put("siteID", String.valueOf(ReaderApplication.siteId));
		bodyHashMaps.put("rootID", "0");
		bodyHashMaps.put("content", content );
		bodyHashMaps.put("userID", userId );
		bodyHashMaps.put("userName", userName );
		bodyHashMaps.put("userOtherID", otherUserId);
		bodyHashMaps.put("longitude", ""+readApp.locationHelper.getLongitude());
		bodyHashMaps.put("latitude", ""+readApp.locationHelper.getLatitude());
		bodyHashMaps.put("location", ""+readApp.locationHelper.getLocationName() );
		// Contact text is sent as phone or email depending on which pattern it matches. Text
		// matching neither puts neither key in the body.
		if (!StringUtils.isBlank(contactInfo)) {
			if (AppUtils.isPhoneNumber(contactInfo)) {
				bodyHashMaps.put("phone", contactInfo);
				bodyHashMaps.put("email", "");
			} else if(AppUtils.isEmail(contactInfo)) {
				bodyHashMaps.put("phone", "");
				bodyHashMaps.put("email", contactInfo);
			}
		} else {
			bodyHashMaps.put("phone", "");
			bodyHashMaps.put("email", "");
		}

		//添加消息的配图
		if(uploadFiles != null && uploadFiles.size() > 0 ){
			this.uploadFiles.addAll(uploadFiles);
		}
		// submitting becomes true only here, so back navigation is blocked during the final post
		// but not during the presenter's upload.
		submitting = true;
		postFeedback(getSubmitUrl(), bodyHashMaps,this.uploadFiles);
	}


	@Override
	public void showSearchResult(String result){
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the presenter so later callbacks do not reach this activity, then dismisses any
		// dialog still showing.
		if (feedBackPresenter != null) {
			feedBackPresenter.detachView();
		}
		dismissProgressDialog();
	}

	@Override
	protected boolean shouldShowBackButton() {
		return true;
	}

	/**
	 * 图片选取的弹窗
	 */
	public class SelectImagesPopupWindow extends PopupWindow {
		/**
		 * 构造方法
		 */
		public SelectImagesPopupWindow(final Context context) {
			// The popup fills the screen and shows itself from this constructor, anchored at the
			// bottom of feedback_view, so creating one is enough to display it.
			View view = View.inflate(context,
					R.layout.see_select_images_popupwindow, null);
			LinearLayout ll_pop = (LinearLayout) view
					.findViewById(R.id.see_select_images_popupwindow_ll);
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(feedback_view, Gravity.BOTTOM, 0, 0);
			this.update();

			Button btn_chooimg = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_1);
			Button btn_choovideo = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_2);
			Button btn_camera = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_3);
			Button btn_cancel = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_4);
			Button btn_dimiss = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_5);

			//如果当前已选择了图片，那么选择视频的按钮就被隐藏
			if (mediaType != null && !mediaType.equals("")
					&& "picture".equals(mediaType) && imagePaths.size() > 1) {
				btn_choovideo.setVisibility(View.GONE);
			}
			//隐藏选择视频的按钮
			btn_choovideo.setVisibility(View.GONE);

			// 照片和视频，二选一
			// 选择图片，最多9张
			btn_chooimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the current real paths, without the marker, as dataList. The album's
					// answer returns as request 200.
					Intent intent200 = new Intent(context, AlbumActivity.class);
					Bundle bundle200 = new Bundle();
					bundle200.putStringArrayList("dataList", removeDefaultItems(imagePaths));
					bundle200.putString("activityType", "BaoLiaoActivity");
					bundle200.putString("whoCalled",
							"picture");
					intent200.putExtras(bundle200);
					startActivityForResult(intent200, 200);
					dismiss();
				}
			});

			// 选择视频，只能选择一个
			btn_choovideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imagePaths.size() > 0) {
						Intent intent200 = new Intent(context, AlbumActivity.class);
						Bundle bundle200 = new Bundle();
						bundle200.putString("activityType", "BaoLiaoActivity");
						bundle200.putString("whoCalled", "video");
						intent200.putExtras(bundle200);
						startActivityForResult(intent200, 200);
						dismiss();
					}
				}
			});

			// 拍照的事件，获取照片并添加至集合
			btn_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The photo is written to a fixed temp.jpg under external storage. An old file
					// is deleted first, a missing directory is created, and the uri is kept for
					// the request 100 result.
					Intent intent100 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/readerapp/images/temp.jpg");
					if (!file.exists()) {
						file.getParentFile().mkdirs();
					} else if (file.exists()) {
						file.delete();
					}
					cameraImageUri = Uri.fromFile(file);
					intent100.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					startActivityForResult(intent100, 100);
					dismiss();
				}
			});
			// 取消 dismiss掉popupwindow
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btn_dimiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Returns a new list without entries containing "default" and leaves the input untouched. For
	 * example, [a.jpg, camera_default] gives [a.jpg].
	 */
	private ArrayList<String> removeDefaultItems(ArrayList<String> paths) {
		ArrayList<String> temp = new ArrayList<String>();
		for (String path:paths) {
			if (!path.contains("default")) {
				temp.add(path);
			}
		}
		return temp;
	}
}
