/*
 * Builds a share card from a title, a summary, an image URL and a link, and turns the laid-out
 * card into a bitmap when asked. The setters fill the child views inflated in the constructor. The
 * card must be filled and laid out before createCardBitmap returns anything. saveCardImage and
 * saveToAlbum both start from that bitmap and recycle it when they are done. The QR code is drawn
 * from the link with ZXing, and the title is kept so the album entry can be named after it.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The "生成图片" card of the share sheet: the article's picture, title and summary above the app's
 * name and a QR code of the share link. The card can be turned into a picture file for sharing
 * (saveCardImage) and is saved to the phone's album on a long press.
 */
public class SharePicCardView extends FrameLayout {

    /**
     * Told after a long press has saved the card to the album; by default nothing more happens.
     */
    public interface LongClickListener {
        /**
         * Receives the content Uri string from saveToAlbum, and is called only when saving
         * succeeded and a listener is set.
         */
        default void onCardSaved(String imageUri) {
        }
    }

    /**
     * The inflated card's root: only this view is drawn into the bitmap, and only it reacts to a
     * long press.
     */
    private final View cardContent;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView abstractView;
    private final ImageView qrView;
    /**
     * Null until setLongClick runs; a long press still saves the card and shows the message
     * without it.
     */
    private LongClickListener longClickListener;
    /**
     * Starts empty and is never set to null, because it names the album entry in saveToAlbum.
     */
    private String title = "";

    public SharePicCardView(Context context) {
        this(context, null);
    }

    public SharePicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's views are added under this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_share_pic_card, this, true);
        cardContent = findViewById(R.id.share_card_content);
        imageView = (ImageView) findViewById(R.id.share_card_image);
        titleView = (TextView) findViewById(R.id.share_card_title);
        abstractView = (TextView) findViewById(R.id.share_card_abstract);
        qrView = (ImageView) findViewById(R.id.share_card_qr);
        cardContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Drawing and the album insert both run here on the main thread, before the
                // listener is told.
                String uri = saveToAlbum();
                if (uri != null && longClickListener != null) {
                    longClickListener.onCardSaved(uri);
                }
                // Returning true consumes the press even when saving failed, so no click follows
                // the long press.
                return true;
            }
        });
    }

    public void setLongClick(LongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Fills the card. HTML tags and surrounding blanks are dropped from the summary; a blank
     * summary or image URL hides that part of the card.
     */
    public void setCardContent(String title, String summary, String imageUrl) {
        this.title = title == null ? "" : title;
        titleView.setText(this.title);
        // Removes everything from a '<' up to the next '>' and turns &nbsp; into spaces;
        // "<p>Hi&nbsp;there</p> " becomes "Hi there", and other entities stay as written.
        String text = summary == null ? "" : summary.replaceAll("</?[^<]+>", "").replace("&nbsp;", " ").trim();
        abstractView.setText(text);
        // A summary made only of tags is empty after the strip, so it hides the summary too.
        abstractView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            // Glide loads asynchronously, showing the placeholder until it finishes and the same
            // picture after a failed load, so a card drawn too early carries the placeholder.
            Glide.with(getContext()).load(imageUrl).asBitmap().centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                    .into(imageView);
        }
    }

    /**
     * Same as setCardContent.
     */
    public void setContent(String title, String summary, String imageUrl) {
        setCardContent(title, summary, imageUrl);
    }

    /**
     * Same as setCardContent.
     */
    public void setShareContent(String title, String summary, String imageUrl) {
        setCardContent(title, summary, imageUrl);
    }

    /**
     * The link the QR code on the card opens; a blank link hides the code.
     */
    public void setShareUrl(String url) {
        // A dimension of 0 makes createQrCode return null, which hides the code the same way a
        // blank link does.
        Bitmap qr = TextUtils.isEmpty(url) ? null : createQrCode(url, getResources().getDimensionPixelSize(R.dimen.area_share_card_qr_size));
        qrView.setImageBitmap(qr);
        // INVISIBLE rather than GONE keeps the code's space, so the card keeps the same height
        // either way.
        qrView.setVisibility(qr == null ? INVISIBLE : VISIBLE);
    }

    /**
     * Same as setShareUrl.
     */
    public void setQrUrl(String url) {
        setShareUrl(url);
    }

    /**
     * Draws the card as it is shown now; null while it has not been laid out.
     */
    public Bitmap createCardBitmap() {
        // Both sizes come from the last layout pass and are 0 before it.
        int width = cardContent.getWidth();
        int height = cardContent.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first because the JPEG written later keeps no alpha; any transparent
        // part of the card then comes out white.
        canvas.drawColor(Color.WHITE);
        cardContent.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the card to a JPEG in the app's share-picture folder, which other apps can read, and
     * returns its path; null when it could not be drawn or written. Each call replaces the
     * previous file.
     */
    public String saveCardImage() {
        Bitmap bitmap = createCardBitmap();
        if (bitmap == null) {
            return null;
        }
        // The folder is the ShareUtils share-image directory plus a fixed subfolder, and mkdirs is
        // tried only when the folder is missing.
        File dir = new File(ShareUtils.getInstance(getContext()).getShareImageDir() + "/Founder/share_image/");
        if (!dir.exists() && !dir.mkdirs()) {
            // The bitmap is never handed out, so every exit recycles it to free its pixels at
            // once.
            bitmap.recycle();
            return null;
        }
        // The file name is fixed, so each new card overwrites the last one, and anyone still
        // holding the old path gets the new picture.
        File file = new File(dir, "share_card.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.flush();
            // The path is returned before finally runs, and finally recycles the bitmap and closes
            // the stream on every path.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Adds the card to the phone's album and says so; returns the new picture's Uri, or null
     * (with a message) when that failed.
     */
    public String saveToAlbum() {
        Bitmap bitmap = createCardBitmap();
        String uri = null;
        if (bitmap != null) {
            try {
                // Writes the bitmap as a new album picture, using the title as both name and
                // description; a null return or an exception both leave uri null.
                uri = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, title, title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recycled only after the insert has written the pixels out.
            bitmap.recycle();
        }
        // The message appears on both outcomes, so callers need not show their own.
        ToastUtil.showShort(getContext(), uri != null ? "图片已保存到相册" : "图片保存失败");
        return uri;
    }

    /**
     * Returns a black-on-white QR bitmap of the content, or null when size is not positive or
     * encoding fails.
     */
    private static Bitmap createQrCode(String content, int size) {
        if (size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Non-ASCII characters in the link are encoded as UTF-8 rather than in the writer's
        // default charset.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone one module wide instead of the writer's wider default, so more of the size
        // goes to the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The writer can return a matrix larger than size when the code needs more modules, so
            // the matrix's own dimensions are used.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with width 200, the point x=3, y=2 goes to
                    // index 2*200+3 = 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 is enough for pure black and white and takes half the memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
