package com.ixvonia.simbox.dbflow;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** Deletes the rows of one table that match every given condition (all rows without one). */
public class DeleteHelper<T> {
    private final Class<T> table;
    private final List<SQLOperator> conditions = new ArrayList<>();

    public DeleteHelper(Class<T> table) {
        this.table = table;
    }

    public DeleteHelper<T> where(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public DeleteHelper<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    /** Deletes now; returns the number of rows removed. */
    public long excute() {
        return SQLite.delete(table).where(conditions.toArray(new SQLOperator[0])).executeUpdateDelete();
    }

    /** Deletes when subscribed to and emits true. */
    public Observable<Boolean> toObservable() {
        return Observable.fromCallable(() -> {
            excute();
            return true;
        });
    }
}
