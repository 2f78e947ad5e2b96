package com.talratra.guang.content.base;

/**
 * Kind of an item of a content (news) feed.
 */
public enum ContentType {
    NEWS,
    IMAGE,
    VIDEO,
    AD;

    /** Maps a feed item's type text ("news", "image", "video", "ad") to a kind; anything else is news. */
    public static ContentType from(String type) {
        if (type != null) {
            for (ContentType value : values()) {
                if (value.name().equalsIgnoreCase(type)) {
                    return value;
                }
            }
        }
        return NEWS;
    }
}
