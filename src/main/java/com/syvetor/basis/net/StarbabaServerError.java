/*
 * Volley error whose server fields are filled in after construction through the setters; status
 * and errorCode default to 0, while message and response default to null.
 */
package com.syvetor.basis.net;

import com.android.volley.VolleyError;

/** Error answered by the server: carries the server's status, error code, message and raw response. */
public class StarbabaServerError extends VolleyError {

    private int status;
    private int errorCode;
    private String message;
    private String response;

    public StarbabaServerError() {
        super();
    }

    public StarbabaServerError(String detail) {
        super(detail);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Falls back to the constructor's detail text when no server message was set, e.g. new
     * StarbabaServerError("timeout") without setMessage gives "timeout".
     */
    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a CommonServerError prints as CommonServerError rather
        // than under this class's name.
        return getClass().getSimpleName() + "{status=" + status + ", errorCode=" + errorCode
                + ", message=" + getMessage() + ", response=" + response + "}";
    }
}
