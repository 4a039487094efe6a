// Stand-in for SMSSDK (cn.smssdk), which no registry here serves: only the members this app calls.
package cn.smssdk;

/**
 * Receives the outcome of each SMSSDK request: the event, the result code and its data (a
 * Throwable when the request failed).
 */
public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
