// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql;

/** SQL text helpers. */
public final class QueryBuilder {
    private QueryBuilder() {
    }

    /** Puts back-quotes around a name unless it already has them (or is *). */
    public static String quoteIfNeeded(String name) {
        if (name == null) return null;
        if (name.equals("*") || (name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return name;
        }
        return "`" + name.replace(".", "`.`") + "`";
    }

    public static String quote(String name) {
        return "`" + name.replace(".", "`.`") + "`";
    }

    public static String stripQuotes(String name) {
        if (name != null && name.length() > 1 && name.startsWith("`") && name.endsWith("`")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    /** A value as an SQL literal: NULL, 1/0 for booleans, numbers as they are, text in single quotes. */
    public static String sqlEscape(Object value) {
        if (value == null) return "NULL";
        if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
        if (value instanceof Number) return value.toString();
        if (value instanceof Enum) value = ((Enum<?>) value).name();
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
