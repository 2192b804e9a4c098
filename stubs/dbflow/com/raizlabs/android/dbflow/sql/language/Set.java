// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** UPDATE `table` SET column=value, ...; where() limits the rows. */
public class Set<T> extends BaseModelQueriable<T> implements WhereBase<T> {
    private final List<SQLOperator> values = new ArrayList<>();

    Set(Update<T> update) {
        super(update.getTable());
    }

    public Set<T> conditions(SQLOperator... conditions) {
        for (SQLOperator c : conditions) values.add(c);
        return this;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).andAll(conditions);
    }

    @Override
    public boolean isSelectStatement() {
        return false;
    }

    @Override
    protected boolean isSelect() {
        return false;
    }

    @Override
    public String getQuery() {
        StringBuilder b = new StringBuilder("UPDATE ").append(From.tableNameOf(getTable())).append(" SET ");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) b.append(",");
            values.get(i).appendConditionToQuery(b);
        }
        return b.toString();
    }
}
