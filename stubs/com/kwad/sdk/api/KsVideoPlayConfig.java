/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): how a video ad plays. */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private boolean showLandscape;
    private boolean videoSoundEnable = true;

    public KsVideoPlayConfig() {
    }

    /**
     * Only stored and never read here, so sound changes nothing in this stub; in the Kuaishou SDK
     * it decides whether the video plays with sound.
     */
    public void setVideoSoundEnable(boolean enable) {
        this.videoSoundEnable = enable;
    }

    public static class Builder {
        private boolean showLandscape;

        public Builder showLandscape(boolean landscape) {
            this.showLandscape = landscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            KsVideoPlayConfig config = new KsVideoPlayConfig();
            config.showLandscape = showLandscape;
            return config;
        }
    }
}
