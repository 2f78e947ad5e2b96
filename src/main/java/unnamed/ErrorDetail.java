package unnamed;

import com.android.volley.VolleyError;
import com.talratra.guang.base.net.YGServerError;

/** Code and message of a failed purchase request. */
public class ErrorDetail {

    private final int code;
    private final String message;

    public ErrorDetail(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Server errors keep their error code; other request errors get the HTTP status, or -1 without an answer. */
    public static ErrorDetail fromError(VolleyError error) {
        if (error == null) {
            return new ErrorDetail(-1, "");
        }
        if (error instanceof YGServerError) {
            return new ErrorDetail(((YGServerError) error).getErrorCode(), error.getMessage());
        }
        int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
        return new ErrorDetail(code, error.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorDetail{code=" + code + ", message=" + message + "}";
    }
}
