/*
 * Backs a list of audio entries, each a map whose "title" key gives the row text. The adapter
 * keeps one selected position and a playing flag. setPlayState changes both and redraws the list.
 * getView styles the selected row with the theme color and a play or pause icon, and gives every
 * other row a gray disabled icon.
 */
package com.galvovex.product.newsdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioListAdapter extends BaseAdapter {

	private Context context;
	private boolean isPlaying = false;
	private int selectedPosition = 0;
	/**
	 * Fallback tint, used when the application or its uiConfig is absent; otherwise the
	 * constructor replaces it with the configured theme color.
	 */
	private String themeColor = "#D24844";

	private ArrayList<HashMap<String, String>> items = null;

	public AudioListAdapter(Context context, ArrayList<HashMap<String, String>> items, int selectedPosition, boolean isPlaying) {
		this.items = items;
		this.context = context;
		this.selectedPosition = selectedPosition;
		this.isPlaying = isPlaying;

        ReaderApplication application = ReaderApplication.getInstance();
        if(application != null && application.uiConfig != null) {
            themeColor = application.uiConfig.getThemeColor();
        }
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void setPlayState(int selectedPosition, boolean isPlaying) {
		this.selectedPosition = selectedPosition;
		this.isPlaying = isPlaying;
		// notifyDataSetChanged makes the list call getView again, so the old selected row loses
		// its highlight and the new one gains it.
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (items == null || position >= items.size()) {
			return null;
		}
		HashMap<String, String> itemData = items.get(position);
		ViewHolder holder = null;
		
		// Rows are recycled: a new row stores its ViewHolder as the view tag, and a reused
		// convertView hands that holder back, so the view lookups run only once per row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_audio_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			String item_title = MapUtils.getString(itemData, "title");
			
			holder.tv_item_title.setText(item_title);

			// Example: with selectedPosition 2 and isPlaying true, row 2 gets a theme-colored
			// title and the play drawable tinted with the theme color, while rows 0, 1 and 3 get
			// text_color_333 titles and the disabled drawable tinted #7E7E7E.
			if(position == selectedPosition) {
				holder.tv_item_title.setTextColor(Color.parseColor(themeColor));
			} else {
				holder.tv_item_title.setTextColor(context.getResources().getColor(R.color.text_color_333));
			}

			if(position == selectedPosition) {
				if(isPlaying) {
					holder.img_item_play.setImageResource(R.drawable.icon_audio_list_play);
				} else {
					holder.img_item_play.setImageResource(R.drawable.icon_audio_list_pause);
				}
				holder.img_item_play.setColorFilter(Color.parseColor(themeColor));
			} else {
				holder.img_item_play.setImageResource(R.drawable.icon_audio_list_pause_unable);
				holder.img_item_play.setColorFilter(Color.parseColor("#7E7E7E"));
			}


		} catch (Exception e) {
		}

		
		return convertView;
	}

	static class ViewHolder {
		@Bind(R.id.tv_audio_item_title)
		TextView tv_item_title;

		@Bind(R.id.img_audio_item_play)
		ImageView img_item_play;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}



}
