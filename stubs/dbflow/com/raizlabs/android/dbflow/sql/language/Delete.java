// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

/** DELETE FROM a table. */
public class Delete {
    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    /** Deletes every row of the table. */
    public static <T> void table(Class<T> table) {
        new Delete().from(table).executeUpdateDelete();
    }

    public String getQuery() {
        return "DELETE";
    }
}
