// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Runs a query and hands its rows to a callback. */
public class QueryTransaction<T> implements ITransaction {
    public interface QueryResultCallback<T> {
        void onQueryResult(QueryTransaction<T> transaction, CursorResult<T> tResult);
    }

    private final ModelQueriable<T> modelQueriable;
    private final QueryResultCallback<T> callback;

    public QueryTransaction(ModelQueriable<T> modelQueriable, QueryResultCallback<T> callback) {
        this.modelQueriable = modelQueriable;
        this.callback = callback;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        CursorResult<T> result = new CursorResult<>(modelQueriable.getTable(), modelQueriable.query(databaseWrapper));
        if (callback != null) {
            callback.onQueryResult(this, result);
        } else {
            result.close();
        }
    }
}
