/* Stand-in for the SensorsData Android SDK (com.sensorsdata.analytics.android.sdk.aop.push, not served): the push
 * auto-track hooks that the SDK's build plugin inserts after the caller's own notify() and in receivers. Each call
 * is counted in memory. */
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
    private static int notifyCount;
    private static int receiverCount;

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
        count(true);
    }

    public static void onNotify(NotificationManager manager, String tag, int id, Notification notification) {
        count(true);
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        count(false);
    }

    private static synchronized void count(boolean notify) {
        if (notify) {
            notifyCount++;
        } else {
            receiverCount++;
        }
    }

    public static synchronized int getNotifyCount() {
        return notifyCount;
    }

    public static synchronized int getReceiverCount() {
        return receiverCount;
    }
}
