/*
 * ResponseBody wrapper that passes type and length through to the wrapped body and counts bytes as
 * they are read, calling the listener after each read with the running total, the wrapped body's
 * contentLength and whether the end was reached.
 */
package com.galvovex.product.core.glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

  private final ResponseBody body;
  private final ProgressListener listener;
  private BufferedSource bufferedSource;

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

  @Override public BufferedSource source() {
    if (bufferedSource == null) {
      // Created once and cached, so every caller shares one buffered source and one running total.
      bufferedSource = Okio.buffer(wrapSource(body.source()));
    }
    return bufferedSource;
  }

  private Source wrapSource(Source source) {
    return new ForwardingSource(source) {
      long totalRead = 0l;
      @Override public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // End of stream returns -1, which adds nothing: reads of 100, 50 and -1 report totals 100,
        // 150 and 150, the last with done true.
        totalRead += bytesRead != -1l ? bytesRead : 0l;
        listener.update(totalRead, body.contentLength(), bytesRead == -1);
        return bytesRead;
      }
    };
  }
}
