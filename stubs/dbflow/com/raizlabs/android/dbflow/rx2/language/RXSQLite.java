// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.rx2.language;

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.sql.queriable.Queriable;

public final class RXSQLite {
    private RXSQLite() {
    }

    public static <T> RXModelQueriable<T> rx(ModelQueriable<T> modelQueriable) {
        return new RXModelQueriable<>(modelQueriable);
    }

    public static RXQueriable rx(Queriable queriable) {
        return new RXQueriable(queriable);
    }
}
