package com.talratra.guang.adcore.ad.loader.config;

/**
 * Maps a product ad id to the ad position id the SDK loads it under.
 */
public class AdProdID2PosAdIDBean {
    public String productID;
    public String positionId;
}
