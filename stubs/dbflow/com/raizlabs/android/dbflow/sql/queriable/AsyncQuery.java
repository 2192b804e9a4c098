// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.queriable;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs a query on the database thread and hands the result to the callback on the main thread. */
public class AsyncQuery<T> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DBFlow Transaction Queue");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ModelQueriable<T> modelQueriable;
    private QueryTransaction.QueryResultCallback<T> queryResultCallback;
    private volatile boolean cancelled;
    private Future<?> future;

    public AsyncQuery(ModelQueriable<T> modelQueriable) {
        this.modelQueriable = modelQueriable;
    }

    public AsyncQuery<T> queryResultCallback(QueryTransaction.QueryResultCallback<T> callback) {
        this.queryResultCallback = callback;
        return this;
    }

    public void execute() {
        final QueryTransaction.QueryResultCallback<T> callback = queryResultCallback;
        future = EXECUTOR.submit(() -> {
            if (cancelled) return;
            final CursorResult<T> result = new CursorResult<>(modelQueriable.getTable(),
                    modelQueriable.query(FlowManager.getWritableDatabaseForTable(modelQueriable.getTable())));
            final QueryTransaction<T> transaction = new QueryTransaction<>(modelQueriable, callback);
            MAIN.post(() -> {
                if (!cancelled && callback != null) {
                    callback.onQueryResult(transaction, result);
                } else {
                    result.close();
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
        if (future != null) future.cancel(false);
    }
}
