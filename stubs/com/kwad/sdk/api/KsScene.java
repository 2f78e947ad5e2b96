/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served): an ad request. */
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    private final Builder b;

    private KsScene(Builder b) {
        this.b = b;
    }

    public long getPosId() {
        return b.posId;
    }

    public int getAdNum() {
        return b.adNum;
    }

    String getBidResponse() {
        return b.bidResponse;
    }

    public static class Builder {
        final long posId;
        int adNum = 1;
        int width;
        Map<String, String> rewardCallbackExtraData;
        String bidResponse;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> data) {
            this.rewardCallbackExtraData = data;
            return this;
        }

        public Builder setBidResponse(String bidResponse) {
            this.bidResponse = bidResponse;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
