package unnamed;

/**
 * The caller's ad listener (AdWrapper, positions): {@link AdListener2} plus events with a result.
 */
public interface AdListener extends AdListener2 {

    /** Load failed with a code. */
    default void onAdFailed(ResultHolder result) {
        onAdFailed(result == null ? null : result.getMessage());
    }

    /** Show failed with a code. */
    default void onAdShowFailed(ResultHolder result) {
        onAdShowFailed();
    }

    /** The ad's exposure was counted by the network. */
    default void onAdExposed() {
    }

    /** A rendered (template) ad is ready. */
    default void onAdResult(AdLoadResult result) {
    }

    /** A rendered (template) ad failed to render. */
    default void onAdResultError(ResultHolder error) {
    }

    /** The ad was hidden or cancelled before it ended. */
    default void onAdCancel() {
    }
}
