// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column (or expression) that can be selected, compared, ordered and grouped by. */
public interface IProperty<P extends IProperty> {
    P as(String aliasName);

    P distinct();

    P withTable();

    P withTable(NameAlias tableNameAlias);

    NameAlias getNameAlias();

    String getQuery();

    Class<?> getTable();
}
