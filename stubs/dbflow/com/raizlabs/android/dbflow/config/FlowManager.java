// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.QueryModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Map;

/**
 * Entry point: init() builds each configured database from its committed definition class
 * (com.raizlabs.android.dbflow.config.&lt;Name&gt;&lt;Name&gt;_Database, constructor taking a DatabaseHolder).
 */
public final class FlowManager {
    private static Context context;
    private static DatabaseHolder holder = new DatabaseHolder();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        context = flowConfig.getContext();
        DatabaseHolder newHolder = new DatabaseHolder();
        for (Map.Entry<Class<?>, DatabaseConfig> entry : flowConfig.databaseConfigMap().entrySet()) {
            DatabaseDefinition definition = createDefinition(entry.getKey(), newHolder);
            definition.applyDatabaseConfig(entry.getValue());
        }
        holder = newHolder;
        if (flowConfig.openDatabasesOnInit()) {
            for (DatabaseDefinition definition : newHolder.databaseClassLookupMap.values()) {
                definition.getWritableDatabase();
            }
        }
    }

    private static DatabaseDefinition createDefinition(Class<?> databaseClass, DatabaseHolder newHolder) {
        String simpleName = databaseClass.getSimpleName();
        String className = FlowManager.class.getPackage().getName() + "." + simpleName + simpleName + "_Database";
        try {
            return (DatabaseDefinition) Class.forName(className).getConstructor(DatabaseHolder.class).newInstance(newHolder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No database definition " + className + " for " + databaseClass, e);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init() has not been called");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = holder.getDatabase(databaseClass);
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseClass + " is not registered; call FlowManager.init()");
        }
        return definition;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = null;
        for (Class<?> c = table; c != null && definition == null; c = c.getSuperclass()) {
            definition = holder.getDatabaseForTable(c);
        }
        if (definition == null) {
            throw new IllegalStateException("Model " + table + " is not registered with any database; call FlowManager.init()");
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        DatabaseDefinition definition = getDatabaseForTable(modelClass);
        for (Class<?> c = modelClass; c != null; c = c.getSuperclass()) {
            ModelAdapter<?> adapter = definition.getModelAdapterForTable(c);
            if (adapter != null) return (ModelAdapter<T>) adapter;
        }
        throw new IllegalArgumentException("No table adapter for " + modelClass);
    }

    public static <T> QueryModelAdapter<T> getQueryModelAdapter(Class<T> queryModelClass) {
        QueryModelAdapter<T> adapter = getDatabaseForTable(queryModelClass).getQueryModelAdapterForQueryClass(queryModelClass);
        if (adapter == null) {
            throw new IllegalArgumentException("No query model adapter for " + queryModelClass);
        }
        return adapter;
    }

    /** The table adapter of a model class, or the query adapter of a query model class. */
    @SuppressWarnings("unchecked")
    public static <T> InstanceAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        DatabaseDefinition definition = getDatabaseForTable(modelClass);
        InstanceAdapter<T> adapter = definition.getModelAdapterForTable(modelClass);
        if (adapter == null) adapter = definition.getQueryModelAdapterForQueryClass(modelClass);
        if (adapter == null) throw new IllegalArgumentException("No adapter for " + modelClass);
        return adapter;
    }

    public static synchronized void close() {
        for (DatabaseDefinition definition : holder.databaseClassLookupMap.values()) {
            definition.close();
        }
        holder = new DatabaseHolder();
    }
}
