/*
 * Builds a text snapshot of the ad SDK's state, one "key: value" line each, from AdSdk's static
 * getters and AdPlatformManager's loaded platforms, and shows it in a one-button AlertDialog;
 * describe() can also be called on its own.
 */
package com.syvetor.main.debug;

import android.app.Activity;
import android.app.AlertDialog;

import unnamed.AdPlatformManager;
import unnamed.AdSdk;

/**
 * 广告 SDK 的接入信息：是否已初始化、已加载的平台、渠道与 appKey。
 */
public final class SdkInformationDisplay {
    private SdkInformationDisplay() {
    }

    public static String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("initialized: ").append(AdSdk.isInitialized()).append('\n');
        sb.append("debug: ").append(AdSdk.isDebug()).append('\n');
        sb.append("channel: ").append(AdSdk.getChannelName()).append('\n');
        sb.append("appKey: ").append(AdSdk.getAppKey()).append('\n');
        String platforms;
        // Any RuntimeException from the platform manager or its list becomes the text "(not
        // started)", so this step never makes describe() throw; the platforms line comes last and
        // has no trailing newline.
        try {
            platforms = AdPlatformManager.getInstance().getLoadedPlatforms().toString();
        } catch (RuntimeException notStarted) {
            platforms = "(not started)";
        }
        sb.append("platforms: ").append(platforms);
        return sb.toString();
    }

    /**
     * Needs a live Activity on the UI thread, because dialog.show() attaches a window; the dialog
     * is returned so the caller can dismiss it.
     */
    public static AlertDialog showInformation(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("SDK")
                .setMessage(describe())
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
