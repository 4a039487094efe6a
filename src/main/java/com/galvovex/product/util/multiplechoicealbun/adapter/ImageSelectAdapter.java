/*
 * Shows a checkable grid of images to pick from. Each cell's checkbox stores its position as a tag
 * and sends clicks to the adapter itself. The adapter forwards them to the single listener when no
 * imagePaths list was given, or to the multi listener when one was, passing the matching entry
 * from both lists. Checked state is not stored in the adapter; it is recomputed on every bind from
 * selectedImages, which callers replace through setSelectedImages.
 */
package com.galvovex.product.util.multiplechoicealbun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private ArrayList<String> images;
	private ArrayList<String> selectedImages;
	/**
	 * Parallel to images by index. When it is non-empty, its entry is what the cell displays and
	 * what the multi listener receives as the upload path.
	 */
	private ArrayList<String> imagePaths;
	private CheckListener singleListener;
	private MultiCheckListener multiListener;

	public ImageSelectAdapter(Context context, ArrayList<String> images,
			ArrayList<String> selectedImages) {
		this.context = context;
		this.images = images;
		this.selectedImages = selectedImages;
	}

	public void setSelectedImages(ArrayList<String> selectedImages){
		this.selectedImages = selectedImages;
		notifyDataSetChanged();
	}

	public ImageSelectAdapter(Context context, ArrayList<String> images, ArrayList<String> imagePaths, String mediaType,
			ArrayList<String> selectedImages) {
		this.context = context;
		this.images = images;
		this.imagePaths = imagePaths;
		this.selectedImages = selectedImages;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int arg0) {
		return images.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_imageview, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.image_view);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_pic_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions past the end of images render as the add-photo cell instead of throwing.
		final String imagePath =  (images != null && images.size() > position) ? images.get(position) : "camera_default";

		if (imagePath.contains("default")) {
			holder.image.setImageResource(R.drawable.addphoto_button_pressed);
		} else
		if(imagePaths != null && imagePaths.size() > 0){

			// Only the displayed image comes from imagePaths; the checked state below still
			// matches on the images entry.
			Glide.with(context).load("file://" + imagePaths.get(position)).crossFade().into(holder.image);

		}
		else {

			Glide.with(context).load("file://" + imagePath).crossFade().into(holder.image);
		}

		// The tag is set again on each bind because a recycled view still carries the position
		// from its previous bind.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(this);

		if(selectedImages != null && selectedImages.size() > 0){
			// Membership is exact string equality against the images entry, so the same file
			// written in a different form does not show as checked.
			if (isSelected(imagePath)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}else{
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

	private boolean isSelected(String url) {
		if(selectedImages != null){
			for (int i = 0; i < selectedImages.size(); i++) {
				String s = selectedImages.get(i);
				if (s.equals(url)) {
					return true;
				}
			}
		}
		
		return false;
	}
	@Override
	public void onClick(View arg0) {
		if(arg0 instanceof CheckBox){
			CheckBox cb = (CheckBox) arg0;
			int index = (Integer) cb.getTag();
			if(images != null && singleListener != null && index < images.size() && imagePaths == null){
				singleListener.onCheckChanged(cb, index, images.get(index), cb.isChecked());
			}
			if(images != null && multiListener != null && index < images.size() && imagePaths != null && index < imagePaths.size()){
				multiListener.onMultiCheckChanged(cb, index, images.get(index), cb.isChecked(), imagePaths.get(index));
			}
		}
	}
	
	public void setSingleListener(CheckListener checkListener){
		this.singleListener = checkListener;
	}

	public void setMultiListener(MultiCheckListener multiCheckListener){
		this.multiListener = multiCheckListener;
	}
	
	public interface CheckListener{
		public void onCheckChanged(CheckBox cb, int index, String path, boolean isChecked);
	}

	public interface MultiCheckListener{
		public void onMultiCheckChanged(CheckBox cb, int index, String selectPath, boolean isChecked, String uploadPath);
	}
	
	private class ViewHolder{
		public ImageView image;
		public CheckBox checkBox;
	}
}
