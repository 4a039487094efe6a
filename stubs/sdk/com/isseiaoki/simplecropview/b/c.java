// Stand-in for SimpleCropView (com.isseiaoki.simplecropview), which no registry here serves: only the members this app calls.
package com.isseiaoki.simplecropview.b;

/**
 * Result of loading an image into CropImageView: a() when it is shown, a(Throwable) on failure.
 */
public interface c {
    void a();

    void a(Throwable e);
}
