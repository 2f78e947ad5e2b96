/*
 * Mutable pair of an int code and a message, built either empty or with both values.
 */
package unnamed;

public class ResultHolder {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Joins decoded labels with the code and message and ends with a quote and a closing
        // brace.
        return StringDecoder.decode(new byte[] {}, new byte[] {}) + code
                + StringDecoder.decode(new byte[] {}, new byte[] {}) + message + '\'' + '}';
    }

    public ResultHolder() {
    }

    public ResultHolder(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
