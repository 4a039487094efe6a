/*
 * Turns an Android bitmap into a ZXing luminance source. The constructor converts each ARGB pixel
 * once into one brightness byte and stores the bytes row by row; getRow and getMatrix then serve
 * that array to the decoder.
 */
package com.galvovex.product.util;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 扫描二维码图片，需要转换格式
 */
public class BitmapLuminanceSource extends LuminanceSource {

	  private final byte[] luminances;//亮度

	  public BitmapLuminanceSource(Bitmap bitmap) {
	    super(bitmap.getWidth(), bitmap.getHeight());

	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    int[] pixels = new int [width * height];
	    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);//得到ARGB值

	    // Convert the entire image to a greyscale array
	    luminances = new byte[width * height];
	    for (int y = 0; y < height; y++) {
	      int offset = y * width;
	      for (int x = 0; x < width; x++) {
	        int pixel = pixels[offset + x];
	        int r = (pixel >> 16) & 0xff;
	        int g = (pixel >> 8) & 0xff;
	        int b = pixel & 0xff;
	        // Non-grey pixels use (r + 2g + b) / 4, which counts green twice. For example, r=200,
	        // g=100, b=40 gives 440 >> 2 = 110. Alpha is ignored.
	        if (r == g && g == b) {
	          // Image is already greyscale, so pick any channel.
	          luminances[offset + x] = (byte) r;
	        } else {
	          //计算亮度
	          luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
	        }
	      }
	    }
	  }

	  @Override
	  public byte[] getRow(int y, byte[] row) {
	    if (y < 0 || y >= getHeight()) {
	      throw new IllegalArgumentException("Requested row is outside the image: " + y);
	    }
	    int width = getWidth();
	    // The caller's row array is reused when it holds at least width bytes; otherwise a new
	    // array is allocated.
	    if (row == null || row.length < width) {
	      row = new byte[width];
	    }
	    System.arraycopy(luminances, y * width, row, 0, width);
	    return row;
	  }

	  @Override
	  public byte[] getMatrix() {
	    // Returns the internal array itself, so any change the caller makes alters this source.
	    return luminances;
	  }

	}
