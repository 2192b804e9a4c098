// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import android.database.sqlite.SQLiteDoneException;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.List;

/** Runs the SQL of a From / Where / Set on the table's database. */
public abstract class BaseModelQueriable<T> implements ModelQueriable<T> {
    private final Class<T> table;

    protected BaseModelQueriable(Class<T> table) {
        this.table = table;
    }

    @Override
    public Class<T> getTable() {
        return table;
    }

    /** True for SELECT statements, false for UPDATE and DELETE. */
    protected abstract boolean isSelect();

    @Override
    public abstract String getQuery();

    @Override
    public String toString() {
        return getQuery();
    }

    protected DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(table);
    }

    @Override
    public FlowCursor query() {
        return query(database());
    }

    @Override
    public FlowCursor query(DatabaseWrapper databaseWrapper) {
        if (isSelect()) {
            return databaseWrapper.rawQuery(getQuery(), null);
        }
        databaseWrapper.execSQL(getQuery());
        return null;
    }

    @Override
    public DatabaseStatement compileStatement() {
        return compileStatement(database());
    }

    @Override
    public DatabaseStatement compileStatement(DatabaseWrapper databaseWrapper) {
        return databaseWrapper.compileStatement(getQuery());
    }

    /** The number of rows the query gives (a COUNT query's own value). */
    @Override
    public long count() {
        return count(database());
    }

    @Override
    public long count(DatabaseWrapper databaseWrapper) {
        String query = getQuery();
        if (!query.toUpperCase().startsWith("SELECT COUNT(")) {
            query = "SELECT COUNT(*) FROM (" + query + ")";
        }
        return simpleLong(databaseWrapper, query);
    }

    /** The first column of the first row as a number; 0 when there is no row. */
    @Override
    public long longValue() {
        return longValue(database());
    }

    @Override
    public long longValue(DatabaseWrapper databaseWrapper) {
        return simpleLong(databaseWrapper, getQuery());
    }

    private static long simpleLong(DatabaseWrapper databaseWrapper, String query) {
        DatabaseStatement statement = databaseWrapper.compileStatement(query);
        try {
            return statement.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            return 0;
        } finally {
            statement.close();
        }
    }

    @Override
    public boolean hasData() {
        return hasData(database());
    }

    @Override
    public boolean hasData(DatabaseWrapper databaseWrapper) {
        return count(databaseWrapper) > 0;
    }

    @Override
    public long executeUpdateDelete() {
        return executeUpdateDelete(database());
    }

    @Override
    public long executeUpdateDelete(DatabaseWrapper databaseWrapper) {
        DatabaseStatement statement = databaseWrapper.compileStatement(getQuery());
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    @Override
    public long executeInsert() {
        return executeInsert(database());
    }

    @Override
    public long executeInsert(DatabaseWrapper databaseWrapper) {
        DatabaseStatement statement = databaseWrapper.compileStatement(getQuery());
        try {
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    @Override
    public void execute() {
        execute(database());
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        if (isSelect()) {
            FlowCursor cursor = query(databaseWrapper);
            if (cursor != null) cursor.close();
        } else {
            executeUpdateDelete(databaseWrapper);
        }
    }

    @Override
    public CursorResult<T> queryResults() {
        return new CursorResult<>(table, query());
    }

    @Override
    public List<T> queryList() {
        return queryList(database());
    }

    @Override
    public List<T> queryList(DatabaseWrapper wrapper) {
        return queryCustomList(table, wrapper);
    }

    @Override
    public T querySingle() {
        return querySingle(database());
    }

    @Override
    public T querySingle(DatabaseWrapper wrapper) {
        return queryCustomSingle(table, wrapper);
    }

    @Override
    public <Q> List<Q> queryCustomList(Class<Q> queryModelClass) {
        return queryCustomList(queryModelClass, database());
    }

    private <Q> List<Q> queryCustomList(Class<Q> queryModelClass, DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        try {
            return CursorResult.readList(queryModelClass, cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public <Q> Q queryCustomSingle(Class<Q> queryModelClass) {
        return queryCustomSingle(queryModelClass, database());
    }

    private <Q> Q queryCustomSingle(Class<Q> queryModelClass, DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        try {
            return CursorResult.readSingle(queryModelClass, cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }
}
