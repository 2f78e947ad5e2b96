/* Stand-in for the Shuzilm device-id SDK (cn.shuzilm.core, not served): keeps the app key and config it is given in
 * memory and answers every id request on the main looper with one stand-in id for this run (a test may set it). */
package cn.shuzilm.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Main {

    private static final Map<String, String> CONFIG = new HashMap<>();
    private static String appKey;
    private static String standInId = UUID.randomUUID().toString().replace("-", "");

    private Main() {
    }

    public static synchronized void init(Context context, String key) {
        appKey = key;
    }

    public static synchronized void setConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized Map<String, String> getConfig() {
        return new HashMap<>(CONFIG);
    }

    /** The id every request answers with (a test may set another, e.g. "" or all zeros). */
    public static synchronized void setStandInId(String id) {
        standInId = id;
    }

    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        answer(listener);
    }

    public static void getOpenAnmsID(Context context, Listener listener) {
        answer(listener);
    }

    public static void getHMSOpenAnmsID(Context context, Listener listener) {
        answer(listener);
    }

    private static void answer(final Listener listener) {
        if (listener == null) {
            return;
        }
        final String id;
        synchronized (Main.class) {
            id = standInId;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.handler(id);
            }
        });
    }
}
