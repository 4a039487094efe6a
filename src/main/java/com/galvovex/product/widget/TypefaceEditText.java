/*
 * An EditText that uses the shared typeface from ReaderApplication, set in every constructor
 * outside edit mode.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvovex.product.ReaderApplication;

/**
 * 选择字体edittext
 *
 */
public class TypefaceEditText extends EditText{

	public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The application-wide typeface is requested only at runtime, not in the layout editor
		// preview.
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

	public TypefaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

	public TypefaceEditText(Context context) {
		super(context);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

}
