/*
 * Builds a read-only Information debug panel listing package, version, channel, OAID, user, device
 * and Android version. Every item has a null action, and all values are read once, when the model
 * is built.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.os.Build;

import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.AdSdk;

/**
 * 调试面板里的应用与设备信息。
 */
public final class InformationDisplay {
    private InformationDisplay() {
    }

    public static DebugModel createDebugModel(Activity activity) {
        // The Android item shows the release name followed by the API level, for example "13
        // (33)".
        return DebugModel.newDebugModel(activity, "Information")
                .appendItem(new DebugModel.Item("Package", activity.getPackageName(), null))
                .appendItem(new DebugModel.Item("Version", AdSdk.getParamBuilder().getAppVersion(), null))
                .appendItem(new DebugModel.Item("Channel", AdSdk.getChannelName(), null))
                .appendItem(new DebugModel.Item("OAID", AdSdk.getParamBuilder().getOaid(), null))
                .appendItem(new DebugModel.Item("User", AdSdk.getParamBuilder().getCurrentUserId(), null))
                .appendItem(new DebugModel.Item("Device", Build.MANUFACTURER + " " + Build.MODEL, null))
                .appendItem(new DebugModel.Item("Android", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")", null));
    }

    /**
     * Returns exactly what createDebugModel builds, under a second name.
     */
    public static DebugModel buildDebugModel(Activity activity) {
        return createDebugModel(activity);
    }
}
