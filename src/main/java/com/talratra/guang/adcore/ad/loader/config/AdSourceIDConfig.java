package com.talratra.guang.adcore.ad.loader.config;

/**
 * Credentials and bidding type of one ad network (platform), as the server hands them out.
 */
public class AdSourceIDConfig {
    public String platform;
    public String appId;
    public String appKey;
    public String appSecret;
    public Integer bidType;
}
