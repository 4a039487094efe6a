/*
 * Lets the user pan and pinch-zoom an image behind a ClipView frame, then saves the framed area as
 * a JPEG. onCreate reads picturePath and clipRatio from the intent extras and waits for the first
 * layout pass. setupClipView then decodes a downsampled bitmap, adds the ClipView and, once the
 * frame is drawn, scales and centers the image under it. onTouch rebuilds imageMatrix from
 * savedMatrix and the start point or midpoint captured when the gesture began. The confirm button
 * copies the screen inside the frame, writes it to a file and returns that path in the clip_img
 * extra.
 */
package com.galvovex.product.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.CacheDirUtils;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.view.ClipView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectPictureActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private ImageView sourcePictureView;
	private String picturePath;
	/**
	 * Current transform of the source image. The onClipDrawn callback sets it first, and onTouch
	 * changes it afterwards.
	 */
	private Matrix imageMatrix = new Matrix();
	private Bitmap bitmap;
	private ClipView clipView;
	private View sureButton;
	private View cancelButton;
	/**
	 * Copy of imageMatrix taken when a drag or pinch begins. Each ACTION_MOVE starts again from
	 * this copy, so offsets and scales are measured from the gesture start and do not pile up.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Fill color for the confirm button. onCreate replaces it with the configured theme color, and
	 * updateButtonStyle replaces it with #999999 in gray mode.
	 */
	String themeColor = "#D24844";
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;//缩放模式
	private int touchMode = 0;//触摸模式
	private PointF startPoint = new PointF();//开始点
	private PointF midPoint = new PointF();//中心点
	private float oldDist = 1f;//两指放下后的距离
	/**
	 * Passed to ClipView only when positive. It is -1 when the extra is absent, and then ClipView
	 * is left as created.
	 */
	private double clipRatio;
	private boolean grayMode = false;
	private ReaderApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_pic);
		this.app = ReaderApplication.getInstance();
		if(app!=null&&app.specialConfig!=null){
			grayMode = app.specialConfig.getTurnGray() == 1;
		}
		// This reads app.uiConfig without the null check used for specialConfig above.
		if(!StringUtils2.isEmpty(app.uiConfig.getThemeColor())){
    		themeColor = app.uiConfig.getThemeColor();
    	}else{
    		themeColor = "#D24844";
    	}
		sourcePictureView = (ImageView) findViewById(R.id.src_pic);
		sourcePictureView.setOnTouchListener(this);
		Bundle extras = getIntent().getExtras();
		picturePath = extras.getString("picturePath");
		clipRatio = extras.getDouble("clipRatio", -1);
		Log.i("AAA", "AAA--img_path:" + picturePath);
		// The frame is placed from the image view's top, which is known only after layout, so
		// setup waits for it. The listener removes itself so it runs once. A null or blank path
		// leaves the screen with no frame.
		sourcePictureView.getViewTreeObserver().addOnGlobalLayoutListener(

		new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				sourcePictureView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (picturePath == null || picturePath.trim().equals("")) {
					return;
				}
				setupClipView(sourcePictureView.getTop(), picturePath);
			}

		});
		sureButton = findViewById(R.id.clip_sure);
		cancelButton = findViewById(R.id.clip_cancel);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		updateButtonStyle();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.clip_pic;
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

	/**
	 * Grays the source image in gray mode. It then builds the confirm button background from
	 * themeColor, so the string must be one Color.parseColor accepts, such as #D24844.
	 */
	private void updateButtonStyle() {
		if(grayMode){
			sourcePictureView.setColorFilter(DrawableUtil.getGrayColorFilter());
		}
		if(app.specialConfig.getTurnGray()==1){
			themeColor = "#999999";
		}
		Drawable bgDrawable = DrawableUtil.createDrawable(Color.parseColor(themeColor), 0, 0, DensityUtil.dip2px(context, 15), DensityUtil.dip2px(context, 5), 6);
		sureButton.setBackgroundDrawable(bgDrawable);
	}

	/**
	 * 初始化截图区域，并将源图按裁剪框比例缩放
	 * 
	 * @param top
	 * @param imgPath
	 */
	private void setupClipView(int top, String imgPath) {
		/* 首先读取并计算缩放比例 */
		bitmap = decodeBitmap(this, imgPath);
		if (bitmap == null) {
			return;
		}
		bitmap = CacheDirUtils.adjustBitmap(imgPath, bitmap);
		clipView = new ClipView(SelectPictureActivity.this);
		clipView.setCustomTopBarHeight(top);
		if (clipRatio > 0){
			clipView.setClipRatio(clipRatio);
		}
		// The image is placed only when ClipView reports its frame drawn, because the frame's size
		// and margins are read from it. clearCallback keeps this from running again.
		clipView.setCallback(new ClipView.ClipCallback() {
			@Override
			public void onClipDrawn() {
				clipView.clearCallback();
				/* 裁剪区域的高度 */
				int clipH = clipView.getClipHeight();
				/* 裁剪区域的宽度 */
				int clipW = clipView.getClipWidth();

				/* 算出裁剪框中心点坐标 */
				int centerX = clipW / 2 + clipView.getClipLeftMargin();
				int centerY = clipH / 2 + clipView.getClipTopMargin();
				/* 图片宽度 */
				int sourceW = bitmap.getWidth();
				/* 图片高度 */
				int sourceH = bitmap.getHeight();

				/* 图片较小边与裁剪区较短边的比例 */
				float w_h_ratio = 1;
				// Fits the image's shorter side to the frame: a portrait or square image matches
				// the frame width, and a landscape image matches the frame height. For example, a
				// 1000x2000 image in a 600-wide frame gives 600/1000 = 0.6.
				if (sourceW <= sourceH)
					w_h_ratio = clipW * 1f / sourceW;
				else
					w_h_ratio = clipH * 1f / sourceH;

				/* 缩放倍数，乘以上面算出的较小的比例，可让图片无论怎么变化都不会小于裁剪区域 */
				float rate = 1f * w_h_ratio;
				
				// These are half the scaled size, so subtracting them from the frame center puts
				// the image center on it. With rate 0.6, a 1000x2000 image gives transX 300, and
				// transY 600 plus the custom top bar height, which also moves the image up by that
				// height.
				float transX = sourceW * rate / 2;
				float transY = sourceH * rate / 2 + clipView.getCustomTopBarHeight();
				
				// setImageMatrix only takes effect with the MATRIX scale type.
				sourcePictureView.setScaleType(ImageView.ScaleType.MATRIX);
				/* 缩小图片，较小边将是裁剪区宽或高 */
				imageMatrix.postScale(rate, rate);
				/* 使图片中心与裁剪区中心重合 */
				imageMatrix.postTranslate(centerX - transX, centerY - transY);
				sourcePictureView.setImageMatrix(imageMatrix);
				sourcePictureView.setImageBitmap(bitmap);
			}
		});

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout clipLayout = (LinearLayout)findViewById(R.id.layout_clip_view);

		clipLayout.addView(clipView, layoutParams);

	}

	/**
	 * 从给定路径加载图片
	 * 
	 * @param path
	 */
	public static Bitmap decodeBitmap(Context context, String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(path, opts);

		// The first decode only fills outWidth and outHeight. The sample size then keeps the real
		// decode near 4,194,304 pixels.
		opts.inSampleSize = calculateSampleSize(opts, -1, 1024 * 1024 * 4);
		opts.inJustDecodeBounds = false;
		// If this throws, bitmap keeps the null returned by the bounds-only pass, and
		// setupClipView stops on null.
		try {
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Rounds the computed factor up to a power of two when it is at most 8, and otherwise up to a
	 * multiple of 8. For example, 3 becomes 4, 8 stays 8, and 10 becomes 16.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int roundedSize;
		int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize;
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest whole factor that meets the pixel limit. A 4000x3000 image
		// with 4,194,304 gives ceil(sqrt(2.861)) = 2. upperBound is 128 when no minimum side is
		// given.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// decodeBitmap passes only a pixel limit, so it takes the lowerBound branch, unless
		// lowerBound exceeds 128 and was already returned above.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}
		return initialSize;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView img = (ImageView) v;
		// ACTION_MASK removes the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		//单点触摸
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			//保存手点按下的初始点位置
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			break;
		//双点触摸
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger 10 px or less from the first does not start a pinch, which keeps
			// newDist / oldDist away from tiny divisors. touchMode then stays as it was, DRAG
			// after an ACTION_DOWN.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(imageMatrix);
				computeMidPoint(midPoint,event);
				touchMode = ZOOM;
			}
			break;
		//触摸结束
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, so the finger left down after a pinch does not drag
		// until the next ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = NONE;
			break;
		//触摸过程中的滑动
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {// 拖动
				imageMatrix.set(savedMatrix);
				//拖动图片后中点位置
				imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (touchMode == ZOOM) {// 放大
				float newDist = spacing(event);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// The scale is relative to the finger distance when the pinch began and is
					// applied to savedMatrix around the midpoint. For example, fingers moving from
					// 100 to 150 px apart give 1.5x.
					float scale = newDist / oldDist;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);// 縮放
				}
			}
			break;
		}
		// The matrix is pushed to the view on every event, even when it did not change.
		img.setImageMatrix(imageMatrix);
		return true;
	}

	/** 两点的距离 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 两点的中点 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击取消按钮
		case R.id.clip_cancel:
			finish();
			break;
		//点击确定按钮
		case R.id.clip_sure:
			// clipView stays null when the path was blank or decoding failed. Confirm then just
			// closes without setting a result.
			if (clipView == null) {
				finish();
				break;
			}
			Bitmap bitmap = captureClipArea();
			String clip_img = saveBitmap(bitmap);
			Intent data = new Intent();
			Bundle extras = new Bundle();
			extras.putString("clip_img", clip_img);
			data.putExtras(extras);
			this.setResult(RESULT_OK, data);
			this.finish();
			break;
		}
	}

	/**
	 * 保存到指定文件夹中 ， 配置的返回值
	 */
	public String saveBitmap(Bitmap b) {
		String absoluteFolder;
		// The file goes into a Founder folder on external storage. When storage is not mounted the
		// folder string is empty, so the path is only the timestamp name. The JPEG is written at
		// quality 100, and the path is returned even if writing threw an IOException.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			absoluteFolder = sdDir.toString() + File.separator + "Founder" + File.separator;
		} else {
			absoluteFolder = "";
		}

		File newPath = new File(absoluteFolder);
		LogUtil.debug("AAA--0--absoluteFolder:" + absoluteFolder);
		if (!newPath.exists()) {
			newPath.mkdirs();
		}
		File imagePathFile = new File(absoluteFolder + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePathFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imagePathFile.getAbsolutePath();
	}

	/**
	 * 获取裁剪框内截图
	 * 
	 * @return
	 */
	private Bitmap captureClipArea() {
		// Crops the decor view's drawing cache, so the result is exactly what is shown inside the
		// frame on screen. The frame's top margin is shifted by the status bar height from
		// getWindowVisibleDisplayFrame.
		View screenView = this.getWindow().getDecorView();
		screenView.setDrawingCacheEnabled(true);
		screenView.buildDrawingCache();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarH = frame.top;

		Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache(), clipView.getClipLeftMargin(), clipView.getClipTopMargin() + statusBarH, clipView.getClipWidth(), clipView.getClipHeight());
		screenView.destroyDrawingCache();
		return bitmap;
	}

}
