/*
 * Fetches a URL with OkHttp and streams it to disk on one background thread, shared by the whole
 * app through getInstance. download only queues the job. fetch does the blocking work and throws
 * on any failure, and the queued runnable turns its result or exception into the completion or
 * error callback.
 */
package com.galvovex.product.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (an article's attachment) into a folder on a background thread. The listener
 * is called on that thread: with the number of bytes received so far while the file comes in,
 * then once with the finished file or with the error. The file is written under a temporary name
 * and renamed when complete, so a broken download never looks finished.
 */
public class FileDownloader {

    public interface DownloadListener {
        void onProgress(int totalSize);

        void onDownloadComplete(File file);

        void onDownloadError(Exception error);
    }

    private static final int BUFFER_SIZE = 8 * 1024;
    /** Progress is reported each time at least this many more bytes have come in. */
    private static final int PROGRESS_STEP = 64 * 1024;

    private static FileDownloader instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * There is one thread, so queued downloads run strictly one after another in call order, and a
     * large file delays later ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private FileDownloader() {
    }

    /**
     * synchronized keeps two threads from creating two instances, each with its own client and
     * thread.
     */
    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * Downloads url to dirPath/fileName; the folder is created when missing.
     */
    public void download(final String url, final String dirPath, final String fileName, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = fetch(url, dirPath, fileName, listener);
                    if (listener != null) {
                        listener.onDownloadComplete(file);
                    }
                } catch (Exception e) {
                    LogUtil.e("FileDownloader: " + url + " " + e);
                    if (listener != null) {
                        listener.onDownloadError(e);
                    }
                }
            }
        });
    }

    private File fetch(String url, String dirPath, String fileName, DownloadListener listener) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        File target = new File(dir, fileName);
        // A leftover file with this name from an earlier attempt is overwritten by
        // FileOutputStream.
        File temp = new File(dir, fileName + ".download");
        // execute blocks the executor thread. A failure here throws before the temp file exists,
        // so nothing needs removing.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        try {
            // The exception is thrown inside the try, so the outer finally still closes the
            // response.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int received = 0;
                int reported = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    // Example: a 204800-byte body read in full 8 KB chunks reports at 65536,
                    // 131072 and 196608 bytes, then the final report below sends 204800.
                    if (listener != null && received - reported >= PROGRESS_STEP) {
                        reported = received;
                        listener.onProgress(received);
                    }
                }
                out.flush();
                // The last count is sent only if it was not already reported. A body whose length
                // is an exact multiple of the step is therefore not announced twice.
                if (listener != null && received != reported) {
                    listener.onProgress(received);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            response.close();
        }
        // The old file is removed first because File.renameTo may fail on some platforms when the
        // target exists.
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot rename to " + target);
        }
        return target;
    }
}
