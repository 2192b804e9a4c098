package com.ixvonia.simbox.dbflow;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Builds one aggregate query (for example COUNT(*) AS sum) over a table, optionally left-joined
 * to others, and gives its single number.
 */
public class QueryHelper<T> {
    private IProperty method;
    private Class<?> table;
    private final List<Object[]> joins = new ArrayList<>();
    private final List<SQLOperator> conditions = new ArrayList<>();

    public QueryHelper<T> method(IProperty method, String alias) {
        this.method = method.as(alias);
        return this;
    }

    public QueryHelper<T> from(Class<?> table) {
        this.table = table;
        return this;
    }

    /** LEFT OUTER JOIN joinTable ON left = right, both columns qualified by their own table. */
    public QueryHelper<T> leftJoin(Class<?> joinTable, IProperty left, IProperty right) {
        joins.add(new Object[]{joinTable, left, right});
        return this;
    }

    public QueryHelper<T> where(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    @SuppressWarnings("unchecked")
    private Where<?> query() {
        From<?> from = SQLite.select(method).from(table);
        for (Object[] join : joins) {
            Property left = (Property) ((IProperty) join[1]).withTable();
            IProperty right = ((IProperty) join[2]).withTable();
            from = from.join((Class<Object>) join[0], Join.JoinType.LEFT_OUTER).on(left.eq(right));
        }
        return from.where(conditions.toArray(new SQLOperator[0]));
    }

    /** Runs the query now and returns its number (0 when there is no row). */
    public long build() {
        return query().longValue();
    }

    /** The number, read when subscribed to. */
    public Observable<Long> count() {
        return Observable.fromCallable(this::build);
    }
}
