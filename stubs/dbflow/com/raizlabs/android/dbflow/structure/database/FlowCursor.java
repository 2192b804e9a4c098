// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A Cursor with lookups by column name that fall back to a default for missing or NULL columns. */
public class FlowCursor extends CursorWrapper {
    private final Cursor cursor;

    public static FlowCursor from(Cursor cursor) {
        if (cursor == null) return null;
        if (cursor instanceof FlowCursor) return (FlowCursor) cursor;
        return new FlowCursor(cursor);
    }

    private FlowCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    @Override
    public Cursor getWrappedCursor() {
        return cursor;
    }

    private boolean has(int index) {
        return index != -1 && !cursor.isNull(index);
    }

    public String getStringOrDefault(int index, String defValue) {
        return has(index) ? cursor.getString(index) : defValue;
    }

    public String getStringOrDefault(String columnName) {
        return getStringOrDefault(cursor.getColumnIndex(columnName), null);
    }

    public String getStringOrDefault(int index) {
        return getStringOrDefault(index, null);
    }

    public String getStringOrDefault(String columnName, String defValue) {
        return getStringOrDefault(cursor.getColumnIndex(columnName), defValue);
    }

    public int getIntOrDefault(String columnName) {
        return getIntOrDefault(cursor.getColumnIndex(columnName));
    }

    public int getIntOrDefault(int index) {
        return has(index) ? cursor.getInt(index) : 0;
    }

    public Integer getIntOrDefault(String columnName, Integer defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? Integer.valueOf(cursor.getInt(index)) : defValue;
    }

    public long getLongOrDefault(String columnName) {
        return getLongOrDefault(cursor.getColumnIndex(columnName));
    }

    public long getLongOrDefault(int index) {
        return has(index) ? cursor.getLong(index) : 0L;
    }

    public Long getLongOrDefault(String columnName, Long defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? Long.valueOf(cursor.getLong(index)) : defValue;
    }

    public float getFloatOrDefault(String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getFloat(index) : 0f;
    }

    public Float getFloatOrDefault(String columnName, Float defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? Float.valueOf(cursor.getFloat(index)) : defValue;
    }

    public double getDoubleOrDefault(String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? cursor.getDouble(index) : 0d;
    }

    public Double getDoubleOrDefault(String columnName, Double defValue) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) ? Double.valueOf(cursor.getDouble(index)) : defValue;
    }

    public boolean getBoolean(int index) {
        return cursor.getInt(index) == 1;
    }

    public boolean getBooleanOrDefault(String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return has(index) && getBoolean(index);
    }
}
