/*
 * Sets header and footer backgrounds from remote images and caches one top and one bottom bitmap
 * in the ReaderApplication instance, so later screens reuse them without a download. On a cache
 * miss each setter downloads on a new thread. Then, on the UI thread, it may desaturate the image,
 * stores it in the cache and sets it on the view. setSecondaryBackground and setFramedBackground
 * share the bottom slot and both store the same uncropped bitmap. The framed variant clips its top
 * arc only when drawing, so either method can reuse what the other cached.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设置背景图片工具类
 * 
 *
 */
public class BackgroundImageUtil {

	/**
	 * 设置默认的背景色
	 * @param v
	 */
	public static void applyWhiteTheme(Context context, View v,TextView title){
		// Either argument may be null; only a non-null one is styled.
		View title_bar = v;
		if(title_bar != null){
			title_bar.setBackgroundColor(context.getResources().getColor(R.color.home_top_white_bg));
		}
		if(title != null){
			title.setTextColor(context.getResources().getColor(R.color.home_top_white_title));
		}
	}
	
	/**
	 * 设置顶部的图片
	 * @param activity
	 * @param v
	 * @param imageUrl
	 */
	public static void setBackgroundImage(final Activity activity,final View v,final String imageUrl){
		final ReaderApplication app = ReaderApplication.getInstance();
		// A cached bitmap is used as it is. It was already desaturated when stored, so toGrayscale
		// does not run again. When the application instance is null, every call downloads the
		// image again.
		if(app != null && app.getTopBitmap() != null){
			Bitmap bitmap = app.getTopBitmap();
			if(v != null)
				v.setBackground(new BitmapDrawable(bitmap));
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The download runs off the UI thread. A null result, from a failed request or
					// undecodable data, leaves the view unchanged and stores nothing in the cache.
					final Bitmap bitmap = downloadBitmap(imageUrl);
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(bitmap != null){
								Bitmap btimp=bitmap;
								// A turnGray value of 1 selects the desaturated copy; any other
								// value keeps the downloaded bitmap.
								if(app != null && app.specialConfig!=null && app.specialConfig.getTurnGray()==1){
									btimp = toGrayscale(bitmap);
								}
								if(btimp!=null){
									if(app != null)
										app.setTopBitmap(btimp);
									if(v != null)
										v.setBackground(new BitmapDrawable(btimp));
								}
							}
						}
					});
				}
			}).start();
		}
	}
	
	
	/**
	 * 设置底部的图片
	 * @param activity
	 * @param v
	 * @param imageUrl
	 */
	public static void setSecondaryBackground(final Activity activity,final View v,final String imageUrl){
		final ReaderApplication app = ReaderApplication.getInstance();
		if(app != null && app.getBottomBitmap() != null){
			Bitmap bitmap = app.getBottomBitmap();
			if(v != null)
				v.setBackground(new BitmapDrawable(bitmap));
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final Bitmap bitmap = downloadBitmap(imageUrl);
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(bitmap != null){
								Bitmap btimp=bitmap;
								if(app != null && app.specialConfig!=null && app.specialConfig.getTurnGray()==1){
									btimp = toGrayscale(bitmap);
								}
								if(btimp!=null){
									if(app != null)
										app.setBottomBitmap(btimp);
									if(v != null)
										v.setBackground(new BitmapDrawable(btimp));
								}
							}
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * 设置带弧度的底部的图片
	 * @param activity
	 * @param v
	 * @param imageUrl
	 */
	public static void setFramedBackground(final Activity activity,final View v,final String imageUrl,final int screenWidth,final int colorBtBarHeight){
		final ReaderApplication app = ReaderApplication.getInstance();
		// The cached bottom bitmap is clipped again on each call. The clip uses the screen width,
		// the bar height, and 60 dp and 20 dp converted to pixels for the device.
		if(app != null && app.getBottomBitmap() != null){
			Bitmap bitmap = app.getBottomBitmap();
			if(v != null)
				v.setBackground(new BitmapDrawable(BitmapClipUtil.clipBitmapTopArc(screenWidth,colorBtBarHeight,bitmap,DensityUtil.dipToPx(activity, 60.0F),DensityUtil.dipToPx(activity, 20.0F))));
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					final Bitmap bitmap = downloadBitmap(imageUrl);
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(bitmap != null){
								Bitmap btimp=bitmap;
								if(app != null && app.specialConfig!=null && app.specialConfig.getTurnGray()==1){
									btimp = toGrayscale(bitmap);
								}
								if(btimp!=null){
									// The uncropped bitmap is cached so setSecondaryBackground can
									// reuse it; only the drawable gets the clipped copy.
									if(app != null)
										app.setBottomBitmap(btimp);
									if(v != null)
										v.setBackground(new BitmapDrawable(BitmapClipUtil.clipBitmapTopArc(screenWidth,colorBtBarHeight,btimp,DensityUtil.dipToPx(activity, 60.0F),DensityUtil.dipToPx(activity, 20.0F))));
								}
							}
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * 将彩色图转换为灰度图
	 * 
	 * @param bmpOriginal
	 *            位图
	 * @return 返回转换好的位图
	 */
	 public static Bitmap toGrayscale(Bitmap bmpOriginal)
	 {
		if(bmpOriginal==null){
			return null;
		}
	    int width, height;
	    height = bmpOriginal.getHeight();
	    width = bmpOriginal.getWidth();    

	    Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(bmpGrayscale);
	    Paint paint = new Paint();
	    ColorMatrix cm = new ColorMatrix();
	    // A saturation of 0.1 keeps a tenth of the colour rather than removing all of it, so
	    // strong colours still show faintly. The source bitmap is left unchanged, and a new
	    // ARGB_8888 bitmap of the same size is returned.
	    cm.setSaturation(0.1f);
	    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
	    paint.setColorFilter(f);
	    c.drawBitmap(bmpOriginal, 0, 0, paint);
	    return bmpGrayscale;
	 }
	
    
    /**
     * Performs a blocking GET, so it has to run off the UI thread, as the setters above do. The
     * connection waits at most 5000 ms to connect. Any response code other than 200, and any
     * exception, returns null.
     */
    public static Bitmap downloadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			URL u = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");

			int code = connection.getResponseCode();
			if (code == 200) {
				is = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
