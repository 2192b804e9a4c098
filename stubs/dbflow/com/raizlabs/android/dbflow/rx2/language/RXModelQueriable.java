// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.rx2.language;

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;

/** A ModelQueriable whose rows come through RxJava when subscribed to. */
public class RXModelQueriable<T> extends RXQueriable {
    private final ModelQueriable<T> modelQueriable;

    RXModelQueriable(ModelQueriable<T> modelQueriable) {
        super(modelQueriable);
        this.modelQueriable = modelQueriable;
    }

    public Single<List<T>> queryList() {
        return Single.fromCallable(modelQueriable::queryList);
    }

    /** Completes without a value when there is no row. */
    public Maybe<T> querySingle() {
        return Maybe.fromCallable(modelQueriable::querySingle);
    }

    public <Q> Single<List<Q>> queryCustomList(Class<Q> queryModelClass) {
        return Single.fromCallable(() -> modelQueriable.queryCustomList(queryModelClass));
    }

    public <Q> Maybe<Q> queryCustomSingle(Class<Q> queryModelClass) {
        return Maybe.fromCallable(() -> modelQueriable.queryCustomSingle(queryModelClass));
    }
}
