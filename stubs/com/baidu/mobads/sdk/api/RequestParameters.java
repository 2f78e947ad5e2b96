/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, not served): request parameters of an ad load. */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the Builder set, copying both maps so later Builder calls leave a built instance
 * unchanged; the maps have no getters.
 */
public class RequestParameters {
    private final int width;
    private final int height;
    private final Map<String, String> extras;
    private final Map<String, String> custExt;

    private RequestParameters(Builder b) {
        this.width = b.width;
        this.height = b.height;
        this.extras = new HashMap<>(b.extras);
        this.custExt = new HashMap<>(b.custExt);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        int width;
        int height;
        final Map<String, String> extras = new HashMap<>();
        final Map<String, String> custExt = new HashMap<>();

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder addCustExt(String key, String value) {
            custExt.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
