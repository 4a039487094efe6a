/*
 * Shows short messages through one shared static Toast, so a new message replaces the text of the
 * toast on screen instead of queueing behind it. showCustom shows a one-off custom layout and then
 * clears the shared toast.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.product.R;

public class ToastUtil {
    /**
     * The first call creates it with that call's context; later calls change only its text and
     * duration.
     */
    private static Toast toast;
 
    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText (context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText (message);
            toast.setDuration (Toast.LENGTH_SHORT);
        }
        toast.show ();
    }
 
    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText (context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText (message);
            toast.setDuration (Toast.LENGTH_LONG);
        }
        toast.show ();
    }
    
    /**
     * 
     * @param context
     * @param message		//显示提示文字信息
     */
    public static void showReusing(Context context, String message) {
		if (toast == null) {
            toast = Toast.makeText (context, message, Toast.LENGTH_SHORT);
        } else {
            // Unlike showShort and showLong, this leaves the duration unchanged, so a toast last
            // shown as long stays long.
            toast.setText (message);
        }
        toast.show ();
	}
 
    /**
     * 自定义布局显示Toast
     */
    public static void showCustom(Context context, ViewGroup parent, String message) {
    	// With a non-null parent, inflate attaches the layout to parent and returns parent, so the
    	// text view is looked up in parent's tree.
    	View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast, parent);
		TextView text= (TextView) toastRoot.findViewById(R.id.text);
		
		if (toast == null) {
            toast = Toast.makeText (context, message, Toast.LENGTH_SHORT);
        }
		
		int height=AppUtils.dipToPx(context, 50.0F);
		text.setText(message);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Places the toast across the full width, 50 dp below the top; the shared toast is dropped
		// afterwards so later calls start from a plain text toast.
		toast.setGravity(Gravity.TOP|Gravity.LEFT|Gravity.FILL_HORIZONTAL, 0, height);
		toast.setView(toastRoot);
        toast.show ();
        toast = null;
    }
 
}
