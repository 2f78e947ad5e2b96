package com.syvetor.main;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric keeps no primary external volume, so Environment.isExternalStorageManager() fails there; on a device an
 * app without the all-files permission gets false, which this shadow answers (set in robolectric.properties).
 */
@Implements(Environment.class)
public class ShadowStorageEnvironment extends ShadowEnvironment {

    @Implementation
    protected static boolean isExternalStorageManager() {
        return false;
    }
}
