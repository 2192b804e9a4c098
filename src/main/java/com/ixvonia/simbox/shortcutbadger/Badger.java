package com.ixvonia.simbox.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * A badger implementing this interface is responsible for writing all the platform specific logic for adding badges.
 */
public interface Badger {

    /**
     * @param context useful context
     * @param componentName indicate the component to be launched
     * @param badgeCount the badge count to show
     * @throws ShortcutBadgeException
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    /**
     * @return The list of launchers that this component responds to.
     */
    List<String> getSupportLaunchers();
}
