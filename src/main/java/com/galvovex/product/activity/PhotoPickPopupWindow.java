/*
 * Shows a popup with two image buttons, one to take a photo and one to pick a photo, both sending
 * clicks to one listener from the caller. The constructor inflates the layout, grays both icons
 * when asked, sets the width to 90% of the given value and gives the window a fully transparent
 * background. A touch listener on the content view closes the popup when a finger lifts above the
 * inner layout.
 */
package com.galvovex.product.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvovex.product.R;
import com.galvovex.product.util.DrawableUtil;

public class PhotoPickPopupWindow extends PopupWindow  {

	private ImageView pickPhotoView;
	private ImageView takePhotoView;
	private View contentView;
	private boolean grayIcons = false;

	/**
	 * delta is a width in pixels, and the popup takes 90% of it, so 1080 gives (int) 972.0 = 972.
	 * When hasLoginFlag is true, both icons get the gray color filter and the flag is stored in
	 * grayIcons.
	 */
	public PhotoPickPopupWindow(Activity context, int delta, View.OnClickListener listener, boolean hasLoginFlag) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.modify_userinfo_alert_dialog, null);
		this.takePhotoView = (ImageView) contentView.findViewById(R.id.modify_userinfo_take_photo);
		this.pickPhotoView = (ImageView) contentView.findViewById(R.id.modify_userinfo_pick_photo);
		if(hasLoginFlag){
			takePhotoView.setColorFilter(DrawableUtil.getGrayColorFilter());
			pickPhotoView.setColorFilter(DrawableUtil.getGrayColorFilter());
		}
		pickPhotoView.setOnClickListener(listener);
		takePhotoView.setOnClickListener(listener);
		//设置PhotoPickPopupWindow的View
		this.setContentView(contentView);
		//设置PhotoPickPopupWindow弹出窗体的宽
		this.setWidth((int) (delta * 0.9));
		//设置PhotoPickPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置PhotoPickPopupWindow弹出窗体可点击
		this.setFocusable(true);
		//设置PhotoPickPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置PhotoPickPopupWindow弹出窗体的背景
		dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.grayIcons = hasLoginFlag;
		 
		 //contentView触屏监听
		 contentView.setOnTouchListener(new View.OnTouchListener() {
			 
		     @Override
		     public boolean onTouch(View v, MotionEvent event) {
		    	// This is the inner layout's top edge within its parent. An ACTION_UP whose y is
		    	// smaller than it closes the popup, and any other release leaves it open.
		    	int height = contentView.findViewById(R.id.modify_userinfo_pop_layout).getTop();
		        int y=(int) event.getY();
		        if(event.getAction()==MotionEvent.ACTION_UP){
		            if(y<height){
		            	dismiss();
		            }
		        }
		        // Returning true consumes every touch on contentView, including touches that do
		        // not close the popup.
		        return true;
		     }
		 });
	}

}
