// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

/** UPDATE a table; set() gives the new values. */
public class Update<T> {
    private final Class<T> table;

    public Update(Class<T> table) {
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    public Set<T> set(SQLOperator... conditions) {
        return new Set<>(this).conditions(conditions);
    }
}
