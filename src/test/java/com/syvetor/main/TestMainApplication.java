package com.syvetor.main;

import org.robolectric.shadows.ShadowPausedLooper;

/**
 * MainApplication as the tests start it (Robolectric takes "Test" + the manifest's Application when there is one).
 * The SDKs' stat thread ends at its first hidden ("") SQL statement (StatDaoImpl.deleteAll) while the app goes on
 * handing it stats; once that thread has died, Robolectric would refuse those posts or not, by timing. Here they are
 * taken and never run.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        super.onCreate();
    }
}
