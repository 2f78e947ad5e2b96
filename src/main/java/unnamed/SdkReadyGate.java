/*
 * Reports through the callback whether the SDK is ready, first waiting briefly for the shared
 * static sdkReady flag. execute calls waitForSdkInit, then passes true when the flag is TRUE and
 * otherwise the config's own value. With no stored key the wait only polls, leaving the flag to
 * code that sets it elsewhere; with a stored key the flag is read from preferences.
 */
package unnamed;

public class SdkReadyGate implements AdStrategyConfig {
    public static Boolean sdkReady;

    @Override
    public void execute(CommonConfig value, AdStrategyConfig.Callback callback) {
        waitForSdkInit();
        // A null or false flag falls back to the configured value rather than false.
        if (sdkReady == null || !sdkReady) {
            String logName = StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + value.value;
            callback.onResult(value.value);
            return;
        }

        String logName = StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        callback.onResult(true);
    }

    public void waitForSdkInit() {
        if (!AppSettings.getInstance().hasStoredKey()) {
            // Polls up to 20 times at 50 ms, about one second, for sdkReady to become non-null; an
            // interrupted sleep is printed and the loop goes on.
            for (int i = 0; sdkReady == null && i < 20; i++) {
                try {
                    try {
                        String logName = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + i;
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (Throwable th) {
                    throw th;
                }
            }
        } else {
            // With a stored key the flag is read once from settings, defaulting to false, and then
            // kept for later calls.
            if (sdkReady == null) {
                sdkReady = PreferenceStore3.forSettings(AppUtils3.getApplication()).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            }

            String logName = StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + sdkReady;
        }
    }
}
