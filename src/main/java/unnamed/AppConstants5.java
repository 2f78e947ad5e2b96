/*
 * Holds build values plus three keys that StringDecoder produces when the class is first
 * initialized.
 */
package unnamed;

public final class AppConstants5 {

    /**
     * Computed at run time, so unlike the int and boolean below it is not inlined into callers.
     */
    public static final String CONFIG_KEY_A = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String CONFIG_KEY_B = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String CONFIG_KEY_C = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final int VERSION_CODE = 3010102;

    public static final boolean DEBUG = false;
}
