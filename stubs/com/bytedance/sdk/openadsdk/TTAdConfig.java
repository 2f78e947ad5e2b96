/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): SDK settings. */
package com.bytedance.sdk.openadsdk;

/**
 * Copies only app id, app name, debug, data and custom controller out of the Builder; the
 * texture-view, theme, notify, download-network and multi-process settings are accepted but
 * dropped at build.
 */
public class TTAdConfig {
    final String appId;
    final String appName;
    final boolean debug;
    final String data;
    final TTCustomController customController;

    private TTAdConfig(Builder b) {
        this.appId = b.appId;
        this.appName = b.appName;
        this.debug = b.debug;
        this.data = b.data;
        this.customController = b.customController;
    }

    public static class Builder {
        String appId;
        String appName;
        boolean debug;
        String data;
        TTCustomController customController;
        boolean useTextureView;
        int titleBarTheme;
        boolean allowShowNotify;
        int[] directDownloadNetworkType;
        boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            this.useTextureView = use;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            this.titleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            this.allowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            this.customController = controller;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
