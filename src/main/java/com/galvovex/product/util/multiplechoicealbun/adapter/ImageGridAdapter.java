package com.galvovex.product.util.multiplechoicealbun.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.SelfadaptionImageView;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> items;
	/**
	 * Optional: only the three-argument constructor sets it, and while it is null every cell comes
	 * from items.
	 */
	private ArrayList<String> selectedItems;

	public ImageGridAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}
	public ImageGridAdapter(Context context, ArrayList<String> items, ArrayList<String> selectedItems) {
		this.context = context;
		this.items = items;
		this.selectedItems = selectedItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.item_grid_select_img, null);
			holder = new ViewHolder();
			holder.image = (SelfadaptionImageView) convertView.findViewById(R.id.row_gridview_imageview);
            holder.image.setRatio(1.0f);
            holder.videoIcon=(ImageView)convertView.findViewById(R.id.row_video);
			holder.closeButton = (ImageView) convertView.findViewById(R.id.pic_item_close);
			holder.titleView = (TextView) convertView.findViewById(R.id.row_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The size check guards get(position), because selectedItems may be shorter than items;
		// positions past its end fall back to items.
		if(selectedItems!=null&&selectedItems.size()>0&&selectedItems.size()>position){
			if(selectedItems.get(position).contains("default")){
				holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
				holder.videoIcon.setVisibility(View.INVISIBLE);
				holder.closeButton.setVisibility(View.INVISIBLE);
			}else{

				if (TextUtils.isEmpty(Uri.parse(selectedItems.get(position)).getScheme())) {

					Glide.with(context).load("file://" +selectedItems.get(position))
							.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid)
							.into(holder.image);

				} else {

					Glide.with(context).load(selectedItems.get(position))
							.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid)
							.into(holder.image);
				}
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.closeButton.setVisibility(View.VISIBLE);
			}
			holder.closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both lists are trimmed at the same position so they stay aligned. In this
					// branch the placeholder is appended only once items is empty.
					items.remove(position);
					selectedItems.remove(position);
					if(items.size()<1&&!items.contains("camera_default")){
						items.add(items.size(), "camera_default");
					}
					notifyDataSetChanged();
				}
			});
		}else{
			// The test is contains, not equals, so any path with "default" anywhere in it is drawn
			// as the add-picture cell.
			if(items.get(position).contains("default")){
				holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
				holder.videoIcon.setVisibility(View.INVISIBLE);
				holder.closeButton.setVisibility(View.INVISIBLE);
			}else if(position<items.size()){
				holder.closeButton.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(Uri.parse(items.get(position)).getScheme())) {

					Glide.with(context).load("file://" +items.get(position))
							.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid)
							.into(holder.image);

				} else {

					Glide.with(context).load(items.get(position))
							.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_grid)
							.into(holder.image);
				}

				//1 是灰色模式
				if (ReaderApplication.getInstance().specialConfig.getTurnGray() == 1) {
					holder.image.setColorFilter(DrawableUtil.grayColorFilter());
				}

				holder.closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						items.remove(position);
						// This keeps at most one placeholder, and only while there are fewer than
						// nine entries. Example: with nine photos, removing one leaves size 8 and
						// no placeholder, so camera_default is appended and the grid shows eight
						// photos plus the add cell.
						if(items.size()<9&&!items.contains("camera_default")){
							items.add(items.size(), "camera_default");
						}
						notifyDataSetChanged();
					}
				});
			}
		}
		// Runs for every cell after both branches, placeholders included, whenever the gray mode
		// value is 1.
		if (ReaderApplication.getInstance().specialConfig.getTurnGray() == 1) {
			holder.image.setColorFilter(DrawableUtil.grayColorFilter());
		}

        return convertView;
	}

	static class ViewHolder{
		SelfadaptionImageView image;
		ImageView videoIcon;
		ImageView closeButton;
		TextView titleView;
	}
}
