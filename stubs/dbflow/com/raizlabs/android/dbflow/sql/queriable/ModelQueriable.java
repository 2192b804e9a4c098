// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/** A query whose rows become models of its table (or of another query model class). */
public interface ModelQueriable<T> extends Queriable {
    Class<T> getTable();

    CursorResult<T> queryResults();

    List<T> queryList();

    List<T> queryList(DatabaseWrapper wrapper);

    T querySingle();

    T querySingle(DatabaseWrapper wrapper);

    <Q> List<Q> queryCustomList(Class<Q> queryModelClass);

    <Q> Q queryCustomSingle(Class<Q> queryModelClass);

    AsyncQuery<T> async();
}
