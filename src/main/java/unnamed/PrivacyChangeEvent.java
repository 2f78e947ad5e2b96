package unnamed;

/**
 * Posted on the event bus when the user's privacy consent changes.
 */
public class PrivacyChangeEvent {

    private final boolean agreed;

    public PrivacyChangeEvent(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isAgreed() {
        return agreed;
    }
}
