/*
 * Keeps one list of open screens behind a single instance, and every method locks on it.
 * addActivity moves a screen that is already listed to the end, so no screen is held twice and the
 * end is always the newest. The finish methods loop over a copy, so removing entries during the
 * loop is allowed, and they match screens by full class name.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnoto.bjjl.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens in the order they were opened; the last one is on top.
 */
public class ActivityManager {
    private static final String TAG = "ActivityManager";
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<AppCompatActivity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getActivityManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(AppCompatActivity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The screen on top, or null when none is open.
     */
    public synchronized AppCompatActivity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * The topmost open screen of the class with this name, or null.
     */
    public synchronized AppCompatActivity findActivity(String className) {
        // The search runs from the end, so with two screens of one class the newer one is
        // returned.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass().getName().equals(className)) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    public synchronized void finishActivity(String className) {
        for (AppCompatActivity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass().getName().equals(className)) {
                mActivities.remove(activity);
                // finish only asks the screen to close. It is removed from the list here, so the
                // list stops showing it while it closes.
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (AppCompatActivity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        // The list is emptied at once, even though the screens finish later.
        mActivities.clear();
    }

    /**
     * Closes every screen but those of the named class.
     */
    public synchronized void finishAllActivityExceptForSpecificActivity(String className) {
        for (AppCompatActivity activity : new ArrayList<>(mActivities)) {
            if (!activity.getClass().getName().equals(className)) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Uses simple class names, oldest first, each followed by a space; the same text is also
     * logged.
     */
    public synchronized String printActivitiesInStack() {
        StringBuilder sb = new StringBuilder();
        for (AppCompatActivity activity : mActivities) {
            sb.append(activity.getClass().getSimpleName()).append(' ');
        }
        LogUtil.d(TAG, "activities: " + sb);
        return sb.toString();
    }
}
