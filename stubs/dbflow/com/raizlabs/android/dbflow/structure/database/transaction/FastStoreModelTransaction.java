// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Saves (insert or update) a batch of models of one table. */
public final class FastStoreModelTransaction<T> implements ITransaction {
    private final ModelAdapter<T> modelAdapter;
    private final List<T> models;

    FastStoreModelTransaction(Builder<T> builder) {
        modelAdapter = builder.modelAdapter;
        models = builder.models;
    }

    public static <T> Builder<T> saveBuilder(ModelAdapter<T> modelAdapter) {
        return new Builder<>(modelAdapter);
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        if (models != null && !models.isEmpty()) {
            modelAdapter.saveAll(models, databaseWrapper);
        }
    }

    public static final class Builder<T> {
        final ModelAdapter<T> modelAdapter;
        final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> modelAdapter) {
            this.modelAdapter = modelAdapter;
        }

        public Builder<T> add(T model) {
            models.add(model);
            return this;
        }

        public Builder<T> addAll(Collection<? extends T> list) {
            if (list != null) models.addAll(list);
            return this;
        }

        public FastStoreModelTransaction<T> build() {
            return new FastStoreModelTransaction<>(this);
        }
    }
}
