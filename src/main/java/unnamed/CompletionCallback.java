package unnamed;

/**
 * Answer of a session refresh: success and, on failure, the error message.
 */
public interface CompletionCallback {

    void onResult(boolean success, String message);
}
