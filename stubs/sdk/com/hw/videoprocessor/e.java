// Stand-in for VideoProcessor (com.hw.videoprocessor), which no registry here serves: only the members this app calls.
// It cannot re-encode video here: a() copies the input file to the output unchanged.
package com.hw.videoprocessor;

import android.content.Context;

/**
 * Short-named form of VideoProcessor's job: a(context).a(input).b(output).a(width).b(height)
 * .c(bitrate).a() is processor(context).input(..).output(..).outWidth(..).outHeight(..)
 * .bitrate(..).process().
 */
public class e {
    private final VideoProcessor processor;

    private e(Context context) {
        this.processor = VideoProcessor.processor(context);
    }

    public static e a(Context context) {
        return new e(context);
    }

    public e a(String input) {
        processor.input(input);
        return this;
    }

    public e b(String output) {
        processor.output(output);
        return this;
    }

    public e a(int outWidth) {
        processor.outWidth(outWidth);
        return this;
    }

    public e b(int outHeight) {
        processor.outHeight(outHeight);
        return this;
    }

    public e c(int bitrate) {
        processor.bitrate(bitrate);
        return this;
    }

    public void a() throws java.io.IOException {
        processor.process();
    }
}
