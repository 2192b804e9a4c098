// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.saveable;

import android.database.sqlite.SQLiteConstraintException;

import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Runs a table adapter's statements for one model. save = update when the row exists, else insert. */
public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    public synchronized boolean save(T model, DatabaseWrapper wrapper) {
        boolean exists = modelAdapter.exists(model, wrapper);
        if (exists) {
            exists = update(model, wrapper);
        }
        if (!exists) {
            exists = insert(model, wrapper) > -1;
        }
        return exists;
    }

    public synchronized long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) notifyChange(model);
            return id;
        } catch (SQLiteConstraintException e) {
            FlowLog.log(FlowLog.Level.E, "insert into " + modelAdapter.getTableName() + " failed", e);
            return -1;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            boolean updated = statement.executeUpdateDelete() != 0;
            if (updated) notifyChange(model);
            return updated;
        } catch (SQLiteConstraintException e) {
            FlowLog.log(FlowLog.Level.E, "update of " + modelAdapter.getTableName() + " failed", e);
            return false;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) notifyChange(model);
            return deleted;
        } finally {
            statement.close();
        }
    }

    protected void notifyChange(T model) {
        ModelNotifier notifier = modelAdapter.getDatabaseDefinition().getModelNotifier();
        if (notifier != null) notifier.notifyModelChanged(model, modelAdapter.getModelClass());
    }
}
