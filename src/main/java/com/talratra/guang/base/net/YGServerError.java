/*
 * Volley error carrying a server error code and message; the locally stored message takes
 * precedence over the superclass one, and toString reports both values.
 */
package com.talratra.guang.base.net;

import com.android.volley.VolleyError;

/** Error answered by the server: the response arrived but its code was not the success code. */
public class YGServerError extends VolleyError {

    /**
     * Stays 0 unless setErrorCode is called.
     */
    private int errorCode;
    private String message;

    public YGServerError() {
        super();
    }

    /**
     * Passes the message to VolleyError and also keeps it locally, so getMessage returns it either
     * way.
     */
    public YGServerError(String message) {
        super(message);
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        // Falls back to the superclass message when none is stored, e.g. after the no-arg
        // constructor with no setMessage call.
        return message != null ? message : super.getMessage();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "YGServerError{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
