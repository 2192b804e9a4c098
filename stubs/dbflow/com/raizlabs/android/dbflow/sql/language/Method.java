// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/** An SQL function over columns, such as COUNT(*) or MAX(`time`). */
public class Method extends Property<Object> {
    public Method(String methodName, IProperty... properties) {
        super(null, NameAlias.rawBuilder(methodName + "(" + args(properties) + ")").build());
    }

    private static String args(IProperty... properties) {
        if (properties == null || properties.length == 0) return "*";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) b.append(",");
            b.append(properties[i].getNameAlias().getFullName());
        }
        return b.toString();
    }

    public static Method count(IProperty... properties) {
        return new Method("COUNT", properties);
    }

    public static Method max(IProperty... properties) {
        return new Method("MAX", properties);
    }

    public static Method min(IProperty... properties) {
        return new Method("MIN", properties);
    }

    public static Method sum(IProperty... properties) {
        return new Method("SUM", properties);
    }

    public static Method avg(IProperty... properties) {
        return new Method("AVG", properties);
    }
}
