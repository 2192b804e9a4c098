/*
 * Int codes for a time before, inside or after a period; the annotation exists only in source.
 */
package com.ixvonia.simbox.business.silentmode.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TimeState {
    int TIME_BEFORE = 0;
    int TIME_IN = 1;
    int TIME_AFTER = 2;
}
