// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined by AND / OR; inside another group it is put in parentheses. */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final boolean useParenthesis;
    private String separator;

    protected OperatorGroup(boolean useParenthesis) {
        this.useParenthesis = useParenthesis;
    }

    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    public static OperatorGroup clause(SQLOperator... condition) {
        return new OperatorGroup(true).andAll(condition);
    }

    public static OperatorGroup nonGroupingClause() {
        return new OperatorGroup(false);
    }

    public static OperatorGroup nonGroupingClause(SQLOperator... condition) {
        return new OperatorGroup(false).andAll(condition);
    }

    private OperatorGroup operator(String separator, SQLOperator condition) {
        if (condition != null) {
            if (!conditions.isEmpty()) {
                conditions.get(conditions.size() - 1).separator(separator);
            }
            conditions.add(condition);
        }
        return this;
    }

    public OperatorGroup and(SQLOperator condition) {
        return operator("AND", condition);
    }

    public OperatorGroup or(SQLOperator condition) {
        return operator("OR", condition);
    }

    public OperatorGroup andAll(SQLOperator... condition) {
        for (SQLOperator c : condition) and(c);
        return this;
    }

    public OperatorGroup andAll(java.util.Collection<? extends SQLOperator> condition) {
        for (SQLOperator c : condition) and(c);
        return this;
    }

    public OperatorGroup orAll(SQLOperator... condition) {
        for (SQLOperator c : condition) or(c);
        return this;
    }

    public int size() {
        return conditions.size();
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    /** The conditions without the surrounding parentheses. */
    public String getInnerQuery() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < conditions.size(); i++) {
            SQLOperator c = conditions.get(i);
            c.appendConditionToQuery(b);
            if (i < conditions.size() - 1) {
                b.append(" ").append(c.separator() != null ? c.separator() : "AND").append(" ");
            }
        }
        return b.toString();
    }

    @Override
    public void appendConditionToQuery(StringBuilder queryBuilder) {
        if (conditions.isEmpty()) return;
        if (useParenthesis && conditions.size() > 1) {
            queryBuilder.append("(").append(getInnerQuery()).append(")");
        } else {
            queryBuilder.append(getInnerQuery());
        }
    }

    @Override
    public String separator() {
        return separator;
    }

    @Override
    public OperatorGroup separator(String separator) {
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
