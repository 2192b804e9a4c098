// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.runtime;

/** Told of model changes; the app registers no listeners, so changes are only passed on. */
public interface ModelNotifier {
    <T> void notifyModelChanged(T model, Class<T> modelClass);
}
