/*
 * Fragment base whose subclasses set rootView; it shows and hides the layout_error view inside
 * that view.
 */
package com.galvovex.product.digital;

import android.view.View;
import android.widget.LinearLayout;

import com.galvovex.product.R;

public class EpaperBaseFragment extends BaseFragment {

    public View rootView;
    public LinearLayout errorLayout;

    /**
     * Looks up the error layout again on each call, so rootView must already be set. hideError
     * only has an effect after this has found the layout.
     */
    public void showError() {
        errorLayout = (LinearLayout) rootView.findViewById(R.id.layout_error);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }


    public void hideError() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }


}
