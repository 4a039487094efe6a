/*
 * Adapts Android's call-state callback to the app's own three-method listener. The constructor
 * registers for call-state events at once, through the application instance. setListener can then
 * attach or swap the receiver at any time. release() detaches it and unregisters. Events arrive on
 * the Looper of the creating thread, which is why creation has to happen on such a thread.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galvovex.product.ReaderApplication;

/**
 * Follows the phone's call state through the TelephonyManager from its creation until release()
 * and tells its listener when the phone rings, a call is taken or made (off hook) and when the
 * phone is idle again. Like every call-state listener it is told the current state once right
 * after it starts listening. Create it on a thread with a Looper (the main thread).
 */
public class PhoneStateMonitor {

    public interface PhoneStateListener {
        void onPhoneIdle();

        void onPhoneRinging();

        void onPhoneOffhook();
    }

    /**
     * Null when the application instance was missing at construction; every listen() call then
     * does nothing and no state is ever reported.
     */
    private final TelephonyManager telephonyManager;
    private PhoneStateListener listener;

    private final android.telephony.PhoneStateListener callStateListener = new android.telephony.PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The field is read once into a local so that a release() between the null check and
            // the call cannot lead to a NullPointerException.
            PhoneStateListener l = listener;
            if (l == null) {
                return;
            }
            // Any other state value is ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    l.onPhoneIdle();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    l.onPhoneRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    l.onPhoneOffhook();
                    break;
            }
        }
    };

    public PhoneStateMonitor() {
        Context context = ReaderApplication.getInstance();
        telephonyManager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        listen(android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void setListener(PhoneStateListener listener) {
        this.listener = listener;
    }

    /**
     * Stops listening; the listener is not called any more.
     */
    public void release() {
        // The field is cleared before unregistering, so a callback already queued reaches the null
        // check and returns.
        listener = null;
        listen(android.telephony.PhoneStateListener.LISTEN_NONE);
    }

    private void listen(int events) {
        if (telephonyManager == null) {
            return;
        }
        try {
            // Passing this same callback object with LISTEN_NONE is what removes it; a new
            // PhoneStateListener instance would not unregister the old one.
            telephonyManager.listen(callStateListener, events);
        } catch (SecurityException e) {
            // newer systems want READ_PHONE_STATE for the call state; without it nothing is heard
            LogUtil.e("PhoneStateMonitor: " + e.getMessage());
        }
    }
}
