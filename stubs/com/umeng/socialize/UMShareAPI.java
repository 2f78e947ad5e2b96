/* Stand-in for Umeng's share SDK (com.umeng.socialize, not served): platform sign-in and sign-out.
 * The WeChat app isn't here, so a sign-in answers through the listener on the main looper: cancelled,
 * unless a test has set the platform's user data with setPlatformInfo. Sign-out always completes. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Map<SHARE_MEDIA, Map<String, String>> platformInfo = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Set what the platform answers to the next getPlatformInfo calls (null: the user cancels). */
    public void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            platformInfo.remove(platform);
        } else {
            platformInfo.put(platform, new HashMap<>(data));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> data = platformInfo.get(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (data != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(data));
            } else {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            }
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        platformInfo.remove(platform);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
        });
    }
}
