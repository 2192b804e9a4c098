// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.List;

/** CASE WHEN ... THEN ... [ELSE ...] END, usable as a selected column. */
public class Case<T> {
    private final List<CaseCondition<T>> conditions = new ArrayList<>();
    private Object elseValue;
    private boolean hasElse;

    public CaseCondition<T> when(SQLOperator sqlOperator) {
        CaseCondition<T> condition = new CaseCondition<>(this, sqlOperator);
        conditions.add(condition);
        return condition;
    }

    public Case<T> _else(T elseValue) {
        this.elseValue = elseValue;
        this.hasElse = true;
        return this;
    }

    public Property<Case<T>> end() {
        return end(null);
    }

    public Property<Case<T>> end(String columnName) {
        StringBuilder b = new StringBuilder("CASE");
        for (CaseCondition<T> c : conditions) {
            b.append(" ").append(c.getQuery());
        }
        if (hasElse) b.append(" ELSE ").append(Operator.toSql(elseValue));
        b.append(" END");
        NameAlias.Builder alias = NameAlias.rawBuilder(b.toString());
        if (columnName != null) alias.as(columnName);
        return new Property<>(null, alias.build());
    }
}
