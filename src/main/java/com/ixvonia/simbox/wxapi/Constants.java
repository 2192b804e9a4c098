/*
 * Holds shared constants: the WeChat app id and a storage-permission request code.
 */
package com.ixvonia.simbox.wxapi;

public class Constants {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final int PERMISSIONS_REQUEST_STORAGE = 1;
}
