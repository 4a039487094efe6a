/*
 * Reaches the home screen, finds the receiver it registered for ACTION_CLOSE_SYSTEM_DIALOGS and
 * sends it the system's reasons directly. Only homekey schedules exitTask. The test reads the
 * task's scheduled time, then runs the task itself instead of waiting two minutes, and catches
 * System.exit with a SecurityManager that records the status.
 */
package com.galvovex.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.galvovex.product.AppHost;
import com.galvovex.product.server.BackendStandIn;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The home key on the home screen: the app finishes and exits two minutes later. */
@RunWith(RobolectricTestRunner.class)
public class HomeReceiverTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theHomeKeyFinishesTheHomeScreenAndExitsAfterTwoMinutes() throws Exception {
        backend = BackendStandIn.start();
        Activity home = new AppHost().toHome();
        HomeReceiver receiver = null;
        // If several receivers match, the last one is kept; the cast fails if it isn't a
        // HomeReceiver.
        for (ShadowApplication.Wrapper w : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                receiver = (HomeReceiver) w.getBroadcastReceiver();
            }
        }
        assertNotNull("the home screen listens for the home key", receiver);

        closeSystemDialogs(receiver, home, "recentapps");
        // scheduledExecutionTime stays 0 for a TimerTask that was never scheduled.
        assertEquals("the recent-apps key schedules nothing", 0, receiver.exitTask.scheduledExecutionTime());

        // a second press before the two minutes are up starts them again
        closeSystemDialogs(receiver, home, "homekey");
        // The time is taken between the two presses, so the delay counts from just before the
        // second press. 120000 ms is two minutes, and 5 s of slack covers slow runs.
        long pressed = System.currentTimeMillis();
        closeSystemDialogs(receiver, home, "homekey");
        long delay = receiver.exitTask.scheduledExecutionTime() - pressed;
        assertTrue("exit in two minutes, was " + delay, delay >= 120000 && delay < 125000);
        assertFalse(home.isFinishing());

        // the timer's moment: its task hands the exit to the main thread
        SecurityManager before = System.getSecurityManager();
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            receiver.exitTask.run();
            // The task posts the exit to the main thread, so idling the looper runs it;
            // System.exit there becomes the SecurityException caught below.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // System.exit stopped by the trap
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
        assertEquals(Integer.valueOf(0), trap.status);
    }

    /**
     * Delivers the system's broadcast as Android does to a receiver an activity registered: on the
     * main thread, with that activity as the context (Robolectric would pass the activity's base
     * context, which HomeReceiver can't cast to Activity).
     */
    private static void closeSystemDialogs(BroadcastReceiver receiver, Activity home, String reason) {
        receiver.onReceive(home, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops System.exit and keeps its status; allows everything else. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Stays null until exit is called, so a null status means System.exit never ran.
         */
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }
}
