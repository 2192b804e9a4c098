// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

/** One WHEN ... THEN ... of a Case. */
public class CaseCondition<T> {
    private final Case<T> caze;
    private final SQLOperator sqlOperator;
    private Object thenValue;

    CaseCondition(Case<T> caze, SQLOperator sqlOperator) {
        this.caze = caze;
        this.sqlOperator = sqlOperator;
    }

    public Case<T> then(T value) {
        thenValue = value;
        return caze;
    }

    String getQuery() {
        StringBuilder b = new StringBuilder("WHEN ");
        sqlOperator.appendConditionToQuery(b);
        return b.append(" THEN ").append(Operator.toSql(thenValue)).toString();
    }
}
