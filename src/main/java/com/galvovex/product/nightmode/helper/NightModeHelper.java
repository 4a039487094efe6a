/*
 * Eagerly built singleton. init copies the saved night flag into the application once, and
 * register and unregister maintain the list of activities that follow night mode.
 */
package com.galvovex.product.nightmode.helper;

import android.app.Activity;

import com.galvovex.product.ReaderApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Restores the saved night-mode flag at start and keeps the activities that follow it.
 */
public class NightModeHelper {

    private static final NightModeHelper instance = new NightModeHelper();
    private final List<Activity> activities = new ArrayList<>();

    public static NightModeHelper getInstance() {
        return instance;
    }

    /**
     * Reads "isNight" from the "readerMsg" preferences, where enable/disableNightMode save it.
     */
    public void init(ReaderApplication app) {
        // Mode 0 is Context.MODE_PRIVATE; when no value is saved, night mode starts off.
        app.setNightMode(app.getSharedPreferences("readerMsg", 0).getBoolean("isNight", false));
    }

    public void register(Activity activity) {
        // The contains check keeps an activity from being listed twice when register is called
        // again.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        // The list holds each activity until this is called, so every register needs a matching
        // unregister.
        activities.remove(activity);
    }
}
