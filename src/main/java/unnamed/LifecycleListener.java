package unnamed;

/**
 * Answer of the account-state check: onResult(true) when the account is banned or being cancelled (its screen
 * opens), false when the app may go on; onProceed when a deferred start may go on after the logout tip.
 */
public interface LifecycleListener {

    void onResult(boolean blocked);

    default void onProceed() {
    }
}
