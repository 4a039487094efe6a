// Stand-in for the mdstream news-stream SDK (com.dm.mdstream), which no registry here serves: only the members this app calls.
package com.dm.mdstream.internal;

import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.ui.ActivityContext;

/**
 * Called when a stream page wants the app to share something.
 */
public interface ShareCallBack {
    void onShare(ActivityContext context, ShareInfo info);
}
