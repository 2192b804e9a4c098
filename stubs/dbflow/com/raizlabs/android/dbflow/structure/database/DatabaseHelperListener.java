// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.structure.database;

/** Called by the open helper around creating, opening and upgrading a database. */
public interface DatabaseHelperListener {
    void onOpen(DatabaseWrapper database);

    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);

    void onDowngrade(DatabaseWrapper databaseWrapper, int oldVersion, int newVersion);
}
