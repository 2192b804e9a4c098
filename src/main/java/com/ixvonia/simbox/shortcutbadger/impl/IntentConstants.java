/*
 * Holds the two badge count update broadcast action strings, a default and an Oreo one.
 */
package com.ixvonia.simbox.shortcutbadger.impl;

public interface IntentConstants {

    String DEFAULT_INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
    String DEFAULT_OREO_INTENT_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";
}
