/*
 * Static constants: a disabled debug flag, request code 30001, and three strings produced by
 * StringDecoder.
 */
package unnamed;

public final class KsConstants {
    public static final boolean DEBUG_ENABLED = false;
    public static final int REQUEST_CODE = 30001;

    public static final String E_UID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String E_AKEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String E_SCID = StringDecoder.decode(new byte[]{}, new byte[]{});
}
