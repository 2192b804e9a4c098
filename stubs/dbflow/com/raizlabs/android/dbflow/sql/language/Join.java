// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;

/** [LEFT OUTER | INNER | CROSS | NATURAL] JOIN a table or a sub-select, with USING or ON. */
public class Join<TModel, TFromModel> {
    public enum JoinType {
        LEFT_OUTER("LEFT OUTER JOIN"), INNER("INNER JOIN"), CROSS("CROSS JOIN"), NATURAL("NATURAL JOIN");

        final String sql;

        JoinType(String sql) {
            this.sql = sql;
        }
    }

    private final From<TFromModel> from;
    private final Class<TModel> table;
    private final ModelQueriable<TModel> subQuery;
    private final JoinType type;
    private String alias;
    private String constraint = "";

    Join(From<TFromModel> from, Class<TModel> table, JoinType type) {
        this.from = from;
        this.table = table;
        this.subQuery = null;
        this.type = type;
    }

    Join(From<TFromModel> from, ModelQueriable<TModel> subQuery, JoinType type) {
        this.from = from;
        this.table = subQuery.getTable();
        this.subQuery = subQuery;
        this.type = type;
    }

    public Class<TModel> getTable() {
        return table;
    }

    public Join<TModel, TFromModel> as(String alias) {
        this.alias = alias;
        return this;
    }

    /** USING (columns): the columns are named without their table. */
    public From<TFromModel> using(IProperty... columns) {
        StringBuilder b = new StringBuilder(" USING (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) b.append(",");
            b.append(QueryBuilder.quote(columns[i].getNameAlias().nameRaw()));
        }
        constraint = b.append(")").toString();
        return from;
    }

    public From<TFromModel> on(SQLOperator... onConditions) {
        constraint = " ON " + OperatorGroup.nonGroupingClause(onConditions).getQuery();
        return from;
    }

    public From<TFromModel> end() {
        return from;
    }

    String getQuery() {
        StringBuilder b = new StringBuilder(type.sql).append(" ");
        if (subQuery != null) {
            b.append("(").append(subQuery.getQuery()).append(")");
        } else {
            b.append(From.tableNameOf(table));
        }
        if (alias != null) b.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        return b.append(constraint).toString();
    }
}
