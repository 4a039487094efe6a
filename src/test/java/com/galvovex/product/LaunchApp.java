/*
 * Walks one first start against BackendStandIn and prints each screen reached. When app.screenshot
 * is set, it also saves each screen as a numbered PNG. The agreement and guide steps run only when
 * those screens appear, so the test still completes on a start that skips them.
 */
package com.galvovex.product;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvovex.product.activity.HelpActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * Starts the app as its host (Robolectric) does, against the backend stand-in: the launcher
 * activity from the manifest, printing the visible view tree (on a first start, the agreement
 * dialog); then taps the dialog's accept button as a user would and prints the screen it settles
 * on. Run with {@code mvn -q test -Dtest=LaunchApp}; add
 * {@code -Drobolectric.graphicsMode=NATIVE -Dapp.screenshot=FILE} for a PNG of each screen
 * (FILE-1.png, FILE-2.png, ...).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The backend starts before AppHost so the launch's first requests find it; the finally
        // stops it even when a step fails.
        BackendStandIn backend = BackendStandIn.start();
        try {
            AppHost host = new AppHost();
            host.launch();
            host.print();
            shoot(host, 1);
            Dialog agreement = host.dialog();
            if (agreement != null) {
                System.out.println("Tapping the agreement's accept button");
                host.tap(agreement.findViewById(R.id.positiveButton));
                host.print();
                shoot(host, 2);
            }
            if (host.current() instanceof HelpActivity) {
                System.out.println("Swiping to the last guide page and tapping its enter button");
                ViewPager pager = host.current().findViewById(R.id.pager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                host.tap(host.current().findViewById(R.id.imgbutton_help_finish));
                host.print();
                shoot(host, 3);
            }
        } finally {
            backend.stop();
        }
    }

    private static void shoot(AppHost host, int n) throws Exception {
        String shot = System.getProperty("app.screenshot");
        if (shot == null) {
            return;
        }
        Dialog dialog = host.dialog();
        // A showing dialog is drawn instead of the screen, since it sits on top in its own window.
        View root = dialog != null ? dialog.getWindow().getDecorView() : host.current().getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero size, which
        // a view not yet laid out would give.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // A trailing .png is cut first, so both shot.png and shot give shot-2.png for the second
        // picture.
        String file = shot.replaceAll("\\.png$", "") + "-" + n + ".png";
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: " + file);
    }
}
