// Stand-in for ProgressManager (me.jessyan.progressmanager), which no registry here serves: only the members this app calls.
package me.jessyan.progressmanager.body;

/**
 * The progress of one request body: its id (later requests have larger ids), the bytes sent so
 * far, the body's length and whether it is all sent. c(), d() and e() are the short names of
 * getId(), isFinish() and getPercent().
 */
public class ProgressInfo {

    private final long id;
    long currentBytes;
    long contentLength;
    boolean finish;

    ProgressInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /** Percent sent, 0 to 100; 100 once finished when the length is unknown. */
    public int getPercent() {
        if (contentLength > 0) {
            return (int) Math.min(100, currentBytes * 100 / contentLength);
        }
        return finish ? 100 : 0;
    }

    public boolean isFinish() {
        return finish;
    }

    public long c() {
        return getId();
    }

    public boolean d() {
        return isFinish();
    }

    public int e() {
        return getPercent();
    }
}
