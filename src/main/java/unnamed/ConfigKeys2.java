/*
 * Holds a flat set of public string constants. Each one is produced by StringDecoder.decode from a
 * pair of byte arrays when the class is first initialized. None of them depends on runtime state,
 * so the values stay fixed for the life of the process. Once initialization finishes, any thread
 * can read them without further setup.
 */
package unnamed;

/**
 * Java runs these initializers once, in declaration order, the first time any field is read. An
 * exception from any decode call would make that first access fail with
 * ExceptionInInitializerError and leave the class unusable afterwards.
 */
public class ConfigKeys2 {
    /**
     * The value comes from a method call, so it is not a compile-time constant. Other classes
     * cannot inline it, and every read goes through this class's initialization.
     */
    public static final String keyStatus = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyUserId = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyToken = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyForceLogout = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyBlocked = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyNeedsNotice = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyWaitingList = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyTimestamp = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyDeferredList = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyActivity = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyNoticeShown = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyCode = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyVersion = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyLogoutTip = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyRegion = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyLocale = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyDeviceId = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyChannel = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyForceLogin = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyExpireAt = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyLoginRequired = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyForceFlag = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyEventType = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyEventName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keySalt = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyIv = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyCallbackActivity = StringDecoder.decode(new byte[]{}, new byte[]{});
}
