package com.ixvonia.simbox.dbflow;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.Completable;
import io.reactivex.Observable;

/** Generic reads and writes of DBFlow models as Rx streams; the work runs when subscribed to. */
public class DbFlowDatabaseRepository {
    private static final DbFlowDatabaseRepository INSTANCE = new DbFlowDatabaseRepository();

    public static DbFlowDatabaseRepository getInstance() {
        return INSTANCE;
    }

    private DbFlowDatabaseRepository() {
    }

    /** Emits each row of the table that matches the conditions. */
    public <T> Observable<T> getItems(Class<T> table, SQLOperator... conditions) {
        return Observable.defer(() -> Observable.fromIterable(
                SQLite.select().from(table).where(conditions).queryList()));
    }

    /** Inserts the model, or updates it when its row exists. */
    public <T> Completable save(Class<T> table, T model) {
        return Completable.fromAction(() -> FlowManager.getModelAdapter(table).save(model));
    }

    public <T> Completable update(Class<T> table, T model) {
        return Completable.fromAction(() -> FlowManager.getModelAdapter(table).update(model));
    }

    public <T> Completable delete(Class<T> table, SQLOperator... conditions) {
        return Completable.fromAction(() -> SQLite.delete(table).where(conditions).executeUpdateDelete());
    }
}
