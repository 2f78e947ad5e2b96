/*
 * Implements three login interfaces with one shared instance, held in a nested holder class, by
 * forwarding to WeChatAuthHelper and AlipayAuthHelper. Each entry method resolves an Activity from
 * the given Context, falls back to ActivityTracker's top activity, and returns silently when
 * neither exists. Permission checks then either pass a decoded error to the callback or let the
 * helper run. loginWithWeixin signals onStartLogin and delegates to loginWithOneKey with a
 * WeChatAuthCallback whose cancel and error cases both become loginCallback.onError.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.basis.componentprovider.account.other.LoginCallback;

public class LoginManager implements LoginService, OneKeyLoginService, PhoneLoginService {

    public static LoginManager getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void loginWithWeixin(String appKey, Context context, @Nullable LoginCallback loginCallback) {
        // Without location permission this returns with no callback at all; with it,
        // loginWithOneKey checks the same permission again.
        if (AppUtils3.hasLocationPermission(context)) {

            if (loginCallback != null) {
                loginCallback.onStartLogin(LoginCallback.LOGIN_STYLE.WEIXIN);
            }

            loginWithOneKey(context, new WeChatAuthCallback() {
                @Override
                public void onResult(CallbackResult result) {
                    // Results are handled only by the WeChatAuthCallback base; loginCallback
                    // receives no success notice from here.
                    super.onResult(result);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (loginCallback != null) {
                        loginCallback.onError();
                    }
                }

                @Override
                public void onError(String s) {
                    super.onError(s);
                    if (loginCallback != null) {
                        loginCallback.onError();
                    }
                }
            });
        }
    }

    @Override
    public void loginWithActivity(Context context, ResultCallback3 callback) {
        if (context == null) {
            return;
        }

        // A null context or no resolvable activity ends the call without invoking callback.
        Activity activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityTracker.getInstance().getTopActivity();
            if (activity == null){
                return;
            }
        }
        WeChatAuthHelper.logout(activity, callback);
    }

    @Override
    public void loginWithOneKey(Context context, ResultCallback3 callback) {
        if (context == null) {
            return;
        }

        Activity activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityTracker.getInstance().getTopActivity();
            if (activity == null){
                return;
            }
        }
        if (!AppUtils3.hasLocationPermission(activity)) {
            // Unlike the silent returns above, a permission failure is reported through callback,
            // so a null callback throws NullPointerException here.
            callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        WeChatAuthHelper.getUserInfo(activity, callback);
    }

    @Override
    public void loginWithPhone(Context context, AlipayCallback callback) {
        if (context == null) {
            return;
        }
        Activity activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityTracker.getInstance().getTopActivity();
            if (activity == null){
                return;
            }
        }
        // The phone permission check takes no context, unlike the location check in the WeChat
        // paths.
        if (!AppUtils3.hasPhonePermission()) {
            callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        AlipayAuthHelper.startAlipayAuth(activity, callback);
    }

    @Override
    public void logout(Context context, AlipayCallback callback) {

    }

    private LoginManager() {
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which the JVM does once and
         * thread-safely, so getInstance always returns this same object.
         */
        private static final LoginManager instance = new LoginManager();

        private SingletonHolder() {
        }

        public static LoginManager getInstance() {
            return instance;
        }
    }
}
