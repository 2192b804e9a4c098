package com.ixvonia.simbox.business.util.exception;

/**
 * The error ExceptionEngine hands on to screens: the failure's code (a server result code, an
 * HTTP status or one of the 100x local codes) and the text to show the user.
 */
public class ApiException extends RuntimeException {

    private String code;
    private String displayMessage;

    public ApiException(Throwable cause, int code) {
        this(cause, String.valueOf(code));
    }

    public ApiException(Throwable cause, String code) {
        super(cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = String.valueOf(code);
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
