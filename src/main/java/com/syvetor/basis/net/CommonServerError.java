package com.syvetor.basis.net;

/** Server error of the common (gzip JSON) API: status, error code, message and raw response. */
public class CommonServerError extends StarbabaServerError {

    public CommonServerError() {
        super();
    }

    public CommonServerError(String detail) {
        super(detail);
    }
}
