/*
 * Holds the action strings for two app broadcasts: closing the current page and opening the home
 * page.
 */
package com.ixvonia.simbox.contants;

/**
 * action常量
 */
public class BroadCastConstants {
    public static final String BROADCAST_CLOSE_CURRENT_PAGE = "broadcast_close_current_page";
    public static final String BROADCAST_OPEN_HOME_PAGE = "broadcast_open_home_page";
}
