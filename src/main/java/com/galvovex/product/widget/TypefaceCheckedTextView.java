/*
 * A CheckedTextView whose three constructors each apply the typeface held by ReaderApplication,
 * except in the layout editor.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.galvovex.product.ReaderApplication;

/**
 * 选择字体checkedTextView
 */
public class TypefaceCheckedTextView extends CheckedTextView{

	public TypefaceCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// isInEditMode() is true only in design-time previews, so the application singleton is not
		// called there.
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

	public TypefaceCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

	public TypefaceCheckedTextView(Context context) {
		super(context);
		if (!isInEditMode()) {
			this.setTypeface(ReaderApplication.getInstance().getTypeface());
		} 
	}

}
