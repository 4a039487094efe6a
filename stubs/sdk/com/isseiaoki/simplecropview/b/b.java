// Stand-in for SimpleCropView (com.isseiaoki.simplecropview), which no registry here serves: only the members this app calls.
package com.isseiaoki.simplecropview.b;

import android.graphics.Bitmap;

/**
 * Result of a crop in CropImageView: a(Bitmap) with the cropped image, a(Throwable) on failure.
 */
public interface b {
    void a(Bitmap cropped);

    void a(Throwable e);
}
