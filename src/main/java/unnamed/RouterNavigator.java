/*
 * Wraps ARouter navigation. URI strings are parsed and routed with a callback whose onLost reports
 * the missing route to Sensors analytics. If navigation throws, the exception is caught and a
 * toast is posted to the main thread. In debug builds the toast shows the exception message;
 * otherwise it shows a fixed message. navigateWithParams and getFragment route without a callback
 * or catch, so their exceptions reach the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class RouterNavigator {

    public static void onRouteLost(Postcard postcard) {
        trackLostRoute(postcard);
    }


    private static void trackLostRoute(Postcard postcard) {
        // A postcard built from a path rather than a URI has no URI, and then nothing is tracked.
        Uri uri = postcard.getUri();

        // Debug builds never send the lost-route event.
        if (!DebugFlags.isDebug() && uri != null) {
            try {
                JSONObject properties = new JSONObject();
                properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uri.toString());
                properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Sends the event with the lost URI plus one fixed property. JSONException can
                // only come from the two put calls.
                SensorsDataAPI.sharedInstance().track(StringDecoder.decode(new byte[]{}, new byte[]{}), properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public static void navigateTo(final String uri, final Context context) {
        DebugFlags.isDebug();
        // Null or empty URIs return at once, with no navigation and no toast.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            ARouter.getInstance().build(Uri.parse(uri)).navigation(context, new NavCallback() {
                @Override
                public void onLost(Postcard postcard) {
                    // Calls the default NavCallback handling before reporting to analytics.
                    super.onLost(postcard);
                    onRouteLost(postcard);
                }

                @Override
                public void onArrival(Postcard postcard) {

                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            if (DebugFlags.isDebug()) {
                // Posted through MainThreadExecutor because ToastHelper shows UI and the catch may
                // run on any thread.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(context, e.getMessage());
                    }
                });
            } else {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }
        }
    }

    public static void navigateWithParams(String path, String param) {
        // The path argument is not the route. Navigation always goes to one fixed route, with
        // param, path and a true flag passed as extras.
        ARouter.getInstance().build(StringDecoder.decode(new byte[]{}, new byte[]{})).withString(StringDecoder.decode(new byte[]{}, new byte[]{}), param)
                .withBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true)
                .withString(StringDecoder.decode(new byte[]{}, new byte[]{}), path).navigation();
    }

    public static void navigateWithTransition(final String uri, final Activity activity, int enterAnim, int exitAnim) {
        DebugFlags.isDebug();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        try {
            // enterAnim and exitAnim are passed as the activity transition animations.
            ARouter.getInstance().build(Uri.parse(uri)).withTransition(enterAnim, exitAnim).navigation(activity, new NavCallback() {
                @Override
                public void onLost(Postcard postcard) {
                    super.onLost(postcard);
                    onRouteLost(postcard);
                }

                @Override
                public void onArrival(Postcard postcard) {
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            // Only the application context and the exception are captured, so the posted runnables
            // hold no reference to the activity.
            final Context applicationContext = activity.getApplicationContext();
            if (DebugFlags.isDebug()) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(applicationContext, e.getMessage());
                    }
                });
            } else {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(applicationContext, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }
        }
    }

    public static Fragment getFragment(String path) {
        // navigation() without a context returns the routed object. The cast throws
        // ClassCastException if that object is not a Fragment.
        return (Fragment) ARouter.getInstance().build(path).navigation();
    }
    
}
