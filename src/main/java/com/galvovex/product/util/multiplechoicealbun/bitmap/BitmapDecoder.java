/*
 * Static helpers with no shared state. decodeUri opens the Uri twice: the first pass reads only
 * the bounds so sampleSize can pick a power-of-two reduction, and the second pass decodes the
 * pixels. rotateUpright then reads the EXIF orientation (opening a content Uri a third time) and
 * rotates the bitmap. writeBitmap saves a bitmap as a JPEG, and decode and decodeBitmap simply
 * delegate to decodeUri.
 */
package com.galvovex.product.util.multiplechoicealbun.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures (camera shots given as file:// or content:// Uris) scaled down to about the
 * size asked for and turned upright by their EXIF orientation, and writes bitmaps to files.
 */
public class BitmapDecoder {

    /**
     * Decodes the picture at uri so that neither side is much larger than needed for reqWidth x
     * reqHeight (the sample size is a power of two, so the result can be up to twice as large).
     * Null when the Uri cannot be read or is not a picture.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass allocates no pixels and returns no bitmap; it just fills
            // outWidth and outHeight.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            // A stream that is not a picture leaves the sizes at -1, so it ends here as null.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                // decodeStream can still return null here; rotateUpright passes that null straight
                // through.
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            return rotateUpright(context, uri, bitmap);
        } catch (IOException | OutOfMemoryError | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as decodeUri.
     */
    public static Bitmap decode(Context context, Uri uri, int reqWidth, int reqHeight) {
        return decodeUri(context, uri, reqWidth, reqHeight);
    }

    /**
     * Same as decodeUri.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        return decodeUri(context, uri, reqWidth, reqHeight);
    }

    /**
     * Writes the bitmap as a JPEG (quality 90) to path, creating its folder. False when it could
     * not be written.
     */
    public static boolean writeBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream throws FileNotFoundException, an IOException, and the method
            // returns false.
            dir.mkdirs();
        }
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // compress returns false if encoding fails; the finally block's close flushes the
            // buffered bytes to the file.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size. A 4000x3000
     * picture asked for at 400x400 gives 4 (1000x750).
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        // A zero or negative request skips scaling, and the picture is decoded at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Halves until the next halving would drop a side below the request: 1000x800 asked at
        // 600x600 stops at 1, because 500 is less than 600.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap rotateUpright(Context context, Uri uri, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        InputStream in = null;
        try {
            ExifInterface exif = null;
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                // Reading EXIF from a stream (content:// Uris) needs API 24.
                in = context.getContentResolver().openInputStream(uri);
                if (in != null) {
                    exif = new ExifInterface(in);
                }
            }
            if (exif != null) {
                // Only the three pure rotations are handled; mirrored orientations fall to default
                // and stay as decoded.
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // no readable EXIF data: keep the picture as decoded
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps the sides, so a 1000x750 bitmap becomes 750x1000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the same instance, so the source is recycled only when a new
        // bitmap was made; callers must not keep the bitmap they passed in.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
