// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collection;

/** A column of a table, typed by its Java value. */
public class Property<T> implements IProperty<Property<T>> {
    public static final Property<String> ALL_PROPERTY = new Property<>(null, NameAlias.rawBuilder("*").build());

    private final Class<?> table;
    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        this(table, NameAlias.builder(columnName).build());
    }

    public Property(Class<?> table, NameAlias nameAlias) {
        this.table = table;
        this.nameAlias = nameAlias;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    @Override
    public String getQuery() {
        return nameAlias.getQuery();
    }

    @Override
    public String toString() {
        return getQuery();
    }

    @Override
    public Property<T> as(String aliasName) {
        return new Property<>(table, nameAlias.newBuilder().as(aliasName).build());
    }

    @Override
    public Property<T> distinct() {
        return new Property<>(table, nameAlias.newBuilder().distinct().build());
    }

    /** Qualifies the column with its own table's name. */
    @Override
    public Property<T> withTable() {
        String tableName = QueryBuilder.stripQuotes(FlowManager.getModelAdapter(table).getTableName());
        return new Property<>(table, nameAlias.newBuilder().withTable(tableName).build());
    }

    /** Qualifies the column with a table alias, for example A.contactKey. */
    @Override
    public Property<T> withTable(NameAlias tableNameAlias) {
        return new Property<>(table, nameAlias.newBuilder().withTable(tableNameAlias.getNameAsKey()).build());
    }

    public Operator<T> eq(T value) {
        return Operator.op(nameAlias, "=", value);
    }

    public Operator<T> eq(IProperty property) {
        return Operator.op(nameAlias, "=", property);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> notEq(T value) {
        return Operator.op(nameAlias, "!=", value);
    }

    public Operator<T> notEq(IProperty property) {
        return Operator.op(nameAlias, "!=", property);
    }

    public Operator<T> isNot(T value) {
        return notEq(value);
    }

    public Operator<T> isNull() {
        return Operator.op(nameAlias, " IS NULL");
    }

    public Operator<T> isNotNull() {
        return Operator.op(nameAlias, " IS NOT NULL");
    }

    public Operator<T> greaterThan(T value) {
        return Operator.op(nameAlias, ">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return Operator.op(nameAlias, ">=", value);
    }

    public Operator<T> lessThan(T value) {
        return Operator.op(nameAlias, "<", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return Operator.op(nameAlias, "<=", value);
    }

    public Operator<T> like(String value) {
        return Operator.op(nameAlias, " LIKE ", value);
    }

    public Operator<T> notLike(String value) {
        return Operator.op(nameAlias, " NOT LIKE ", value);
    }

    @SafeVarargs
    public final Operator<T> in(T firstValue, T... values) {
        return Operator.in(nameAlias, false, firstValue, values);
    }

    public Operator<T> in(Collection<T> values) {
        return Operator.in(nameAlias, false, values);
    }

    @SafeVarargs
    public final Operator<T> notIn(T firstValue, T... values) {
        return Operator.in(nameAlias, true, firstValue, values);
    }

    public Operator<T> notIn(Collection<T> values) {
        return Operator.in(nameAlias, true, values);
    }
}
