// Stand-in for SMSSDK (cn.smssdk), which no registry here serves: only the members this app calls.
package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SMS verification codes. No SMS service exists in this build, so no code is ever sent and none
 * is ever accepted: every request is answered, on a background thread as the real service does,
 * with a failed result whose data is an UnsupportedOperationException.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        fail(EVENT_GET_VERIFICATION_CODE, "No SMS service is available in this build; no code was sent to " + phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        fail(EVENT_SUBMIT_VERIFICATION_CODE, "No SMS service is available in this build; the code for " + phone + " cannot be verified");
    }

    private static void fail(final int event, String message) {
        final Throwable cause = new UnsupportedOperationException(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, RESULT_ERROR, cause);
                }
            }
        }, "SMSSDK").start();
    }
}
