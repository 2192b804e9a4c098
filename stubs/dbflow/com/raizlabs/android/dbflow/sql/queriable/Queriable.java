// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** A statement that can run: as a query, as an update/delete, or for a single number. */
public interface Queriable {
    String getQuery();

    FlowCursor query();

    FlowCursor query(DatabaseWrapper databaseWrapper);

    DatabaseStatement compileStatement();

    DatabaseStatement compileStatement(DatabaseWrapper databaseWrapper);

    long count();

    long count(DatabaseWrapper databaseWrapper);

    long longValue();

    long longValue(DatabaseWrapper databaseWrapper);

    long executeUpdateDelete();

    long executeUpdateDelete(DatabaseWrapper databaseWrapper);

    long executeInsert();

    long executeInsert(DatabaseWrapper databaseWrapper);

    boolean hasData();

    boolean hasData(DatabaseWrapper databaseWrapper);

    void execute();

    void execute(DatabaseWrapper databaseWrapper);
}
