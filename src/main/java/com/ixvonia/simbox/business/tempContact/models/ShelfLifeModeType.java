/*
 * String constants for shelf-life modes: three fixed day spans and CUSTOM.
 */
package com.ixvonia.simbox.business.tempContact.models;

public @interface ShelfLifeModeType {
    String SEVEN_DAYS = "SEVEN_DAYS";
    String THIRTY_DAYS = "THIRTY_DAYS";
    String NINETY_DAYS = "NINETY_DAYS";
    String CUSTOM = "CUSTOM";
}
