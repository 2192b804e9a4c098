// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

/** What a WHERE clause is put after: a FROM (select or delete) or an UPDATE ... SET. */
interface WhereBase<T> {
    String getQuery();

    boolean isSelectStatement();

    Class<T> getTable();
}
