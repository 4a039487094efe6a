/*
 * Edits the voice settings held in the "readerMsg" preferences: it shows the current announcer
 * name and three seek bars for speech rate, tone and volume. Each seek callback writes the moved
 * bar's progress to its key straight away, so no save step exists. The announcer button opens
 * VoicePersonSettingActivity with request code 10000; when that screen returns, the name is read
 * again from preferences rather than from the result Intent.
 */
package com.galvovex.product.memberCenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class VoiceSettingActivity extends BaseActivity {
	@Bind(R.id.seekBar_tone)
	IndicatorSeekBar seekBarTone;
	@Bind(R.id.seekBar_speechrate)
	IndicatorSeekBar seekBarSpeechrate;
	@Bind(R.id.seekBar_volume)
	IndicatorSeekBar seekBarVolume;
	@Bind(R.id.voice)
	TextView voice;
	protected SharedPreferences prefs;

	@OnClick({R.id.btn_setting_voice})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btn_setting_voice:
			Intent intent = new Intent(this, VoicePersonSettingActivity.class);
			// The request code must match the check in onActivityResult, or the shown announcer
			// name will not be refreshed.
			startActivityForResult(intent, 10000);
			break;

		}
	}
	@Override
	protected void initViews() {
		 prefs= getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);
		 int announcerIndex = prefs.getInt("voice_announcer", 0);
		 // All three sliders default to 50 when no value has been saved.
		 int speechrate = prefs.getInt("voice_speechrate", 50);
		 int tone = prefs.getInt("voice_tone", 50);
		 int volume = prefs.getInt("voice_volume", 50);
		 voice.setText(VoicePersonSettingActivity.voiceNames[announcerIndex]);
		 // One listener serves all three bars; it tells them apart by view id.
		 VoiceSeekListener voiceSeekListener = new VoiceSeekListener();
		 // Progress is restored before the listener is attached, so restoring saved values does
		 // not write them back.
		 seekBarSpeechrate.setProgress(speechrate);
		 seekBarTone.setProgress(tone);
		 seekBarVolume.setProgress(volume);
		 seekBarSpeechrate.setOnSeekChangeListener(voiceSeekListener);
		 seekBarTone.setOnSeekChangeListener(voiceSeekListener);
		 seekBarVolume.setOnSeekChangeListener(voiceSeekListener);
	}
	/**
	 * Maps each seek bar id to its preference key and saves the new progress.
	 */
	class VoiceSeekListener implements OnSeekChangeListener{

		@Override
		public void onSeeking(SeekParams seekParams) {
			// onSeeking fires while the thumb moves, so values are committed on every change, not
			// only when the drag ends.
			IndicatorSeekBar seekBar = seekParams.seekBar;
			int progress = seekParams.progress;
			SharedPreferences.Editor editor = prefs.edit();
			
			switch (seekBar.getId()) {
			case R.id.seekBar_speechrate:
				editor.putInt("voice_speechrate", progress);
				break;
			case R.id.seekBar_tone:
				editor.putInt("voice_tone", progress);
				break;
			case R.id.seekBar_volume:
				editor.putInt("voice_volume", progress);
				break;
			}
			// Runs for every id; for an id not listed above the editor holds no changes.
			editor.commit();
			
		}

		@Override
		public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
			
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked; the choice is already in preferences, so resultCode
		// and data are not needed, and the name is refreshed even after a back press.
		if (requestCode == 10000) {
			int announcerIndex = prefs.getInt("voice_announcer", 0);
			voice.setText(VoicePersonSettingActivity.voiceNames[announcerIndex]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_voicesetting;
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}


	@Override
	public boolean onSwipeRight(float x, float y) {
		return false;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected boolean shouldShowBackButton() {
		return true;
	}

	@Override
	protected String getTitleText() {
		return "语音播报设置";
	}


}
