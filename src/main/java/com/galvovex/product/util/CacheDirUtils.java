/*
 * Holds two independent helpers. getCacheDir and its alias getDir pick a writable cache folder
 * from the running application, and adjustBitmap rotates a decoded picture by its EXIF tag.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.galvovex.product.ReaderApplication;

import java.io.File;
import java.io.IOException;

/**
 * The app's cache directory for temporary files (copied pictures, compressed videos), and the
 * orientation fix for pictures decoded from such files.
 */
public class CacheDirUtils {

    /**
     * The app's cache directory on external storage when it is mounted, otherwise its internal
     * cache directory; created if missing. Null when the app is not running or the directory
     * cannot be made.
     */
    public static File getCacheDir() {
        Context context = ReaderApplication.getInstance();
        if (context == null) {
            return null;
        }
        File dir = null;
        // External cache is used only when storage is mounted; getExternalCacheDir may still
        // return null, which falls through to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // A failed mkdirs gives null, so callers must handle a null directory.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static File getDir() {
        return getCacheDir();
    }

    /**
     * Turns a bitmap decoded from imagePath upright according to the file's EXIF orientation.
     * Returns the given bitmap when no rotation is needed or the EXIF data cannot be read; a
     * rotated copy otherwise (the original is then recycled).
     */
    public static Bitmap adjustBitmap(String imagePath, Bitmap bitmap) {
        if (bitmap == null || imagePath == null) {
            return bitmap;
        }
        int degrees;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A file without an orientation tag reads as NORMAL and is returned unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Mirrored and transposed orientations are not handled and leave the bitmap as it
                // is.
                default:
                    degrees = 0;
                    break;
            }
        } catch (IOException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Example: a 4000x3000 bitmap tagged ROTATE_90 comes back as a filtered 3000x4000 bitmap.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the same bitmap, which must not be recycled; otherwise the
        // source is freed, and callers must use only the returned bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
