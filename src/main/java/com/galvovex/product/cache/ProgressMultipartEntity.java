/*
 * At write time the connection stream is wrapped in a counting filter. Every byte the multipart
 * entity writes, boundaries and part headers included, adds to a running total that is passed to
 * the listener.
 */
package com.galvovex.product.cache;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Multipart request body that reports upload progress: while it is written to the connection,
 * the listener gets the number of bytes sent so far after every write, to be set against
 * getContentLength(). Parts are added with addPart(name, body) as on any MultipartEntity; file
 * names are encoded in UTF-8 in browser-compatible mode, so Chinese names survive.
 */
@SuppressWarnings("deprecation")
public class ProgressMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        /**
         * @param nCurTransferred bytes written so far
         */
        void onProgress(long nCurTransferred);
    }

    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        // A null boundary lets MultipartEntity generate one; UTF-8 is the charset for the part
        // headers.
        super(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made on each writeTo, so writing the entity again restarts the count
        // from 0 instead of adding to it.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * A long, so uploads past 2 GB do not overflow the total.
         */
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // FilterOutputStream would write byte by byte; pass the block through at once.
            out.write(b, off, len);
            transferred += len;
            // The listener runs on whichever thread writes the request, after every block, so view
            // updates have to be posted to the main thread.
            report();
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            report();
        }

        private void report() {
            if (listener != null) {
                listener.onProgress(transferred);
            }
        }
    }
}
