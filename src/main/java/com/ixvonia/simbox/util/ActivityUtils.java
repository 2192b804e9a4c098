package com.ixvonia.simbox.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Starts and finishes activities over the stack that Utils keeps from the lifecycle callbacks.
 * Without a live activity, activities are started from the Application in a new task.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The most recently created/started/resumed activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        LinkedList<Activity> list = Utils.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity a = list.get(i);
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    /** Takes the activity off the stack without finishing it. */
    public static void removeActivity(Activity activity) {
        Utils.getActivityList().remove(activity);
    }

    public static boolean isActivityExistsInStack(Class<?> clz) {
        for (Activity a : Utils.getActivityList()) {
            if (a.getClass() == clz && !a.isFinishing()) return true;
        }
        return false;
    }

    public static void finishAllActivities() {
        finishAllActivities(0, 0);
    }

    public static void finishAllActivities(int enterAnim, int exitAnim) {
        List<Activity> list = new ArrayList<>(Utils.getActivityList());
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity a = list.get(i);
            a.finish();
            if (enterAnim != 0 || exitAnim != 0) a.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Brings the app back: the top activity of the stack if there is one, else a new start of clz.
     */
    public static void goToCurrentActivity(Context context, Class<? extends Activity> clz) {
        Activity top = getTopActivity();
        Intent intent = new Intent(context, top != null ? top.getClass() : clz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (top != null) intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void startActivity(Intent intent) {
        start(null, getTopActivity(), intent, 0, 0, -1);
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(null, clz, 0, 0);
    }

    public static void startActivity(Class<? extends Activity> clz, int enterAnim, int exitAnim) {
        startActivity(null, clz, enterAnim, exitAnim);
    }

    public static void startActivity(Bundle extras, Class<? extends Activity> clz) {
        startActivity(extras, clz, 0, 0);
    }

    public static void startActivity(Bundle extras, Class<? extends Activity> clz, int enterAnim, int exitAnim) {
        Context from = getTopActivity();
        if (from == null) from = Utils.getApp();
        start(extras, from, new Intent(from, clz), enterAnim, exitAnim, -1);
    }

    public static void startActivity(Bundle extras, Activity activity, Class<? extends Activity> clz,
                                     int enterAnim, int exitAnim) {
        start(extras, activity, new Intent(activity, clz), enterAnim, exitAnim, -1);
    }

    public static void startActivityForResult(Bundle extras, Activity activity, Class<? extends Activity> clz,
                                              int requestCode) {
        start(extras, activity, new Intent(activity, clz), 0, 0, requestCode);
    }

    private static void start(Bundle extras, Context from, Intent intent, int enterAnim, int exitAnim,
                              int requestCode) {
        if (from == null) from = Utils.getApp();
        if (extras != null) intent.putExtras(extras);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
            return;
        }
        Activity activity = (Activity) from;
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        if (enterAnim != 0 || exitAnim != 0) activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
