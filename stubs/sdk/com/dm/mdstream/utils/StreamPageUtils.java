// Stand-in for the mdstream news-stream SDK (com.dm.mdstream), which no registry here serves: only the members this app calls.
package com.dm.mdstream.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stream page factory. No stream service exists in this build, so the page is a plain fragment
 * without a view: it shows nothing. The argument is kept in the fragment's arguments.
 */
public class StreamPageUtils {
    public static Fragment createStreamListFragment(String sharedText) {
        Fragment fragment = new Fragment();
        Bundle args = new Bundle();
        args.putString("sharedText", sharedText);
        fragment.setArguments(args);
        return fragment;
    }
}
