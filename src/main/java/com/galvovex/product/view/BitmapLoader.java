/*
 * Decodes raw image resources on a background thread and posts each result to a caller-supplied
 * Handler. load() appends a request to a shared queue and starts a worker thread if none is
 * running. run() then takes requests in FIFO order until the queue is empty. Each decode is
 * sampled so that the bitmap stays at or below 640×960 pixels and uses RGB_565.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapLoader implements Runnable{
    
    /**
     * resId keeps -1 unless load sets it; run skips any request whose resId is not positive.
     */
    public static class BitmapRequest{
        public Context context;
        public ImageView target;
        public Handler handler;
        public int what;
        public int resId = -1;
    }
    
    /**
     * First-in first-out: load appends at the end and run removes index 0.
     */
    private List<BitmapRequest> requestQueue = new ArrayList<BitmapRequest>();
    
    private static BitmapLoader instance = null;
    
    /**
     * This flag is read and written only while holding the queue lock, so at most one worker
     * thread drains the queue.
     */
    private static boolean running = false;
    
    private Bitmap bitmap;
    
    private BitmapLoader(){};
    
    public static BitmapLoader getInstance(){
        if(instance == null){
            instance = new BitmapLoader();
        }
        return instance;
    }
    
    /**
     * The handler must be non-null whenever resId is positive and target is non-null, because run
     * sends to it without a check.
     */
    public void load(Context context, Handler handler, int resId, int what, ImageView target){
        BitmapRequest request = new BitmapRequest();
        request.context = context;
        request.handler = handler;
        request.resId = resId;
        request.what = what;
        request.target = target;
        
        // The add here and the remove in run are both synchronized on the same ArrayList.
        synchronized(requestQueue){
            requestQueue.add(request);
            if(!running){
                running = true;
                // A new Thread is created for each period in which the queue goes from empty to
                // busy, and it ends when the queue drains.
                new Thread(this).start();;
            }
        }
        
    }
    
    @Override
    public void run() {
        while(true){
            BitmapRequest request = null;
            synchronized(requestQueue){
                // running is cleared inside the same lock that load uses. A concurrent load
                // therefore either adds before this check, and the item is taken, or finds running
                // false and starts a new worker.
                if(requestQueue.isEmpty()){
                    running = false;
                    break;
                }
                request = requestQueue.remove(0);                
            }

            // Requests with no positive resId, or with a null target, are dropped without any
            // message.
            if(request != null && request.resId > 0){
                Message msg = new Message();
                msg.what = request.what;
                if (request.target != null) {
                    Bitmap bitmap = decodeBitmap(request, request.resId);
                    BitmapData bd = new BitmapData(bitmap, request.target);
                    // The decoded bitmap and its target view travel to the handler as a Parcelable
                    // under the key "bitmap", with the caller's what code.
                    msg.getData().putParcelable("bitmap", bd);
                    request.handler.sendMessage(msg);
                }
            }
        }
    }
    
    private Bitmap decodeBitmap(BitmapRequest request, int resId) {
        InputStream is = request.context.getResources().openRawResource(resId);
        
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, which calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        // -1 switches off the minimum-side bound, so only the pixel cap sets the sample size.
        final int minSideLength = -1;
        final int maxNumOfPixels = 640 * 960;
        options.inSampleSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        bitmap = BitmapFactory.decodeStream(is, null, options);
        
        return bitmap;
    }

    /**
     * Rounds the raw size up to a power of two when it is 8 or less, and otherwise up to a
     * multiple of 8. For example, a 2560×1920 image gives ceil(sqrt(4915200 / 614400)) =
     * ceil(2.83) = 3, which rounds to 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // For example, a raw size of 12 becomes (12 + 7) / 8 * 8 = 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The smallest factor that brings width × height down to at most maxNumOfPixels; -1 means
        // no cap, giving 1.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // The largest factor that keeps the shorter side at least minSideLength; -1 means no
        // bound, giving 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both bounds are set and overlap, the larger factor allowed by the minimum side
        // wins.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
