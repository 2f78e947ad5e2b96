/*
 * Ad formats a source can serve, alongside ERROR and OTHER values that name no format.
 */
package com.talratra.guang.adcore.global;

public enum AdSourceType {
    ERROR, OTHER, FEED, REWARD_VIDEO, SPLASH, INTERACTION, BANNER, FULL_VIDEO, NOTIFICATION
}
