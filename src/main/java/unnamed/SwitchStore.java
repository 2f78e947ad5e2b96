package unnamed;

/**
 * A stored on/off switch.
 */
public interface SwitchStore {

    /** Stores the switch; answers whether it was written. */
    boolean setEnabled(boolean enabled);

    boolean isEnabled();
}
