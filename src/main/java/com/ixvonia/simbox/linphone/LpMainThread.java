/*
 * Runs work on one dedicated background looper thread, held by a single shared instance that also
 * wraps the app context. Call getInstance first, then start(), which launches the thread once and
 * builds the handler on its looper. After that, run() hands a MainCallback whose onRun is posted
 * to that thread. onSysMainThread posts to the app's main looper instead.
 */
package com.ixvonia.simbox.linphone;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ixvonia.sdk.common.utils.Timber;

// Linphone主线程
public final class LpMainThread extends ContextWrapper {
    private static final String TAG = LpMainThread.class.getSimpleName();
    private static LpMainThread INSTANCE = null;

    /**
     * Static so MainCallback.run can post without a reference; it is null until start() succeeds.
     */
    private static LpThreadHandler mLpThreadHandler;
    private final HandlerThread mLpMainThread;
    private final Looper mSysMainLooper;
    private Looper mLpMainLooper;

    /**
     * Set only at the end of a successful start(); it makes repeated start() calls no-ops and
     * gates run().
     */
    private boolean isReady;

    private LpMainThread(Context base) {
        super(base);

        mLpMainThread = new HandlerThread("LpMainThread");
        mSysMainLooper = getMainLooper();
        mLpMainLooper = null;

        isReady = false;
    }

    // 获取单例
    public static LpMainThread getInstance(Context context) {
        // Only the context from the first call is kept; later calls return the same instance and
        // ignore their argument.
        if (INSTANCE == null) {
            synchronized (LpMainThread.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LpMainThread(context);
                }
            }
        }

        return INSTANCE;
    }

    // 开始运行
    public void start() {
        if (isReady)
            return;

        if (!mLpMainThread.isAlive()) {
            log("mLpMainThread start on firstly.");
            mLpMainThread.setName("LpMainThread");
            mLpMainThread.start();
            // getLooper blocks until the new thread has prepared its looper, and gives null if the
            // thread is not alive.
            mLpMainLooper = mLpMainThread.getLooper();
        }

        if (mLpMainLooper == null) {
            loge("Start failed >>> mLpMainLooper can not be initialized");
            throw new LinphoneMainNoInitializedException();
        }

        mLpThreadHandler = new LpThreadHandler(mLpMainLooper);
        log("Start successfully.");
        isReady = true;
    }

    // 运行回调
    public boolean run(MainCallback cbs) {
        if (INSTANCE == null) {
            loge("Not run >>> INSTANCE must not be NULL!!!");
            throw new LinphoneMainNoInitializedException();
        }

        if (!isReady) {
            loge("Not run >>> Linphone main thread start not ready.");
            return false;
        }

        if (cbs == null) {
            loge("Not run >>> MainCallback must not be NULL!!!");
            return false;
        }

        // This only queues onRun on the background thread, so true means posted, not finished.
        cbs.run(INSTANCE);
        return true;
    }

    // Linphone主线程的Looper
    public Looper myLooper() {
        return mLpMainLooper;
    }

    // 系统主线程的Looper
    public Looper sysLooper() {
        return mSysMainLooper;
    }

    // 在系统主线程中执行
    public void onSysMainThread(Runnable task) {
        // A new Handler per call; the task runs later on the main thread, not inside this method.
        Handler mHandler = new Handler(mSysMainLooper);
        mHandler.post(task);
    }

    // 线程handler
    private class LpThreadHandler extends Handler {
        public LpThreadHandler(Looper looper) {
            super(looper);
        }
    }

    // linphone未初始异常
    public final class LinphoneMainNoInitializedException extends IllegalStateException {
        public LinphoneMainNoInitializedException() {
            super("LinphoneMainNoInitializedException: Main has no be initialized yet!!!");
        }
    }

    // 线程回调
    public static abstract class MainCallback {
        /**
         * Package-private and final, so outside code reaches it only through LpMainThread.run and
         * its readiness checks.
         */
        final void run(LpMainThread instance) {
            mLpThreadHandler.post(() -> {
                instance.log("run on thread >>> " + Thread.currentThread().getName());
                onRun(instance);
            });
        }

        public abstract void onRun(LpMainThread instance);
    }

    private void log(String info) {
        Timber.d(info);
    }

    private void loge(String error) {
        Timber.e(error);
    }
}
