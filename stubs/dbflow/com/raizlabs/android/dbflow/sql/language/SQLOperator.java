// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

/** One condition (or group of conditions) of a WHERE, ON or SET clause. */
public interface SQLOperator {
    /** Appends this condition's SQL. */
    void appendConditionToQuery(StringBuilder queryBuilder);

    /** AND or OR in front of the next condition of a group; null if none was set. */
    String separator();

    SQLOperator separator(String separator);
}
