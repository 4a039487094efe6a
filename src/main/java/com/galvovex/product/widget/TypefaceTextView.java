/*
 * A TextView that applies the application-wide typeface, sets line spacing to 1.5 times the text
 * height, and on SDK levels below 21 sets a negative bottom padding.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvovex.product.ReaderApplication;

/**
 * @function 选择字体textview
 */
public class TypefaceTextView extends TextView{

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
		// Adds no fixed extra spacing and multiplies the line height by 1.5.
		setLineSpacing(0f,1.5f);
		if(getSDKVersionNumber()<21) {
			// getLineHeight() already includes the 1.5 multiplier, so a third of it equals the
			// added half line: 20 px text gives 30 px lines and -10 px bottom padding.
			setPadding(0,0,0,-getLineHeight()/3);
		}
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
		setLineSpacing(0f,1.5f);

		if(getSDKVersionNumber()<21) {
			setPadding(0,0,0,-getLineHeight()/3);
		}
	}

	public TypefaceTextView(Context context) {
		super(context);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
		setLineSpacing(0f,1.5f);

		if(getSDKVersionNumber()<21) {
			setPadding(0,0,0,-getLineHeight()/3);
		}
	}

	public int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string, so it is parsed; a non-numeric value yields 0, which
			// counts as below 21.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

}
