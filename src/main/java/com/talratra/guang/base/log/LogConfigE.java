package com.talratra.guang.base.log;

/**
 * Log channels of the ad SDK; the init config (AdSlotConfig.setLogConfigs) lists the ones that are printed.
 */
public enum LogConfigE {
    AD_LOAD("ad_load"),
    AD_SOURCE("ad_source"),
    USER_TAG("user_tag"),
    AD_STAT_UPLOAD_TAG("ad_stat_upload"),
    AD_STATIST_LOG("ad_statist"),
    RECORD_AD_SHOW_COUNT("record_ad_show_count"),
    HIGH_ECPM("high_ecpm"),
    NET_REQUEST("net_request"),
    INNER_SENSORS_DATA("inner_sensors_data"),
    WIND_CONTROL("wind_control"),
    BEHAVIOR("behavior"),
    PUSH("push"),
    AD_LOADER_INTERCEPT("ad_loader_intercept");

    private final String tag;

    LogConfigE(String tag) {
        this.tag = tag;
    }

    /** Log tag of the channel. */
    public String getTag() {
        return tag;
    }
}
