// Stand-in for SMSSDK (cn.smssdk), which no registry here serves: only the members this app calls.
// Changed for register, forgotten password, bind phone: it now sends and checks codes.
package cn.smssdk;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SMS verification codes, answered on a background thread as the real service does. Asking for a
 * code "sends" a new 4-digit code for the phone (kept, so a test reads it with sentCode, as the
 * user reads the SMS) and reports it sent with data false (no smart verification). Submitting
 * verifies that code and no other: the phone's last code completes (data: a HashMap of country and
 * phone), anything else fails with a Throwable.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    /** The last code sent to each phone. */
    private static final Map<String, String> SENT = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        // The country is ignored and nothing leaves the device, so the code can only be read
        // through sentCode. The real SMSSDK has its server text the code to the phone in that
        // country.
        SENT.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code != null && code.equals(SENT.get(phone))) {
            java.util.HashMap<String, Object> verified = new java.util.HashMap<>();
            verified.put("country", country);
            verified.put("phone", phone);
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, verified);
        } else {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong code for " + phone));
        }
    }

    /** The last code sent to the phone (what the SMS says), or null when none was. */
    public static String sentCode(String phone) {
        return SENT.get(phone);
    }

    private static void answer(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, "SMSSDK").start();
    }
}
