// Stand-in for ProgressManager (me.jessyan.progressmanager), which no registry here serves: only the members this app calls.
package me.jessyan.progressmanager;

/**
 * Real name of the progress manager {@link b}, and its single instance.
 */
public final class ProgressManager extends b {

    private static final ProgressManager INSTANCE = new ProgressManager();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public void addRequestListener(String url, ProgressListener listener) {
        a(url, listener);
    }
}
