// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/** The rows of a query, read as models of the table or of another (query model) class. */
public class CursorResult<T> implements Closeable {
    private final Class<T> modelClass;
    private FlowCursor cursor;

    public CursorResult(Class<T> modelClass, Cursor cursor) {
        this.modelClass = modelClass;
        this.cursor = FlowCursor.from(cursor);
    }

    public long getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public FlowCursor cursor() {
        return cursor;
    }

    static <Q> List<Q> readList(Class<Q> modelClass, FlowCursor cursor) {
        List<Q> list = new ArrayList<>();
        if (cursor == null) return list;
        InstanceAdapter<Q> adapter = FlowManager.getInstanceAdapter(modelClass);
        if (cursor.moveToFirst()) {
            do {
                list.add(adapter.loadFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    static <Q> Q readSingle(Class<Q> modelClass, FlowCursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) return null;
        return FlowManager.getInstanceAdapter(modelClass).loadFromCursor(cursor);
    }

    public List<T> toList() {
        return readList(modelClass, cursor);
    }

    public List<T> toListClose() {
        List<T> list = toList();
        close();
        return list;
    }

    public <Q> List<Q> toCustomList(Class<Q> customClass) {
        return readList(customClass, cursor);
    }

    public <Q> List<Q> toCustomListClose(Class<Q> customClass) {
        List<Q> list = toCustomList(customClass);
        close();
        return list;
    }

    public T toModel() {
        return readSingle(modelClass, cursor);
    }

    public T toModelClose() {
        T model = toModel();
        close();
        return model;
    }

    public <Q> Q toCustomModel(Class<Q> customClass) {
        return readSingle(customClass, cursor);
    }

    public <Q> Q toCustomModelClose(Class<Q> customClass) {
        Q model = toCustomModel(customClass);
        close();
        return model;
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
