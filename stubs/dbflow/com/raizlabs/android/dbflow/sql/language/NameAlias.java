// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** A column (or table) name with an optional table prefix, alias and keyword such as DISTINCT. */
public class NameAlias {
    private final String name;
    private final String aliasName;
    private final String tableName;
    private final String keyword;
    private final boolean quoteName;

    private NameAlias(Builder builder) {
        name = QueryBuilder.stripQuotes(builder.name);
        aliasName = QueryBuilder.stripQuotes(builder.aliasName);
        tableName = QueryBuilder.stripQuotes(builder.tableName);
        keyword = builder.keyword;
        quoteName = builder.quoteName;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /** A name used as it is (for example COUNT(*)), never quoted. */
    public static Builder rawBuilder(String name) {
        return new Builder(name).shouldAddIdentifierToName(false);
    }

    public static NameAlias of(String name) {
        return builder(name).build();
    }

    public static NameAlias of(String name, String aliasName) {
        return builder(name).as(aliasName).build();
    }

    /** The bare name, without quotes, table or alias. */
    public String nameRaw() {
        return name;
    }

    public String name() {
        return quoteName ? QueryBuilder.quote(name) : name;
    }

    public String getAliasNameRaw() {
        return aliasName;
    }

    public String getAliasName() {
        return aliasName != null ? QueryBuilder.quote(aliasName) : null;
    }

    public String tableName() {
        return tableName;
    }

    /** The alias if there is one, else the name: what a table alias refers to. */
    public String getNameAsKey() {
        return aliasName != null ? aliasName : name;
    }

    /** Table-qualified name without the alias, for conditions, ordering and grouping. */
    public String getFullName() {
        String full = tableName != null && quoteName ? QueryBuilder.quote(tableName) + "." + name() : name();
        return keyword != null ? keyword + " " + full : full;
    }

    /** The form used in a select list: table-qualified name and AS alias. */
    public String getQuery() {
        String full = getFullName();
        return aliasName != null ? full + " AS " + getAliasName() : full;
    }

    public Builder newBuilder() {
        Builder b = new Builder(name);
        b.aliasName = aliasName;
        b.tableName = tableName;
        b.keyword = keyword;
        b.quoteName = quoteName;
        return b;
    }

    @Override
    public String toString() {
        return getQuery();
    }

    public static class Builder {
        private final String name;
        private String aliasName;
        private String tableName;
        private String keyword;
        private boolean quoteName = true;

        public Builder(String name) {
            this.name = name;
        }

        public Builder as(String aliasName) {
            this.aliasName = aliasName;
            return this;
        }

        public Builder withTable(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder distinct() {
            this.keyword = "DISTINCT";
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder shouldAddIdentifierToName(boolean quote) {
            this.quoteName = quote;
            return this;
        }

        public NameAlias build() {
            return new NameAlias(this);
        }
    }
}
