/*
 * Shows one picture at full width with a height fixed by an aspect ratio read from resources. The
 * constructor does all the work: it reads the ratio, picks the picture URL with a fallback, loads
 * it through Glide with a default picture on failure, and applies a gray filter when the app's
 * special config asks for it. onMeasure then gives the view width / ratio as its height.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.StringUtils2;

/**
 * The big picture heading the leaders' list of a political-situation column: the header
 * article's big picture (or, without one, the header column's picture) across the full width,
 * as high as the width divided by the app's header ratio (R.string.headrviewAspectRatio), in gray
 * in the app's gray mode. The list makes it open the header article when tapped.
 */
public class TopPicHeaderView extends ImageView {

    /**
     * Default width-to-height ratio, kept if the resource string does not parse as a float.
     */
    private float ratio = 1.78f;

    public TopPicHeaderView(Context context, String picUrl, ReaderApplication app,
                            String parentColumnName, int parentColumnId, Column headerColumn) {
        super(context);
        try {
            // Any parse failure, including a non-number string, is caught so the view still builds
            // with 1.78.
            ratio = Float.valueOf(getResources().getString(R.string.headrviewAspectRatio));
        } catch (Exception e) {
            // keeps 1.78
        }
        setScaleType(ScaleType.CENTER_CROP);
        setContentDescription(parentColumnName);
        String url = picUrl;
        // The header column's image is used only when no picture URL was passed and the column
        // exists.
        if (StringUtils2.isEmpty(url) && headerColumn != null) {
            url = headerColumn.getColumnImage();
        }
        if (StringUtils2.isEmpty(url)) {
            setImageResource(R.drawable.list_image_default_big);
        } else {
            // The default picture shows while loading and replaces a failed load.
            // DiskCacheStrategy.ALL caches both the source and the resized image.
            Glide.with(context).load(url).centerCrop().crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.list_image_default_big)
                    .error(R.drawable.list_image_default_big)
                    .into(this);
        }
        // Gray mode is on only when the config exists and getTurnGray() returns exactly 1.
        if (app != null && app.specialConfig != null && app.specialConfig.getTurnGray() == 1) {
            setColorFilter(DrawableUtil.getGrayFilter());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio height applies only when the parent gives a real width. Example: width 1080 at
        // 1.78 gives (int) 606.74 = 606. With an unspecified width or a ratio of zero or less,
        // normal ImageView measuring is used.
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width / ratio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
