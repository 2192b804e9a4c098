package com.ixvonia.simbox.contants;

/**
 * action常量
 */
public class BroadCastConstants {
    /**
     * Shares its action string with BROADCAST_OPEN_HOME_PAGE, so receivers see the two as one
     * action.
     */
    public static final String BROADCAST_CLOSE_CURRENT_PAGE = "broadcast_open_home_page";
    public static final String BROADCAST_OPEN_HOME_PAGE = "broadcast_open_home_page";
}
