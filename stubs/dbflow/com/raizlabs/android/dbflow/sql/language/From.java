// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/** ... FROM `table` [AS alias] [joins], after a Select or a Delete. */
public class From<T> extends BaseModelQueriable<T> implements WhereBase<T> {
    private final Object queryBase;
    private String alias;
    private final List<Join<?, T>> joins = new ArrayList<>();

    public From(Object queryBase, Class<T> table) {
        super(table);
        this.queryBase = queryBase;
    }

    public From<T> as(String alias) {
        this.alias = alias;
        return this;
    }

    static String tableNameOf(Class<?> table) {
        return FlowManager.getModelAdapter(table).getTableName();
    }

    public <J> Join<J, T> join(Class<J> table, Join.JoinType joinType) {
        Join<J, T> join = new Join<>(this, table, joinType);
        joins.add(join);
        return join;
    }

    public <J> Join<J, T> join(KClass<J> table, Join.JoinType joinType) {
        return join(JvmClassMappingKt.getJavaClass(table), joinType);
    }

    public <J> Join<J, T> join(ModelQueriable<J> modelQueriable, Join.JoinType joinType) {
        Join<J, T> join = new Join<>(this, modelQueriable, joinType);
        joins.add(join);
        return join;
    }

    public <J> Join<J, T> leftOuterJoin(Class<J> table) {
        return join(table, Join.JoinType.LEFT_OUTER);
    }

    public <J> Join<J, T> leftOuterJoin(ModelQueriable<J> modelQueriable) {
        return join(modelQueriable, Join.JoinType.LEFT_OUTER);
    }

    public <J> Join<J, T> innerJoin(Class<J> table) {
        return join(table, Join.JoinType.INNER);
    }

    public <J> Join<J, T> innerJoin(ModelQueriable<J> modelQueriable) {
        return join(modelQueriable, Join.JoinType.INNER);
    }

    public Where<T> where() {
        return new Where<>(this);
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).andAll(conditions);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public Where<T> orderBy(NameAlias nameAlias, boolean ascending) {
        return where().orderBy(nameAlias, ascending);
    }

    public Where<T> groupBy(IProperty... properties) {
        return where().groupBy(properties);
    }

    public Where<T> limit(int count) {
        return where().limit(count);
    }

    @Override
    public boolean isSelectStatement() {
        return queryBase instanceof Select;
    }

    @Override
    protected boolean isSelect() {
        return isSelectStatement();
    }

    @Override
    public String getQuery() {
        StringBuilder b = new StringBuilder();
        b.append(queryBase instanceof Select ? ((Select) queryBase).getQuery() : ((Delete) queryBase).getQuery());
        b.append(" FROM ").append(tableNameOf(getTable()));
        if (alias != null) b.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        for (Join<?, T> join : joins) {
            b.append(" ").append(join.getQuery());
        }
        return b.toString();
    }
}
