package com.galvovex.product.core.glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.e;
import okio.g;
import okio.k;
import okio.r;

public class ProgressResponseBody extends ResponseBody {

  private final ResponseBody body;
  private final ProgressListener listener;
  private e bufferedSource;

  public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
    this.body = body;
    this.listener = listener;
  }

  @Override public MediaType contentType() {
    return body.contentType();
  }

  @Override public long contentLength() {
    return body.contentLength();
  }

  /**
   * The wrapped source is created once and reused, so the byte count keeps adding up across calls.
   */
  @Override public e source() {
    if (bufferedSource == null) {
      bufferedSource = k.a(wrapSource(body.source()));
    }
    return bufferedSource;
  }

  private r wrapSource(r source) {
    return new g(source) {
      long totalRead = 0l;
      @Override public long read(okio.c sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // End of stream (-1) adds nothing, so the last update repeats the total with done=true.
        // The total length may be -1 when unknown.
        totalRead += bytesRead != -1l ? bytesRead : 0l;
        listener.update(totalRead, body.contentLength(), bytesRead == -1);
        return bytesRead;
      }
    };
  }
}
