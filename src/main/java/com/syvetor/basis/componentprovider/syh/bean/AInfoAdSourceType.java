package com.syvetor.basis.componentprovider.syh.bean;

/** Ad type as the app-level ad info reports it (AdSlotView maps AdSourceType onto it). */
public enum AInfoAdSourceType {
    ERROR, OTHER, FEED, REWARD_VIDEO, SPLASH, INTERACTION, BANNER, FULL_VIDEO, NOTIFICATION
}
