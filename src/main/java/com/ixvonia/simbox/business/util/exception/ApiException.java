package com.ixvonia.simbox.business.util.exception;

import android.content.Context;

/**
 * The error that ExceptionEngine hands to presenters: a numeric code and a message fit to show the
 * user (null when the engine has none for the failure).
 */
public class ApiException extends Exception {
    private int code;
    private String displayMessage;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setDisplayMessage(Context context, int resId) {
        this.displayMessage = context.getString(resId);
    }
}
