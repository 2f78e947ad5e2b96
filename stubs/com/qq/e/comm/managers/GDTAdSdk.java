/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): init and the ad manager. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

import java.util.Map;

public class GDTAdSdk {
    private static final GDTAdManager MANAGER = new GDTAdManager();
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }

    public static class GDTAdManager {
        GDTAdManager() {
        }

        /** A buyer id for server-side bidding, built from the app id; empty before init. */
        public String getBuyerId(Map<String, Object> params) {
            return TextUtils.isEmpty(appId) ? "" : "gdt-buyer:" + appId;
        }

        /** The stand-in never downloads apps, so there is none to install or open: answers 0 and shows nothing. */
        public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
            return 0;
        }
    }
}
