// Stand-in for SimpleCropView (com.isseiaoki.simplecropview), which no registry here serves: only the members this app calls.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.b.b;
import com.isseiaoki.simplecropview.b.c;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image with a square crop frame over it. a(uri).a(loadCallback) loads the image off the main
 * thread and shows it with the largest centred square as the frame; dragging moves the frame.
 * b(uri).a(cropCallback) hands back the part of the image inside the frame (from the image as
 * loaded for display, at most 2048 px a side). Callbacks run on the main thread. Inflated from
 * layouts, hence the (Context, AttributeSet) constructor.
 */
public class CropImageView extends ImageView {
    private static final int MAX_DECODE_SIZE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF viewFrame = new RectF();

    private Bitmap bitmap;
    private Uri loadedUri;
    private RectF frame;
    private Uri loadUri;
    private Uri cropUri;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xBB000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOverlayColor(int color) {
        overlayPaint.setColor(color);
        invalidate();
    }

    /**
     * Names the image to load; a(c) then loads it.
     */
    public CropImageView a(Uri source) {
        this.loadUri = source;
        return this;
    }

    public void a(final c callback) {
        final Uri uri = loadUri;
        loadUri = null;
        if (uri == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(new IllegalArgumentException("no image Uri to load"));
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap loaded = decode(uri);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            show(uri, loaded);
                            callback.a();
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(e);
                        }
                    });
                }
            }
        }, "CropImageView-load").start();
    }

    /**
     * Names the image to crop (the one loaded, or another whose centred square is taken); a(b)
     * then crops it.
     */
    public CropImageView b(Uri source) {
        this.cropUri = source;
        return this;
    }

    public void a(final b callback) {
        final Uri uri = cropUri;
        cropUri = null;
        if (bitmap != null && (uri == null || uri.equals(loadedUri))) {
            final Bitmap source = bitmap;
            final RectF area = new RectF(frame);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverCrop(source, area, callback);
                }
            });
            return;
        }
        if (uri == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(new IllegalStateException("no image to crop"));
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap source = decode(uri);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliverCrop(source, centredSquare(source), callback);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(e);
                        }
                    });
                }
            }
        }, "CropImageView-crop").start();
    }

    private void deliverCrop(Bitmap source, RectF area, b callback) {
        Bitmap cropped;
        try {
            int left = Math.max(0, Math.round(area.left));
            int top = Math.max(0, Math.round(area.top));
            int width = Math.min(source.getWidth() - left, Math.round(area.width()));
            int height = Math.min(source.getHeight() - top, Math.round(area.height()));
            cropped = Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
        } catch (RuntimeException e) {
            callback.a(e);
            return;
        }
        callback.a(cropped);
    }

    private void show(Uri uri, Bitmap loaded) {
        bitmap = loaded;
        loadedUri = uri;
        frame = centredSquare(loaded);
        setImageBitmap(loaded);
    }

    private static RectF centredSquare(Bitmap source) {
        float side = Math.min(source.getWidth(), source.getHeight());
        float left = (source.getWidth() - side) / 2f;
        float top = (source.getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int sample = 1;
        while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        in = open(uri);
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("not an image: " + uri);
        }
        return decoded;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    /**
     * Maps the frame (in image pixels) to view coordinates.
     */
    private boolean mapFrame() {
        if (bitmap == null || frame == null) {
            return false;
        }
        getImageMatrix().mapRect(viewFrame, frame);
        viewFrame.offset(getPaddingLeft(), getPaddingTop());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mapFrame()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, viewFrame.top, overlayPaint);
        canvas.drawRect(0, viewFrame.bottom, w, h, overlayPaint);
        canvas.drawRect(0, viewFrame.top, viewFrame.left, viewFrame.bottom, overlayPaint);
        canvas.drawRect(viewFrame.right, viewFrame.top, w, viewFrame.bottom, overlayPaint);
        canvas.drawRect(viewFrame, framePaint);
    }

    /**
     * Any drag anywhere in the view moves the frame, and the frame always keeps its size; in
     * SimpleCropView the frame can also be resized by its corner handles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mapFrame() || viewFrame.width() <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = viewFrame.width() / frame.width();
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                frame.offset(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }
}
