/*
 * Declares the single callback through which an image download reports its byte progress.
 */
package com.galvovex.product.core.glide;

/**
 * Receives the bytes read so far of one image download, its total length (-1 when unknown) and
 * whether the stream has ended.
 */
public interface ProgressListener {
  void update(long bytesRead, long totalBytes, boolean done);
}
