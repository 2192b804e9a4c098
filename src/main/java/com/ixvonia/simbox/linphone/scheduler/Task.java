/*
 * Base for work run on a Scheduler's Handler: run() calls onRun and then reposts itself after
 * period milliseconds until isCanceled is set. A one-shot task cancels itself after its first run.
 * cancel removes pending posts and reports the task's identityHashCode to the registered listener,
 * which is how the Scheduler drops it.
 */
package com.ixvonia.simbox.linphone.scheduler;

import android.os.Handler;

/**
 * target, period, isOnce and isCanceled are package-private so that Scheduler can set them before
 * each post.
 */
public abstract class Task implements Runnable {
    Handler target = null;
    long period = 0;
    boolean isOnce = false;
    boolean isCanceled = false;
    private TaskCanceledCallback mListener = null;

    interface TaskCanceledCallback {
        public void onTaskCanceled(int id);
    }

    public final void cancel() {
        isCanceled = true;
        cancelInternal();
    }

    private void cancelInternal() {
        if (target != null) {
            target.removeCallbacks(this);
        }

        if (mListener != null) {
            mListener.onTaskCanceled(System.identityHashCode(this));
        }
    }

    public final void setPeriodTo(long period) {
        this.period = period;
    }

    @Override
    public void run() {
        onRun();
        // Cancelling before the repost check keeps a one-shot task from being posted again.
        if (isOnce && !isCanceled) {
            cancel();
        }

        if (!isCanceled) {
            target.postDelayed(this, period);
        }
    }

    protected abstract void onRun();

    void registerTaskCanceledListener(TaskCanceledCallback listener) {
        mListener = listener;
    }

    void unregisterTaskCanceledListener() {
        mListener = null;
    }
}
