/*
 * Shows a full-screen, three-page swipeable guide with a finish button that opens the home screen
 * and passes on any extras received by initData. A setting chooses between two modes. In mode 0
 * each page is an ImageView whose bitmap arrives through imageHandler, and tapping a page moves to
 * the next one. In any other mode the pages are blank ImageViews and activityImageView draws the
 * three drawables from the pager's position and offset. Both modes' page listeners share
 * currentPage and the button fade logic, so the button shows once the pager settles on the last
 * page.
 */
package com.galvovex.product.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.view.ActivityBackgroundImage;
import com.galvovex.product.view.BitmapData;
import com.galvovex.product.view.BitmapLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	public static String extraInfo = "";

	@Bind(R.id.pager)
	ViewPager viewPager ;
	
	@Bind(R.id.hint)
	TextView hint ;//指示页码
	
	@Bind(R.id.imgbutton_help_finish)
	Button button ;
	
	@Bind(R.id.activity_image)
	ActivityBackgroundImage activityImageView;
	
	private boolean hintShown = false ;
	private boolean flagUnused = false;

	private Bundle extras ;

	/**
	 * Holds one view per page, indexed by position; the adapter reads pages only from this list,
	 * so its size is the page count the pager sees.
	 */
	private List<View> 		pageViews ;

	
	private AlphaAnimation fadeAnimation ;//渐变动画
	/**
	 * Holds the last position reported by onPageScrolled and starts at -1 before any scroll; the
	 * idle check compares it with the last index.
	 */
	private int currentPage = -1;
	private int pageCount ;//总页数
	/**
	 * Page order and count come from this array; with three entries the last index is 2, which
	 * both scroll listeners treat as the final page.
	 */
	private int[] helpImageIds = new int[]{R.drawable.help1,R.drawable.help2,R.drawable.help3} ;
	/**
	 * A single drawable whose alpha changes while scrolling; it is assigned to the button again
	 * after each change.
	 */
	private Drawable buttonBackground;

	
	/**
	 * The same code is passed to BitmapLoader and checked in imageHandler, so only messages
	 * carrying it are treated as loaded bitmaps.
	 */
	private final int modeId = 1;
	Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==modeId){
				
				// The bundle must hold a BitmapData under "bitmap" that names both the target
				// ImageView and its bitmap. The handler was created with the activity on the main
				// thread, so the image is set there.
				BitmapData bd = (BitmapData)msg.getData().getParcelable("bitmap");
				bd.imageView.setImageBitmap(bd.bitmap);
			}
		}
	};

	@Override
	public boolean onSwipeRight(float pageX, float pageY) {
		return false;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected void initViews(){
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		

		// The list must exist before either page builder runs, because both append to it.
		pageViews =(List)new ArrayList<View>();
		fadeAnimation = new AlphaAnimation(0, 1);
		fadeAnimation.setDuration(3000);
		fadeAnimation.setFillAfter(true);

		// Mode 0 builds tappable pages whose bitmaps are set through imageHandler; any other value
		// builds blank pages and gives the drawables to the background view, which does the
		// drawing.
		if(UmessageActivity.settings.guideMode==0){
			initImagePages();
		}else{
			loadDrawables();
			// Relies on the drawables list that loadDrawables has just filled.
			activityImageView.setmDrawableLists(drawables);
		}
		buttonBackground = getResources().getDrawable(R.drawable.help_coming_border_bg);
		
		// The adapter is set after the page list is filled, since getCount reads pageViews.
		viewPager.setAdapter(new HelpPagerAdapter());

		// The listener must match the mode chosen above, because only ImagePageListener passes the
		// scroll position and offset to the background view.
		if(UmessageActivity.settings.guideMode==0){
			viewPager.setOnPageChangeListener(this);// 页面变化时的监听器
		}else{
			viewPager.setOnPageChangeListener(new ImagePageListener());// 页面变化时的监听器
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建Intent对象
				Intent intent = new Intent();
				intent.setClass(getApplication().getApplicationContext(),
						HomeActivity.class);
				// extras comes from initData and may be null; when present it is passed on, so the
				// home screen gets what this screen was started with.
				if (extras != null) {
					intent.putExtras(extras);
				}
				startActivity(intent);
				// Finishing removes the guide from the back stack, so Back from the home screen
				// does not return here.
				finish();
			}
		});
	}

	@Override
	protected void initEvents(){
		
	};

	@Override
	protected int getLayoutId() {
		return R.layout.help_main ;
	}

	@Override
	protected boolean shouldShowBackButton() {
		return false;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void initData(Bundle extras) {
		this.extras = extras;
	}
	
	@SuppressLint("InlinedApi")
	private void initImagePages(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		pageCount = helpImageIds.length ;
		for(int i = 0;i<pageCount;i++){
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The view travels with imageHandler and modeId, so its bitmap is set when the
			// matching message arrives rather than here.
			BitmapLoader.getInstance().load(this, imageHandler ,helpImageIds[i],modeId,imageView);
			// The tag holds the page index, which onClick reads back to find the next page.
			imageView.setTag(i);
			imageView.setOnClickListener(this);
			pageViews.add(imageView);
		}
	}
	
	
	private List<Drawable> drawables = new ArrayList<Drawable>();
	private void loadDrawables(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		pageCount = helpImageIds.length ;
		// These views carry no image and no click listener; in this mode they only give the pager
		// pages to swipe while activityImageView draws the pictures.
		for(int i = 0;i<pageCount;i++){
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(lp);
			pageViews.add(imageView);
		}
		
		// Indexes 0 to 2 each map to one fixed drawable, and an index past 2 adds nothing, so
		// drawables matches the array length only while it holds three ids.
		for(int i = 0;i<pageCount;i++){
			if(i==0){
				drawables.add(getResources().getDrawable(R.drawable.help1));
			}else if(i==1){
				drawables.add(getResources().getDrawable(R.drawable.help2));
			}else if(i==2){
				drawables.add(getResources().getDrawable(R.drawable.help3));
			}
		}
		
	}

	/**
	 * 跳到下一页
	 * @param curPageIndex 当前页索引
	 */
	private void goToNextPage(int curPageIndex){
		// A tap on the last page does nothing: index 2 gives 3, which is not below the length 3,
		// so the method returns. Index 0 moves the pager to 1.
		if(curPageIndex+1<0 || curPageIndex+1>=helpImageIds.length){
			return ;
		}
		int nextPageIndex = curPageIndex+1;
		
		viewPager.setCurrentItem(nextPageIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * ViewPager适配器
	 */
	private class HelpPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			// A null list reports zero pages.
			if(pageViews != null){
				return pageViews.size();
			}else{
				return 0 ;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view object itself, which is what instantiateItem
			// returns.
			return (view == object);
		}

		/**
		 * Detaches the view for that position while keeping it in pageViews, so it can be added
		 * again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			container.postInvalidate();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (pageViews != null && pageViews.size() > position) {
				if(pageViews.get(position) == null){
					return null;
				}
				((ViewPager) container).addView(pageViews.get(position), 0);
				return pageViews.get(position);
			}
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning no state means the adapter keeps nothing across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		// Visibility is decided only once scrolling stops, using currentPage from the last
		// onPageScrolled call: at index 2 the button shows, and anywhere else it is hidden.
		if(state == ViewPager.SCROLL_STATE_IDLE){//viewpager执行完动画
			if(currentPage == helpImageIds.length-1){
				button.setVisibility(View.VISIBLE);
			}else{
				button.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging from page index 1 toward 2, the offset sets the button's opacity. For
		// example, an offset of 0.5 gives alpha (int)(0.5*255) = 127 for both the background and
		// the white text, and the alpha nears 255 at the last page.
		if(position == 1){
			if(position>=0.5){
				button.setVisibility(View.VISIBLE);
			}
			int alpha = (int) ( positionOffset*255 );
			buttonBackground.setAlpha(alpha);
			button.setTextColor(Color.argb(alpha, 255, 255, 255));
			button.setBackgroundDrawable(buttonBackground);
		}
		// On the last page the button is forced visible and fully opaque.
		if(position == 2){
			button.setVisibility(View.VISIBLE);
			button.setAlpha(1.0f);
		}
		// The idle check in onPageScrollStateChanged reads this value.
		currentPage = position ;
	}

	@Override
	public void onPageSelected(int position) {
		// Shows a 1-based counter, so position 0 of three pages reads "1/3".
		hint.setText((position + 1) + "/" + pageCount);
	}

	@Override
	public void onClick(View v) {
		// Only mode-0 pages register this listener, and each of them carries an Integer tag for
		// the cast to read.
		int pageIndex = (Integer) v.getTag();
		goToNextPage(pageIndex);
	}
	
	/**
	 * This listener is used in the non-zero mode. It repeats the outer listener's button handling,
	 * but first passes the position and offset to activityImageView and redraws it, so the
	 * background follows the finger.
	 */
	private class ImagePageListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			activityImageView.setmPosition(position);
			activityImageView.setmDegree(positionOffset);
			activityImageView.invalidate();
		
			if(position == 1){
				if(position>=0.5){
					button.setVisibility(View.VISIBLE);
				}
				int alpha = (int) ( positionOffset*255 );
				buttonBackground.setAlpha(alpha);
				button.setTextColor(Color.argb(alpha, 255, 255, 255));
				button.setBackgroundDrawable(buttonBackground);
			}
			if(position == 2){
				button.setVisibility(View.VISIBLE);
				button.setAlpha(1.0f);
			}
			currentPage = position ;
			
		}

		@Override
		public void onPageSelected(int position) {
			
			hint.setText((position + 1) + "/" + pageCount);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
			if(state == ViewPager.SCROLL_STATE_IDLE){//viewpager执行完动画
				if(currentPage == helpImageIds.length-1){
					button.setVisibility(View.VISIBLE);
				}else{
					button.setVisibility(View.GONE);
				}
			}
		}
		
	}
}
