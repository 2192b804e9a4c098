// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

public final class DatabaseConfig {
    private final Class<?> databaseClass;
    private final String databaseName;
    private final DatabaseHelperListener helperListener;
    private final ModelNotifier modelNotifier;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName;
        helperListener = builder.helperListener;
        modelNotifier = builder.modelNotifier;
    }

    public static Builder builder(Class<?> database) {
        return new Builder(database);
    }

    public Class<?> getDatabaseClass() { return databaseClass; }

    public String getDatabaseName() { return databaseName; }

    public DatabaseHelperListener helperListener() { return helperListener; }

    public ModelNotifier modelNotifier() { return modelNotifier; }

    public static final class Builder {
        final Class<?> databaseClass;
        String databaseName;
        DatabaseHelperListener helperListener;
        ModelNotifier modelNotifier;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public Builder helperListener(DatabaseHelperListener listener) {
            helperListener = listener;
            return this;
        }

        public Builder modelNotifier(ModelNotifier notifier) {
            modelNotifier = notifier;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
