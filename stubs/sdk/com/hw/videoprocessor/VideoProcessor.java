// Stand-in for VideoProcessor (com.hw.videoprocessor), which no registry here serves: only the members this app calls.
// It cannot re-encode video here: process() copies the input file to the output unchanged, and
// the requested width, height and bitrate are only kept.
package com.hw.videoprocessor;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One video job: processor(context).input(path).output(path)...process().
 */
public class VideoProcessor {
    private final Context context;
    private String input;
    private String output;
    private int outWidth;
    private int outHeight;
    private int bitrate;

    private VideoProcessor(Context context) {
        this.context = context;
    }

    public static VideoProcessor processor(Context context) {
        return new VideoProcessor(context);
    }

    public VideoProcessor input(String input) {
        this.input = input;
        return this;
    }

    public VideoProcessor output(String output) {
        this.output = output;
        return this;
    }

    public VideoProcessor outWidth(int outWidth) {
        this.outWidth = outWidth;
        return this;
    }

    public VideoProcessor outHeight(int outHeight) {
        this.outHeight = outHeight;
        return this;
    }

    public VideoProcessor bitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    /**
     * Copies the input (a file path, or a content:// or file:// Uri) to the output path.
     *
     * @throws IOException when the input cannot be read or the output cannot be written
     */
    public void process() throws IOException {
        if (input == null || output == null) {
            throw new IllegalStateException("input and output must be set");
        }
        InputStream in = open(input);
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                // This is a plain byte copy, so the output has the input's exact size, resolution
                // and bitrate. The VideoProcessor library decodes and re-encodes to the outWidth,
                // outHeight and bitrate given.
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private InputStream open(String source) throws IOException {
        if (source.startsWith("content://") || source.startsWith("file://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(source));
            if (in == null) {
                throw new IOException("cannot open " + source);
            }
            return in;
        }
        return new FileInputStream(source);
    }
}
