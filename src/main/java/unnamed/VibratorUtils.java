/*
 * Gets the Vibrator system service, named by a decoded string, and starts either a one-shot
 * vibration or a patterned one.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {
    public static void vibrate2(Context context, long ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        vibrator.vibrate(ms);
    }

    public static void vibratePattern(Context context, long[] pattern, boolean repeat, int index) {
        Vibrator vibrator = (Vibrator) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A false repeat passes -1, which plays the pattern once. A true repeat passes index, the
        // position in pattern where looping restarts.
        vibrator.vibrate(pattern, repeat ? index : -1);
    }
}
