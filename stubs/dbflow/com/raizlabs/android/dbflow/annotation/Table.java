// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a model class; the table adapters (the *_Table classes) carry the real schema. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();
    String name() default "";
    String tableName() default "";
    ConflictAction primaryKeyConflict() default ConflictAction.NONE;
    boolean orderedCursorLookUp() default false;
    IndexGroup[] indexGroups() default {};
}
