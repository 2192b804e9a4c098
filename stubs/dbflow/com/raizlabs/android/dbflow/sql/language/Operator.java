// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** column OPERATION value, for example `number`='123' or `status` IS NULL. */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final Object value;
    private final boolean hasValue;
    private String separator;

    protected Operator(String column, String operation, Object value, boolean hasValue) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.hasValue = hasValue;
    }

    public static <T> Operator<T> op(NameAlias column, String operation, Object value) {
        return new Operator<>(column.getFullName(), operation, value, true);
    }

    public static <T> Operator<T> op(NameAlias column, String operation) {
        return new Operator<>(column.getFullName(), operation, null, false);
    }

    public static <T> Operator<T> in(NameAlias column, boolean not, Collection<?> values) {
        StringBuilder list = new StringBuilder("(");
        boolean first = true;
        for (Object v : values) {
            if (!first) list.append(",");
            list.append(toSql(v));
            first = false;
        }
        list.append(")");
        return new Operator<>(column.getFullName(), not ? " NOT IN " : " IN ", new Raw(list.toString()), true);
    }

    @SafeVarargs
    public static <T> Operator<T> in(NameAlias column, boolean not, T first, T... rest) {
        List<Object> values = new ArrayList<>();
        values.add(first);
        if (rest != null) values.addAll(Arrays.asList(rest));
        return in(column, not, values);
    }

    /** Raw SQL text used as a value as it is. */
    public static final class Raw {
        final String sql;

        public Raw(String sql) {
            this.sql = sql;
        }
    }

    static String toSql(Object value) {
        if (value instanceof IProperty) return ((IProperty<?>) value).getNameAlias().getFullName();
        if (value instanceof Raw) return ((Raw) value).sql;
        if (value instanceof SQLOperator) {
            StringBuilder b = new StringBuilder();
            ((SQLOperator) value).appendConditionToQuery(b);
            return b.toString();
        }
        return QueryBuilder.sqlEscape(value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder queryBuilder) {
        queryBuilder.append(column).append(operation);
        if (hasValue) queryBuilder.append(toSql(value));
    }

    public String columnName() {
        return column;
    }

    public String operation() {
        return operation;
    }

    public Object value() {
        return value;
    }

    @Override
    public String separator() {
        return separator;
    }

    @Override
    public Operator<T> separator(String separator) {
        this.separator = separator;
        return this;
    }

    public String getQuery() {
        StringBuilder b = new StringBuilder();
        appendConditionToQuery(b);
        return b.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
