// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** SELECT [DISTINCT] columns (or *). */
public class Select {
    private final IProperty[] properties;
    private boolean distinct;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    public String getQuery() {
        StringBuilder b = new StringBuilder("SELECT ");
        if (distinct) b.append("DISTINCT ");
        if (properties == null || properties.length == 0) {
            b.append("*");
        } else {
            for (int i = 0; i < properties.length; i++) {
                if (i > 0) b.append(",");
                b.append(properties[i].getQuery());
            }
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
