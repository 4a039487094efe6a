/*
 * Hides the soft keyboard for one view, using the InputMethodManager that forView takes from that
 * view's context.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputHelper {

	private final View view;  
	
	private boolean shown;  
	
	private final InputMethodManager inputMethodManager;  
	
	private SoftInputHelper( View view, InputMethodManager inputMethodManager ) {  
	    this.view = view;  
	    this.inputMethodManager = inputMethodManager;  
	}  
	
	public static SoftInputHelper forView( View view ) {  
	    return new SoftInputHelper( view, (InputMethodManager) view.getContext().getSystemService( Context.INPUT_METHOD_SERVICE ) );  
	}  
	
	public void hideKeyboard(){
		 // The view's window token selects which window's keyboard to close.
		 inputMethodManager.hideSoftInputFromWindow( view.getWindowToken(), 0 );  
		 shown = false;
	}
}
