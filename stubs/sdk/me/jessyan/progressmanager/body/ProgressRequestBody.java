// Stand-in for ProgressManager (me.jessyan.progressmanager), which no registry here serves: only the members this app calls.
package me.jessyan.progressmanager.body;

import android.os.Handler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body, counts the bytes written and tells the listeners on the handler's thread
 * each time the percent changes, when the body is all sent, and when writing fails. One
 * ProgressInfo is kept per body and updated in place.
 */
public class ProgressRequestBody extends RequestBody {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final RequestBody delegate;
    private final List<ProgressListener> listeners;
    private final Handler handler;
    private final ProgressInfo info = new ProgressInfo(NEXT_ID.getAndIncrement());

    public ProgressRequestBody(RequestBody delegate, List<ProgressListener> listeners, Handler handler) {
        this.delegate = delegate;
        this.listeners = listeners;
        this.handler = handler;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        info.currentBytes = 0;
        info.finish = false;
        info.contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private int lastPercent = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                info.currentBytes += byteCount;
                if (info.contentLength > 0 && info.currentBytes >= info.contentLength) {
                    info.finish = true;
                }
                int percent = info.getPercent();
                // A report goes out each time the whole percent changes, while the library reports
                // at a fixed refresh interval and once more at the end.
                if (percent != lastPercent || info.finish) {
                    lastPercent = percent;
                    report();
                }
            }
        });
        try {
            delegate.writeTo(counting);
            counting.flush();
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
        if (!info.finish) {
            info.finish = true;
            report();
        }
    }

    private void report() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener listener : listeners) {
                    listener.onProgress(info);
                }
            }
        });
    }

    private void reportError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener listener : listeners) {
                    listener.onError(info.getId(), e);
                }
            }
        });
    }
}
