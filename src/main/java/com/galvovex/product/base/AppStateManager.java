/*
 * Puts the application's foreground check behind a singleton; the answer is false while there is
 * no application instance.
 */
package com.galvovex.product.base;

import com.galvovex.product.ReaderApplication;

/**
 * Tells whether the app is in the foreground, for the push receiver.
 */
public class AppStateManager {

    private static final AppStateManager instance = new AppStateManager();

    public static AppStateManager getInstance() {
        return instance;
    }

    public boolean isAppOnForeground() {
        ReaderApplication app = ReaderApplication.getInstance();
        return app != null && app.isAppInForeground(app);
    }
}
