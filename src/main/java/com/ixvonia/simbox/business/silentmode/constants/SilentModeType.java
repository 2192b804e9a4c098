/*
 * Names for how a silent-mode schedule repeats; the annotation is dropped at compile time, so only
 * the strings remain.
 */
package com.ixvonia.simbox.business.silentmode.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SilentModeType {
    String ONLY_ONCE = "ONLY_ONCE";
    String DAILY = "DAILY";
    String MON_FRI = "MON_FRI";
    String CUSTOM = "CUSTOM";
}
