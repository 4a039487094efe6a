/*
 * Shows a pager of images from a URL list and a start position passed in the launching Intent,
 * with a page counter, a back button and a save button. onCreate reads the gray and theme settings
 * from the application; readArguments must run before bindViews, because the counter and the
 * adapter use the URL list. Each page view is inflated once, loaded with Glide and kept in
 * viewCache by position, so pages the pager removes are re-added without reloading. Saving runs
 * ImageSaveTask on a new thread whose callbacks post a result code to saveHandler, which shows the
 * matching toast.
 */
package com.galvovex.product.activity;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.newsdetail.model.ImageSaveTask;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import uk.co.senab.photoview.PhotoView;

public class ImageGalleryActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Keyed by page position. No entry is ever removed, so every visited page's view stays in
     * memory for the life of the activity.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    private int startPosition;
    private ArrayList<String> imageUrls;

    private TypefaceTextView saveButton;
    
    /**
     * These result codes are sent from the save thread, and saveHandler maps each one to a toast.
     */
    private final int resultSaved = 0;
    private final int resultFailed = 1;
    private final int resultExists = 2;
    private boolean grayscale = false;
    
    /**
     * Serves as the progress tint and must be a string that Color.parseColor accepts, or inflating
     * a page throws.
     */
    public String themeColor = "#D24844";

    /**
     * Created with the activity on the main thread, so the toasts requested from the background
     * save callbacks are shown on the main thread.
     */
    private Handler saveHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            switch (message.what){
                case resultSaved:
                    ToastUtil.showShort(context, "保存成功");
                    break;
                case resultFailed:
                    ToastUtil.showShort(context, "下载失败");
                    break;
                case resultExists:
                    ToastUtil.showShort(context, "图片已存在");
                    break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        setContentView(R.layout.see_image_gallery);
        
        ReaderApplication instance = ReaderApplication.getInstance();
        if(instance!=null&&instance.specialConfig!=null){
        	// Gray mode is on only when the configured value equals 1.
        	grayscale = (instance.specialConfig.getTurnGray()==1);
        }
        if(instance!=null&&instance.uiConfig!=null){
        	themeColor = instance.uiConfig.getThemeColor();
        }
        
        // The URL list must be read first, because bindViews sizes the counter and the pager from
        // it.
        readArguments();
        bindViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.see_image_gallery;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    private void bindViews() {
        ImageView backButton = (ImageView) findViewById(R.id.see_image_gallery_back);
        saveButton = (TypefaceTextView) findViewById(R.id.save_img_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView description = (TextView) findViewById(R.id.description);
        // Integer addition runs before the string join, so a startPosition of 0 with 5 URLs shows
        // "1/5".
        description.setText(startPosition + 1 + "/" + imageUrls.size());

        viewPager = (ViewPager) findViewById(R.id.see_image_gallery_viewpager);
        GalleryPagerAdapter adapter = new GalleryPagerAdapter();
        viewPager.setAdapter(adapter);
        // The later call with 3 replaces this limit, so three pages on each side of the current
        // one stay attached.
        viewPager.setOffscreenPageLimit(imageUrls.size());
        // Must follow setAdapter so the pager has pages to move to.
        viewPager.setCurrentItem(startPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                description.setText(position + 1 + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOffscreenPageLimit(3);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });
    }

    private void readArguments() {
        imageUrls = getIntent().getStringArrayListExtra("urls");
        startPosition = getIntent().getIntExtra("position", 0);
    }

    private void saveCurrentImage() {
        // Saves the URL of the page showing at the time of the tap. Each callback only posts a
        // result code, so the toast is shown by saveHandler.
        ImageSaveTask saver = new ImageSaveTask(ImageGalleryActivity.this.context, imageUrls.get(viewPager.getCurrentItem()), new ImageSaveTask.ImageSaveCallback() {
            @Override
            public void onSaveSuccess(Bitmap bitmap) {
                Message msg = saveHandler.obtainMessage();
                msg.what = resultSaved;
                saveHandler.sendMessage(msg);
            }

            @Override
            public void onSaveFailed() {
                Message msg = saveHandler.obtainMessage();
                msg.what = resultFailed;
                saveHandler.sendMessage(msg);
            }

            @Override
            public void onAlreadySaved() {
                Message msg = saveHandler.obtainMessage();
                msg.what = resultExists;
                saveHandler.sendMessage(msg);
            }
        });
        // The task runs on its own thread, keeping its work off the main thread.
        new Thread(saver).start();
    }

    @Override
    public boolean onSwipeRight(float velocityX, float velocityY) {
        // A right swipe closes the gallery only on the first page; on other pages the method
        // returns false and leaves the swipe unhandled here.
        if (viewPager.getCurrentItem() == 0) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }
        return false;
    }


    class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached view is reused, so the load below runs once per position.
            View view = viewCache.get(position);
            if (view == null) {
                view = LayoutInflater.from(ImageGalleryActivity.this.context).inflate(R.layout.layout_viewpager_gallery, null, false);
                
                final MaterialProgressBar pbHead = (MaterialProgressBar) view.findViewById(R.id.content_init_progressbar);
                pbHead.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
            	final PhotoView header = (PhotoView) view.findViewById(R.id.img_detail_imageview);
            	// Both branches load the same URL with the same placeholder and listener; only the
            	// gray branch adds a bitmap transform.
            	if(grayscale){
            		Glide.with(ImageGalleryActivity.this.context).load(imageUrls.get(position))
		            .bitmapTransform(new jp.wasabeef.glide.transformations.b(ImageGalleryActivity.this.context))
		            .placeholder(R.drawable.default_grid)
		            .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
		            	  @Override
		            	  public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
		            	      Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache,
		            	      boolean isFirstResource) {
		            		  
		            	    // Returning false in either callback lets Glide still set the result
		            	    // on the target; the listener only hides the progress bar.
		            	    pbHead.setVisibility(View.GONE);
		                    return false;
		            	  }

		            	  @Override
		            	  public boolean onException(Exception e, String model,
		            	      Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
		            		  pbHead.setVisibility(View.GONE);
		                    return false;
		            	  }
		            	}).into(header);
            	}else{
            		Glide.with(ImageGalleryActivity.this.context).load(imageUrls.get(position))
		            .placeholder(R.drawable.default_grid)
		            .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
		            	  @Override
		            	  public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
		            	      Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache,
		            	      boolean isFirstResource) {
		            		  
		            	    pbHead.setVisibility(View.GONE);
		                    return false;
		            	  }

		            	  @Override
		            	  public boolean onException(Exception e, String model,
		            	      Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
		            		  pbHead.setVisibility(View.GONE);
		                    return false;
		            	  }
		            	}).into(header);
            	}

                // The view is stored only after its load has been started, so later calls skip
                // inflating it.
                viewCache.put(position, view);
            }

            if (view != null) {
                // A view removed by destroyItem is added back here; the returned view is what
                // isViewFromObject compares against.
                container.addView(view);
            }
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            if (((Fragment) object).isAdded()) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but leaves it in viewCache for reuse.
            View view = viewCache.get(position);
            if (view != null) {
                container.removeView(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
