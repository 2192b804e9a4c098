// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.saveable;

import android.database.sqlite.SQLiteConstraintException;

import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Saver of a table with an AUTOINCREMENT key: a model without a key is inserted without that
 * column and receives the new row id; a model with one is inserted with it.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {
    @Override
    public synchronized long insert(T model, DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = getModelAdapter();
        boolean hasKey = adapter.hasAutoIncrement(model);
        DatabaseStatement statement = wrapper.compileStatement(
                hasKey ? adapter.getCompiledStatementQuery() : adapter.getInsertStatementQuery());
        try {
            if (hasKey) {
                adapter.bindToStatement(statement, model);
            } else {
                adapter.bindToInsertStatement(statement, model, 0);
            }
            long id = statement.executeInsert();
            if (id > -1) {
                adapter.updateAutoIncrement(model, id);
                notifyChange(model);
            }
            return id;
        } catch (SQLiteConstraintException e) {
            FlowLog.log(FlowLog.Level.E, "insert into " + adapter.getTableName() + " failed", e);
            return -1;
        } finally {
            statement.close();
        }
    }
}
