package unnamed;

/**
 * Answer of a user-state request.
 */
public interface StateCallback {

    void onResult(AdStateInfo info);
}
