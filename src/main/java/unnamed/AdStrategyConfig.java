package unnamed;

/**
 * A host strategy that decides, for a user/config record, whether the session goes on (SdkReadyGate is one).
 */
public interface AdStrategyConfig {

    interface Callback {
        void onResult(boolean passed);
    }

    void execute(CommonConfig value, Callback callback);

    /** The name UserSessionManager calls the check by. */
    default void checkStrategy(CommonConfig value, Callback callback) {
        execute(value, callback);
    }
}
