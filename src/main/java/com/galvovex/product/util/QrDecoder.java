/*
 * Wraps a bitmap in one luminance source and runs zxing's QR reader on it up to twice, each time
 * with a different binarizer. It returns the first result found. Every decoding failure, and a
 * null bitmap, ends in null rather than an exception.
 */
package com.galvovex.product.util;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code out of a picture (e.g. a long-pressed image of an article) with zxing.
 */
public class QrDecoder {

    /**
     * The class has only static members and cannot be instantiated.
     */
    private QrDecoder() {
    }

    /**
     * The QR code found in the bitmap, or null when there is none (or no bitmap). The picture is
     * tried with the hybrid binarizer first and then with the global histogram one, which copes
     * better with small or low-contrast codes.
     */
    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // These hints make zxing read the payload bytes as UTF-8 and spend more effort searching
        // the image.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // The same source serves both attempts, so the bitmap is wrapped only once.
        LuminanceSource source = new BitmapLuminanceSource(bitmap);
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            // ReaderException covers not-found, checksum and format failures; reset clears what
            // the reader kept from the failed pass before the second one.
            reader.reset();
        }
        try {
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        } catch (ReaderException e) {
            // Both binarizers failed, so the picture is treated as having no code.
            return null;
        }
    }
}
