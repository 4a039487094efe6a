/*
 * Lets the user crop a picture whose file path arrives in the Intent extra "picturePath", then
 * returns the result to the caller. onCreate sets up cropView, passes it the file Uri and wires
 * the confirm and cancel buttons to onClick. On confirm the same Uri goes to cropView again; the
 * callback that receives a Bitmap writes it as a JPEG with saveBitmap and finishes with the file
 * path under "clip_img". Gray mode adds a color filter to the crop view and turns the confirm
 * button gray.
 */
package com.galvovex.product.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.R;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.b.c;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectImageActivity extends BaseActivity implements View.OnClickListener {
	private View sureButton;
	private View cancelButton;
	private CropImageView cropView;
	private String picturePath;
	ReaderApplication app;
	private String buttonColor;
	private boolean grayscale = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_image);
		app = ReaderApplication.getInstance();
		if(app!=null&&app.specialConfig!=null){
			grayscale = (app.specialConfig.getTurnGray()==1);
	     }
		
		cropView = (CropImageView) findViewById(R.id.cropImageView);
	    cropView.setBackgroundColor(0xAE000000);
	    cropView.setOverlayColor(0xAA1C1C1C);
	    
	    // Throws if the Intent has no extras; getFileUri gives null when no file exists at the
	    // path.
	    picturePath = this.getIntent().getExtras().getString("picturePath");
	    LogUtil.log("AAA--img_path:" + picturePath);

	    sureButton = (View)this.findViewById(R.id.clip_sure);
        cancelButton = (View)this.findViewById(R.id.clip_cancel);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

	    // Both callback methods, including the one taking a Throwable, are empty, so nothing here
	    // changes the screen.
	    cropView.a(this.getFileUri(picturePath))
	            .a(new c() {
	                @Override 
	                public void a() {
	                }

	                @Override
	                public void a(Throwable e) {
	                }
	            });
	    if(grayscale){
 			cropView.setColorFilter(DrawableUtil.getGrayColorFilter());
 		}
	    
        applyThemeColor();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_select_image;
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

	private void applyThemeColor() {
		// Uses the configured theme color, or the default when it is empty; gray mode (value 1)
		// overrides both.
		if(!StringUtils2.isEmpty(app.uiConfig.getThemeColor())){
        	this.buttonColor = app.uiConfig.getThemeColor();
        }else{
        	this.buttonColor = "#D24844";
        }
        if(app.specialConfig.getTurnGray()==1){
        	this.buttonColor = "#999999";
        }
        // The GradientDrawable cast and parseColor can both throw; any exception is swallowed and
        // the button keeps its current background.
        try{
        	((GradientDrawable) this.sureButton.getBackground()).setColor(Color.parseColor(this.buttonColor));
        }catch(Exception e){
        }
    }
	
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		 	case R.id.clip_cancel:
		 		this.finish();
		 	break;

		 	case R.id.clip_sure:
		 		// Passes the same file Uri again; only the callback taking a Bitmap acts, and the
		 		// Throwable one is empty.
		 		cropView.b(this.getFileUri(picturePath))
			 		 	.a(new com.isseiaoki.simplecropview.b.b() {
			 		 		@Override
			 		 		public void a(Bitmap cropped) {
			 		 			String imgStr = saveBitmap(cropped);
			 		 			Intent intent = new Intent();
					        	Bundle bundle = new Bundle();
					        	bundle.putString("clip_img", imgStr);
					        	intent.putExtras(bundle);
					        	// -1 is Activity.RESULT_OK; the caller reads the saved file path
					        	// from "clip_img".
					        	SelectImageActivity.this.setResult(-1, intent);
					        	SelectImageActivity.this.finish();
			 		 		}
	
			 		 		@Override
			 		 		public void a(Throwable e) {
			 		 			
			 		 		}
			 		    });
		 	break;
		 	default:
		 	break;
		 }
	}
	
	public String saveBitmap(Bitmap cb){
		String absoluteFolder = "";
		// The folder is set only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(
	    Environment.MEDIA_MOUNTED)) {
			absoluteFolder = Environment.getExternalStorageDirectory()
					+ File.separator + "Founder" + File.separator;
		}
		File folder=new File(absoluteFolder);
		LogUtil.log("AAA--0--absoluteFolder:" + absoluteFolder);
        if(!folder.exists())
            folder.mkdirs();
        // The file name is fixed, so each save replaces the previous file.
        File photo=new File(absoluteFolder + "touxiang.jpg");
        
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photo));
            cb.compress(Bitmap.CompressFormat.JPEG, 100, bos);//将图片压缩到流中
            bos.flush();//输出
            bos.close();//关闭
        } catch (IOException e) {
            e.printStackTrace();
        } 
		// The path is returned even when writing failed, since the IOException is only printed.
		return photo.getAbsolutePath();
	}
	
	public static Uri getFileUri(String filePath){
		File file = new File(filePath);
	    Uri uri=null;
	    // Returns null when no file exists at the path, so callers receive a null Uri for a
	    // missing file.
	    if(file.exists()){
	        uri= Uri.fromFile(file);
	    }
	      return uri;
	}
}
