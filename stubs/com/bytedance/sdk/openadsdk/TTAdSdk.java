/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): init and the ad manager.
 * start() answers success on the main looper once init() got an app id, else fail. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static String configData;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        final TTAdConfig current = config;
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (current != null && !TextUtils.isEmpty(current.appId)) {
                callback.success();
            } else {
                callback.fail(4000, "init() was not given an app id");
            }
        });
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        if (adConfig != null) {
            configData = adConfig.data;
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
