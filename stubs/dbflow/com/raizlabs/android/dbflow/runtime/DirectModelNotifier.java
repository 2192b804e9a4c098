// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.runtime;

public final class DirectModelNotifier implements ModelNotifier {
    private static final DirectModelNotifier INSTANCE = new DirectModelNotifier();

    public static DirectModelNotifier get() {
        return INSTANCE;
    }

    private DirectModelNotifier() {
    }

    @Override
    public <T> void notifyModelChanged(T model, Class<T> modelClass) {
        // No listener is ever registered by the app.
    }
}
