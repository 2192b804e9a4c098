// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/** WHERE conditions with GROUP BY, HAVING, ORDER BY, LIMIT and OFFSET. */
public class Where<T> extends BaseModelQueriable<T> {
    private final WhereBase<T> whereBase;
    private final OperatorGroup operatorGroup = OperatorGroup.nonGroupingClause();
    private final List<String> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    private OperatorGroup having;
    private int limit = -1;
    private int offset = -1;

    Where(WhereBase<T> whereBase) {
        super(whereBase.getTable());
        this.whereBase = whereBase;
    }

    public Where<T> and(SQLOperator condition) {
        operatorGroup.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        operatorGroup.or(condition);
        return this;
    }

    public Where<T> andAll(SQLOperator... conditions) {
        operatorGroup.andAll(conditions);
        return this;
    }

    public Where<T> andAll(List<SQLOperator> conditions) {
        operatorGroup.andAll(conditions);
        return this;
    }

    public Where<T> groupBy(IProperty... properties) {
        for (IProperty p : properties) groupBy.add(p.getNameAlias().getFullName());
        return this;
    }

    public Where<T> groupBy(NameAlias... columns) {
        for (NameAlias c : columns) groupBy.add(c.getFullName());
        return this;
    }

    public Where<T> having(SQLOperator... conditions) {
        if (having == null) having = OperatorGroup.nonGroupingClause();
        having.andAll(conditions);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return orderBy(property.getNameAlias(), ascending);
    }

    public Where<T> orderBy(NameAlias column, boolean ascending) {
        orderBy.add(column.getFullName() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    protected boolean isSelect() {
        return whereBase.isSelectStatement();
    }

    @Override
    public String getQuery() {
        StringBuilder b = new StringBuilder(whereBase.getQuery());
        if (!operatorGroup.isEmpty()) b.append(" WHERE ").append(operatorGroup.getQuery());
        if (!groupBy.isEmpty()) b.append(" GROUP BY ").append(String.join(",", groupBy));
        if (having != null && !having.isEmpty()) b.append(" HAVING ").append(having.getQuery());
        if (!orderBy.isEmpty()) b.append(" ORDER BY ").append(String.join(",", orderBy));
        if (limit > -1) b.append(" LIMIT ").append(limit);
        if (offset > -1) b.append(" OFFSET ").append(offset);
        return b.toString();
    }
}
