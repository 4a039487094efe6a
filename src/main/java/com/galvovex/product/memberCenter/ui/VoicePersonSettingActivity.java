/*
 * Shows the announcer voices in voiceNames as a list and lets the user pick one, storing the
 * chosen index under "voice_announcer" in the "readerMsg" preferences. initViews reads the stored
 * index into selectedIndex before attaching the adapter, so the first bind already marks the right
 * row. Each row's button click writes its position back to selectedIndex and to preferences, then
 * redraws every row. VoiceSettingActivity reads the same key to show the chosen name.
 */
package com.galvovex.product.memberCenter.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;

public class VoicePersonSettingActivity extends BaseActivity {
	/**
	 * Display labels, indexed by the stored "voice_announcer" value; their order fixes which index
	 * means which voice.
	 */
	public static final String[] voiceNames= new String[] {
            "优美女音普通话","浑厚男音普通话"}; 
	@Bind(R.id.recyclerview)
	RecyclerView mRecyclerView;
	protected SharedPreferences prefs;
	/**
	 * Index of the row shown as checked; starts from preferences and changes on each row click.
	 */
	private int selectedIndex;

	@Override
	protected void initViews() {
		 prefs= getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);
		 // Defaults to 0, the first voice, when nothing has been saved. The value is later used as
		 // an index into voiceNames, so it has to stay within 0..voiceNames.length-1.
		 selectedIndex = prefs.getInt("voice_announcer", 0);
		 
		 mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		 // The field is set before setAdapter because each row's click handler calls
		 // notifyDataSetChanged through this same field.
		 adapter=new VoicePersonSettingActivity.VoicePersonAdapter();
		 mRecyclerView.setAdapter(adapter);  
	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voiceperson_setting;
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

	private VoicePersonSettingActivity.VoicePersonAdapter adapter;
	class VoicePersonAdapter  extends  RecyclerView.Adapter{
		private LayoutInflater inflater;
		
		public VoicePersonAdapter(){
			inflater = LayoutInflater.from(context);

		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemView((VoicePersonViewHolder)holder,position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		public VoicePersonViewHolder createItemHolder(ViewGroup parent ,int viewType){
			View view = inflater.inflate(R.layout.voice_item, null, false);
			VoicePersonSettingActivity.VoicePersonAdapter.VoicePersonViewHolder holder = new  VoicePersonSettingActivity.VoicePersonAdapter.VoicePersonViewHolder(view);

			return holder;
		}
		public void bindItemView(VoicePersonSettingActivity.VoicePersonAdapter.VoicePersonViewHolder holder, final int position){			
			holder.titleView.setText(voiceNames[position]);
			// Both branches are needed: RecyclerView reuses holders, so a holder that once showed
			// the check must be hidden again when bound to another row.
			if (position==selectedIndex)
				holder.checkedView.setVisibility(View.VISIBLE);
			else
				holder.checkedView.setVisibility(View.GONE);
			// position is captured as final at bind time; clicking row 1 sets selectedIndex to 1
			// and saves 1.
			holder.settingButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedIndex = position;
					// commit() writes synchronously, so the value is on disk before the list is
					// redrawn or the screen is left.
					prefs.edit().putInt("voice_announcer", selectedIndex).commit();
					// Rebinding all rows moves the check mark: the old row hides it and the
					// clicked row shows it.
					adapter.notifyDataSetChanged();

				}
			});
			
		}
		
	    @Override
		public int getItemCount() {
			// One row per entry in voiceNames, so two rows.
			return voiceNames.length;
		}
	
	    /**
	     * Looks up the title, check mark and click target of a voice_item row once, so binding
	     * does not search the view tree again.
	     */
	    class VoicePersonViewHolder extends RecyclerView.ViewHolder {
			TextView titleView;
		    ImageView checkedView;
		    View settingButton;
		    public VoicePersonViewHolder(View itemView) {
				super(itemView);
			    titleView= (TextView) itemView.findViewById(R.id.voice_title1);
			    checkedView = (ImageView) itemView.findViewById(R.id.checked1);
			    settingButton = itemView.findViewById(R.id.btn_setting_voice1);
			}

		}
	    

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
		return "播报员设置";
	}


}
