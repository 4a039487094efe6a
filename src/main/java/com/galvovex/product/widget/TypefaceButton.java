/*
 * A Button that applies the application-wide typeface from ReaderApplication in each of its three
 * constructors.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.galvovex.product.ReaderApplication;

/**
 * 选择字体button
 */
public class TypefaceButton extends Button{

	public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The typeface lookup is skipped in the layout editor preview, where the default typeface
		// is kept.
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

	public TypefaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

	public TypefaceButton(Context context) {
		super(context);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

}
