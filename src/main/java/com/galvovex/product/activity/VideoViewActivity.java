/*
 * Plays a video from the url extra in a VideoView driven by a VideoMediaController, looping once
 * it is prepared. initData parses the url into video, and initViews reads that field, so it needs
 * initData to have run first. When the player is prepared, playback starts and the loading layout
 * is hidden. Playback is paused in onPause and stopped in onDestroy.
 */
package com.galvovex.product.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.view.VideoMediaController;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class VideoViewActivity extends BaseActivity {

	private VideoMediaController mediaController;
	@Bind(R.id.show_video_view)
	VideoView showVideoView;
	@Bind(R.id.layout_loading_video)
	LinearLayout layoutLoadingVideo;
	@Bind(R.id.content_init_progressbar)
	MaterialProgressBar content_init_progressbar;
	private Uri video;// 视频文件Uri

	@Override
	protected int getLayoutId() {
		return R.layout.video_view_activity;
	}

	@Override
	protected boolean shouldShowBackButton() {
		return false;
	}

	@Override
	protected String getTitleText() {
		return "视频播放";
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initData(Bundle bundle) {
		// The url extra is parsed with no check. The resulting video is what initViews later hands
		// to the VideoView.
		String videoUrl = bundle.getString("url");// 获取传递过来的视频链接字符串
		video = Uri.parse(videoUrl);// 将视频链接字符串实例化
	}

	@Override
	protected void initViews() {
		// This TextView serves only as the controller's anchor and is not added to any layout in
		// this class.
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.color.white);
		textView.setText("video");
		textView.setTextColor(getResources().getColor(R.color.gray));
		textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// 实例化mediaController，mediaController看作是一个控制模版对象
		mediaController = new VideoMediaController(this);
		// 将控制对象显示的所在的View对象
		mediaController.setAnchorView(textView);
		// 设置视频地址
		showVideoView.setVideoURI(video);
		// 将控制对象添加到VideoView中
		showVideoView.setMediaController(mediaController);
		// 设置控制对象拥有控制VideoView的能力
		mediaController.setMediaPlayer(showVideoView);
		// 设置VideoView获取焦点
		showVideoView.requestFocus();
		// 设置VideoView的OnPrepared事件监听器
		showVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only once the player is prepared. Looping keeps it repeating,
				// and the loading layout is hidden from this point.
				mp.start();// 开始播放视频
				mp.setLooping(true);// 循环播放设置
				layoutLoadingVideo.setVisibility(View.GONE);// 准备好后隐藏加载提示
			}
		});

		markBrowseStart();

	}

	private void markBrowseStart() {
		// Tints the loading progress bar with themeColor. That field is not declared here, so it
		// comes from a superclass.
		content_init_progressbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LogUtil.debug("触摸屏幕");
		}
		// Only logs the first touch. Returning false leaves every touch event unhandled by this
		// activity.
		return false;
	}

	@Override
	public void onPause() {
		LogUtil.info("onPause");
		showVideoView.pause();// 退出时保持暂停状态
		super.onPause();
	}

	@Override
	public void onDestroy() {
		LogUtil.info("onDestroy");
		super.onDestroy();
		// Playback is stopped after super.onDestroy.
		showVideoView.stopPlayback();// 停止播放
		showVideoView.destroyDrawingCache();// 销毁
	}

}
