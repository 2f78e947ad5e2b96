/*
 * Static helpers that start Android activities from a Context or Activity and report the outcome
 * as a boolean instead of throwing. openLink, openUriSafely and openAppOrFallback wrap a parsed
 * Uri in an Intent and pass it to startActivitySafely, which catches any exception from
 * startActivity, prints its stack trace and returns false. openAppOrFallback chains two attempts,
 * handing a second string to openLink only when the first intent fails to start.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

public class IntentUtils2 {

    public static void initResources() {
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Any exception from the launch-intent lookup or from starting it is caught and reported as
     * false.
     */
    public static boolean launchPackage(Context activity, String pkg) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The result comes back later through the activity's onActivityResult under requestCode; false
     * here only means the launch call itself threw.
     */
    public static boolean startActivityForResultSafely(Activity context, Intent intent, int requestCode) {
        try {
            context.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void formatShareText(String content, String wechatId, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        String template = StringDecoder.decode(new byte[]{}, new byte[]{});

        try {
            // The formatted result is not used.
            String.format(template, URLEncoder.encode(content, StringDecoder.decode(new byte[]{}, new byte[]{})), wechatId, b1, b2, b3, b4, b5);
        } catch (Exception ignored) {
        }
    }

    public static boolean openLink(Context context, String url) {
        // A null context or a null or empty url returns false without building an intent;
        // otherwise the url is appended to a fixed prefix before parsing, so callers pass only the
        // part after that prefix.
        if (context != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed when the context is not an
            // Activity, such as an application context.
            intent.setFlags(268435456);
            return startActivitySafely(context, intent);
        } else {
            return false;
        }
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void warmUp() {
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static boolean openUriSafely(Context context, String uriStr) {
        if (context != null && !TextUtils.isEmpty(uriStr)) {
            Uri uri = Uri.parse(uriStr);
            if (uri == null) {
                return false;
            } else {
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
                intent.setFlags(268435456);
                return startActivitySafely(context, intent);
            }
        } else {
            return false;
        }
    }

    /**
     * With a null context, startActivitySafely catches the exception and returns false, and
     * openLink then also returns false.
     */
    public static void openAppOrFallback(Context context) {
        String deepLink = StringDecoder.decode(new byte[]{}, new byte[]{});
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(deepLink));
        boolean success = startActivitySafely(context, intent);
        if (!success) {
            openLink(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
