/*
 * Groups constants: SCENE_ID 30002, DEBUG off, and three strings, TAG_NAME, AD_TYPE and AD_KEY,
 * built by StringDecoder when the class initializes.
 */
package unnamed;

public final class AdConstants5 {

    public static final int SCENE_ID = 30002;
    public static final String TAG_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final boolean DEBUG = false;
    public static final String AD_TYPE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String AD_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
}
