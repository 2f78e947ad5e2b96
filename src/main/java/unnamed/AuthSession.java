package unnamed;

/**
 * The caller's side of the privacy consent a start waits on: status 0 dialog shown, 1 agreed, 2 refused;
 * onContinue when the start may go on.
 */
public interface AuthSession {

    void onStatus(int status);

    void onContinue();
}
