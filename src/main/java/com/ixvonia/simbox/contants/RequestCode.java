/*
 * Groups int request codes in one holder. Page-start codes use 200 to 204 and permission-request
 * codes use 100 and 101, so no two collide.
 */
package com.ixvonia.simbox.contants;

public class RequestCode {
    public static final int START_COUNTRY_CODE_PAGE = 201;
    public static final int START_SETTINGS_PAGE = 200;
    public static final int START_MODIFY_PAGE = 202;
    public static final int START_FIRM_UPDATE_PAGE = 203;
    public static final int START_MESSAGE_CONTACT_PAGE = 204;
    public static final int PERMISSION_REQ_CALL_PHONE = 100;
    public static final int PERMISSION_REQ_RECORD_AUDIO = 101;
}
