/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): SDK settings; init() marks the SDK set up. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    static volatile boolean initialized;
    private final String appName;
    private final String appsid;

    private BDAdConfig(Builder b) {
        this.appName = b.appName;
        this.appsid = b.appsid;
    }

    public void init() {
        initialized = true;
    }

    public static class Builder {
        String appName;
        String appsid;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
