/*
 * Writes a bitmap once into an images folder under external storage and returns the file's
 * absolute path; a null or recycled bitmap yields an empty string.
 */
package com.galvovex.product.util.multiplechoicealbun.bitmap;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class BitmapSaver {
    public static String saveBitmap(Bitmap bm, String name) {
        if (bm != null && !bm.isRecycled()) {
            File file = new File(Environment.getExternalStorageDirectory(), "/newsapp/images");// 目录及名称

            File dir = new File(file.getAbsolutePath());
            if (!dir.exists())
                dir.mkdirs();

            File myCaptureFile = new File(dir, name);
            // An existing file with the same name is returned as is and never overwritten, so a
            // new bitmap saved under an old name keeps the old image.
            if (myCaptureFile.exists()) {
                return myCaptureFile.getAbsolutePath();
            }

            BitmapDecoder.writeBitmap(bm, myCaptureFile.getAbsolutePath());
            return myCaptureFile.getAbsolutePath();
        }

        return "";
    }

}
