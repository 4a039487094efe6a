/*
 * Pairs a Bitmap with the ImageView it should be shown in, and makes the pair Parcelable so it can
 * travel in a Bundle. Parceling writes only the bitmap, so an instance rebuilt from a Parcel has a
 * null imageView.
 */
package com.galvovex.product.view;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * A decoded bitmap together with the ImageView it is meant for. BitmapLoader hands it to the
 * requester's Handler in the message data under "bitmap"; the bundle stays in this process, so
 * the view reference is kept as it is. Written to a real parcel, only the bitmap survives.
 */
public class BitmapData implements Parcelable {

    public Bitmap bitmap;
    public ImageView imageView;

    public BitmapData(Bitmap bitmap, ImageView imageView) {
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    protected BitmapData(Parcel in) {
        // Reads back only the bitmap that writeToParcel wrote; imageView is left null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bitmap, flags);
    }

    /**
     * Parcelable requires this factory; the platform uses it to rebuild single instances and
     * arrays when reading a parcel.
     */
    public static final Creator<BitmapData> CREATOR = new Creator<BitmapData>() {
        @Override
        public BitmapData createFromParcel(Parcel in) {
            return new BitmapData(in);
        }

        @Override
        public BitmapData[] newArray(int size) {
            return new BitmapData[size];
        }
    };
}
