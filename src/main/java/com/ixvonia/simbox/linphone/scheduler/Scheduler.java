/*
 * Runs Task objects on one Handler, either on a thread this class starts itself or on a Looper
 * supplied at construction. schedule starts that thread on demand, stores up to three tasks keyed
 * by identityHashCode and posts each with its delay, after which the task reposts itself. A
 * cancelled task calls back onTaskCanceled, which drops it from the map; once the map is empty the
 * scheduler shuts down, and the next schedule call starts it again.
 */
package com.ixvonia.simbox.linphone.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.simbox.linphone.scheduler.exception.TaskFullException;

import java.util.concurrent.ConcurrentHashMap;

public class Scheduler implements Task.TaskCanceledCallback {
    private static final boolean UC_DEBUG = false;
    private static final String TAG = "Scheduler";
    /**
     * Checked against the map size before each insert, so a fourth distinct task throws
     * TaskFullException.
     */
    private static final int MAX_SCHEDULED_TASK = 3;
    private HandlerThread mHt = null;
    private Handler mH = null;
    private Looper mLooper = null;
    private String mName = null;
    private final ConcurrentHashMap<Integer, Task> mTasks =
            new ConcurrentHashMap<Integer, Task>();

    public Scheduler() {
    }

    public Scheduler(String name) {
        this(name, null);
    }

    public Scheduler(Looper looper) {
        this(null, looper);
    }

    public Scheduler(String name, Looper looper) {
        mName = name;
        mLooper = looper;
    }

    /**
     * With a supplied Looper mHt stays null and isRunning stays false, so this runs on every
     * schedule call but returns early once mH exists.
     */
    private void start() {
        if (mH != null) {
            return;
        }

        if (mLooper != null) {
            if (!TextUtils.isEmpty(mName)) {
                mLooper.getThread().setName(mName);
            }
            mH = new Handler(mLooper);
            return;
        }

        if (mHt == null) {
            mHt = new HandlerThread(TextUtils.isEmpty(mName) ? "HandlerThread" : mName);
        }

        if (!mHt.isAlive()) {
            mHt.start();
            mH = new Handler(mHt.getLooper());
        }
    }

    /**
     * Nulling mHt and mH keeps the object reusable: the next start builds a new HandlerThread and
     * Handler.
     */
    public void shutdown() {
        cancelAllTasks();
        if (mHt != null) {
            if (mHt.isAlive()) {
                mHt.quitSafely();
            }
            mHt = null;
        }

        if (mH != null) {
            mH = null;
        }
    }

    private void cancelAllTasks() {
        for (Task task : mTasks.values()) {
            task.cancel();
        }
        mTasks.clear();
    }

    private boolean isRunning() {
        return mHt != null ? mHt.isAlive() : false;
    }

    public String getName() {
        // Returns the placeholder before the first schedule and after shutdown, because mH is null
        // then.
        return mH == null ? "null-name" : mH.getLooper().getThread().getName();
    }

    public synchronized void schedule(Task t, long delay, long period) throws TaskFullException {
        if (!isRunning()) {
            start();
        }

        // Negative values become 0; a period of 0 reposts the task with no delay after each run.
        period = period < 0 ? 0 : period;
        delay = delay < 0 ? 0 : delay;

        if (t == null) {
            throw new NullPointerException();
        }

        if (mTasks.size() >= MAX_SCHEDULED_TASK) {
            throw new TaskFullException("Task queue is full, max tasks size is allowed under "
                    + MAX_SCHEDULED_TASK);
        }

        t.target = mH;
        t.period = period;
        // Cleared so that a task that already ran once or was canceled runs again, and a one-shot
        // task cancels itself after that run.
        t.isCanceled = false;
        t.registerTaskCanceledListener(this);
        // The key equals the id Task reports to onTaskCanceled, and scheduling the same Task
        // object again reuses it, so it still counts once.
        mTasks.put(System.identityHashCode(t), t);
        postInternal(t, delay);
    }

    public synchronized void schedule(Task task, long delay) throws TaskFullException {
        task.isOnce = true;
        schedule(task, delay, 0);
    }

    private void postInternal(Task t, long delay) {
        t.target.postDelayed(t, delay);
    }

    @Override
    public synchronized void onTaskCanceled(int id) {
        if (mTasks.containsKey(id)) {
            Task t = mTasks.get(id);
            if (t == null) {
                Log.w(TAG, "task id: " + id + " is not existed");
                return;
            }

            t.unregisterTaskCanceledListener();
            mTasks.remove(id);
        }

        // Also reached when id was not in the map, so any callback that finds no tasks left stops
        // the thread.
        if (mTasks.isEmpty()) {
            shutdown();
        }
    }
}
