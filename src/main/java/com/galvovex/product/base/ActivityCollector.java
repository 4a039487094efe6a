/*
 * Holds one process-wide list in which activities register and unregister themselves. The finish
 * methods walk a copy of that list and close the matching entries, or all of them.
 */
package com.galvovex.product.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that the app can close one by name or all of them on exit.
 */
public class ActivityCollector {

    private static final ActivityCollector instance = new ActivityCollector();
    /**
     * Holds strong references: an activity stays here until removeActivity, finishActivity or
     * finishAll drops it.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice still keeps only one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity whose class has the given simple name.
     */
    public void finishActivity(String simpleName) {
        // Iterates over a copy because matching entries are removed from the list inside the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities that are already finishing are not finished again, but all of them are
            // dropped from the list afterwards.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
