/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): SDK settings. */
package com.kwad.sdk.api;

public class SdkConfig {
    final String appId;
    final String appName;
    final String appKey;
    final String appWebKey;
    final boolean debug;
    final KsCustomController customController;

    private SdkConfig(Builder b) {
        this.appId = b.appId;
        this.appName = b.appName;
        this.appKey = b.appKey;
        this.appWebKey = b.appWebKey;
        this.debug = b.debug;
        this.customController = b.customController;
    }

    public static class Builder {
        String appId;
        String appName;
        String appKey;
        String appWebKey;
        boolean debug;
        boolean showNotification;
        KsCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Kept only in the builder, since build does not copy it, so the built SdkConfig carries
         * no notification setting, unlike the Kuaishou SDK's.
         */
        public Builder showNotification(boolean show) {
            this.showNotification = show;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appWebKey(String appWebKey) {
            this.appWebKey = appWebKey;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            this.customController = controller;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
