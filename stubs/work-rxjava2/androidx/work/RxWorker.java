// A small replacement for androidx.work:work-rxjava2's RxWorker (that artifact is not served): a
// ListenableWorker whose work is an RxJava Single, subscribed on the worker's background executor.
package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {

    private SingleFutureAdapter<Result> mSingleFutureObserverAdapter;

    public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /** The work; the first (only) value of the Single is the worker's result. */
    @NonNull
    public abstract Single<Result> createWork();

    /** Scheduler the Single is subscribed on: the worker's background executor. */
    @NonNull
    protected Scheduler getBackgroundScheduler() {
        return Schedulers.from(getBackgroundExecutor());
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        mSingleFutureObserverAdapter = new SingleFutureAdapter<>();
        createWork()
                .subscribeOn(getBackgroundScheduler())
                .observeOn(Schedulers.from(getTaskExecutor().getBackgroundExecutor()))
                .subscribe(mSingleFutureObserverAdapter);
        return mSingleFutureObserverAdapter.mFuture;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        SingleFutureAdapter<Result> observer = mSingleFutureObserverAdapter;
        if (observer != null) {
            observer.dispose();
            mSingleFutureObserverAdapter = null;
        }
    }

    /** Passes the Single's outcome into a future; cancelling the future disposes the subscription. */
    static class SingleFutureAdapter<T> implements SingleObserver<T>, Runnable {
        final SettableFuture<T> mFuture = SettableFuture.create();
        private Disposable mDisposable;

        SingleFutureAdapter() {
            mFuture.addListener(this, Runnable::run);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            mDisposable = disposable;
        }

        @Override
        public void onSuccess(T t) {
            mFuture.set(t);
        }

        @Override
        public void onError(Throwable throwable) {
            mFuture.setException(throwable);
        }

        @Override
        public void run() {
            if (mFuture.isCancelled()) {
                dispose();
            }
        }

        void dispose() {
            Disposable disposable = mDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }
}
