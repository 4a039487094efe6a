// Stand-in for ProgressManager (me.jessyan.progressmanager), which no registry here serves: only the members this app calls.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * Told, on the main thread, how far a request registered for its URL has got, or that it failed.
 */
public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
