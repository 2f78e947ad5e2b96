package com.talratra.guang.adsource.gdtsource.apk;

/**
 * What GDT's open-or-install dialog offers for the apps its ads downloaded.
 */
public final class GdtApkType {

    private GdtApkType() {
    }

    public enum Type {
        /** No downloaded app waits to be installed or opened. */
        NO_APP,
        /** A downloaded app waits to be installed. */
        INSTALL,
        /** An installed app waits to be opened. */
        OPEN
    }
}
