// Stand-in for the mdstream news-stream SDK (com.dm.mdstream), which no registry here serves: only the members this app calls.
package com.dm.mdstream.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stream page factory: the stream list page (StreamListFragment) of the content key given, kept
 * in the fragment's arguments.
 */
public class StreamPageUtils {
    public static Fragment createStreamListFragment(String sharedText) {
        Fragment fragment = new com.dm.mdstream.ui.StreamListFragment();
        Bundle args = new Bundle();
        args.putString("sharedText", sharedText);
        fragment.setArguments(args);
        return fragment;
    }
}
