// Stand-in for the mdstream news-stream SDK (com.dm.mdstream), which no registry here serves: only the members this app calls.
package com.dm.mdstream.ui;

import android.content.Context;

/**
 * The stream page a share request comes from.
 */
public interface ActivityContext {
    Context getContext();
}
