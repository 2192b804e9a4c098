/*
 * Defines string keys for two broadcasts, one opening the home fragment, one closing MainActivity
 * for login.
 */
package com.ixvonia.simbox.constants;

public class BroadCastConstants {

    /**
     * 打开首页Fragment
     */
    public static final String BROADCAST_OPEN_HOME_PAGE = "broadcast_open_home_page";
    /**
     * 关闭当前页面MainActivity，跳转到登录页面
     */
    public static final String BROADCAST_CLOSE_CURRENT_PAGE = "broadcast_close_current_page";
}
