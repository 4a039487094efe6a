/*
 * Saves one image, given by URL, as a JPEG in the public Pictures/NewsReader folder and reports
 * the outcome through ImageSaveCallback. run first checks the storage write permission. It then
 * takes the file name from the URL and skips the download if that file exists; otherwise it loads
 * the bitmap with Glide, writes it and asks the media scanner to index it. A finally block picks
 * the callback from whether a bitmap was loaded and whether the file exists. Because the Glide
 * load blocks, run belongs on a worker thread, and the callbacks fire on that thread.
 */
package com.galvovex.product.newsdetail.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveTask implements Runnable {
    private String imageUrl;
    /**
     * Set in run and then read by saveBitmap, so saveBitmap must not be called before run has set
     * it.
     */
    private File mPhotoFile;
    private ImageSaveCallback callback;
    private Context context;
    private static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public ImageSaveTask(Context context, String url, ImageSaveCallback saveCallback) {
        this.imageUrl = url;
        this.callback = saveCallback;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Without the permission, the Activity is asked for it and run returns without any
            // callback. A context that is not an Activity makes the cast throw, which lands in the
            // catch and reports failure.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        (Activity) context,
                        storagePermissions,
                        1
                );
                return;
            }
        } catch (Exception e) {
            callback.onSaveFailed();
            return;
        }

        Bitmap figure = null;
        try {
            File file = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            // Make sure the image directory exists.
            File file2 = new File(file, "NewsReader");
            if (!file2.exists()) {
                file2.mkdirs();

            }
            String imgName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            mPhotoFile = new File(file2, imgName);
            // The finally block still runs after this return: figure is null and the file exists,
            // so onAlreadySaved fires.
            if (mPhotoFile.exists()) {
                return;
            } else {

                // Integer.MIN_VALUE for both sizes is Glide's original-size marker; get blocks
                // until the load finishes or throws.
                figure = (Bitmap) Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();

                if (figure != null) {
                    saveBitmap(context, figure);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // A loaded bitmap with an existing file means success, and no bitmap with an existing
            // file means already saved. Anything else reports failure, including an exception
            // here, such as mPhotoFile still being null after an early error.
            try {
                if (figure != null && mPhotoFile.exists()) {
                    callback.onSaveSuccess(figure);
                } else {

                    if (mPhotoFile.exists()) {
                        callback.onAlreadySaved();
                    } else {
                        //Failed
                        callback.onSaveFailed();
                    }
                }
            } catch (Exception e) {
                callback.onSaveFailed();
            }

        }
    }

    /**
     * Write errors are only printed, not rethrown, so run decides the outcome by checking whether
     * the file exists afterwards.
     */
    public void saveBitmap(Context context, Bitmap bm) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mPhotoFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //通知相册更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(new File(mPhotoFile.getPath()))));
    }

    /**
     * Each method is called directly by run, on whatever thread ran the task.
     */
    public interface ImageSaveCallback {

        /*** 保存失败*/
        void onSaveFailed();

        /*** 保存成功*/
        void onSaveSuccess(Bitmap bitmap);

        /*** 已经保存过*/
        void onAlreadySaved();
    }
}
