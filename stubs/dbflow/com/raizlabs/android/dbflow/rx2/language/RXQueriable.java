// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.rx2.language;

import com.raizlabs.android.dbflow.sql.queriable.Queriable;

import io.reactivex.Completable;
import io.reactivex.Single;

/** A Queriable run when subscribed to. */
public class RXQueriable {
    private final Queriable queriable;

    RXQueriable(Queriable queriable) {
        this.queriable = queriable;
    }

    public Single<Long> executeUpdateDelete() {
        return Single.fromCallable(queriable::executeUpdateDelete);
    }

    public Completable execute() {
        return Completable.fromAction(queriable::execute);
    }

    public Single<Long> longValue() {
        return Single.fromCallable(queriable::longValue);
    }

    public Single<Long> count() {
        return Single.fromCallable(queriable::count);
    }

    public Single<Boolean> hasData() {
        return Single.fromCallable(queriable::hasData);
    }
}
