// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowConfig {
    private final Context context;
    private final boolean openDatabasesOnInit;
    private final Map<Class<?>, DatabaseConfig> databaseConfigMap;

    FlowConfig(Builder builder) {
        context = builder.context;
        openDatabasesOnInit = builder.openDatabasesOnInit;
        databaseConfigMap = builder.databaseConfigMap;
    }

    public Context getContext() { return context; }

    public boolean openDatabasesOnInit() { return openDatabasesOnInit; }

    public Map<Class<?>, DatabaseConfig> databaseConfigMap() { return databaseConfigMap; }

    public static final class Builder {
        final Context context;
        boolean openDatabasesOnInit;
        final Map<Class<?>, DatabaseConfig> databaseConfigMap = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder openDatabasesOnInit(boolean openDatabasesOnInit) {
            this.openDatabasesOnInit = openDatabasesOnInit;
            return this;
        }

        public Builder addDatabaseConfig(DatabaseConfig databaseConfig) {
            databaseConfigMap.put(databaseConfig.getDatabaseClass(), databaseConfig);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
