/* Stand-in for Umeng's share SDK device helper (com.umeng.socialize.utils, not served): answers the Android id as the
 * device id and no MAC address (as Android 10+ does). */
package com.umeng.socialize.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    private DeviceConfig() {
    }

    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        return "";
    }
}
