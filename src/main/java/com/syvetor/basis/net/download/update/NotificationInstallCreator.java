package com.syvetor.basis.net.download.update;

import android.content.Context;

import java.io.File;

import unnamed.PackageUtils;

/**
 * Installs a downloaded APK: hands it to the system installer (PackageUtils.installApk). Other files are left.
 */
public class NotificationInstallCreator {

    public boolean install(Context context, File file) {
        if (context == null || file == null || !file.getName().toLowerCase().endsWith(".apk")) {
            return false;
        }
        return PackageUtils.installApk(context, file);
    }
}
