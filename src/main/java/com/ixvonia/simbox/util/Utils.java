package com.ixvonia.simbox.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Holds the Application and follows every activity through ActivityLifecycleCallbacks: the stack
 * of live activities (for ActivityUtils) and whether the app is in the foreground.
 */
public final class Utils {

    private static Application sApp;
    private static final LinkedList<Activity> ACTIVITY_LIST = new LinkedList<>();
    private static final Tracker TRACKER = new Tracker();
    private static OnAppStatusChangedListener sStatusListener;
    private static int sStartedCount = 0;
    private static boolean sForeground = false;

    private Utils() {
    }

    /** Safe to call more than once: the callbacks are registered a single time per Application. */
    public static void init(Application app, OnAppStatusChangedListener listener) {
        if (app == null) return;
        sStatusListener = listener;
        if (sApp != app) {
            if (sApp != null) sApp.unregisterActivityLifecycleCallbacks(TRACKER);
            sApp = app;
            ACTIVITY_LIST.clear();
            sStartedCount = 0;
            sForeground = false;
            app.registerActivityLifecycleCallbacks(TRACKER);
        }
    }

    public static Application getApp() {
        if (sApp == null) throw new IllegalStateException("Utils.init(app, listener) was not called");
        return sApp;
    }

    public static boolean isAppForeground() {
        return sForeground;
    }

    /** Live activities, oldest first. */
    static LinkedList<Activity> getActivityList() {
        return ACTIVITY_LIST;
    }

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTop(activity);
            if (sStartedCount++ == 0 && !sForeground) {
                sForeground = true;
                if (sStatusListener != null) sStatusListener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.isChangingConfigurations()) {
                sStartedCount--;
                return;
            }
            if (--sStartedCount <= 0) {
                sStartedCount = 0;
                if (sForeground) {
                    sForeground = false;
                    if (sStatusListener != null) sStatusListener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITY_LIST.remove(activity);
        }

        private void setTop(Activity activity) {
            if (ACTIVITY_LIST.peekLast() == activity) return;
            ACTIVITY_LIST.remove(activity);
            ACTIVITY_LIST.addLast(activity);
        }
    }
}
