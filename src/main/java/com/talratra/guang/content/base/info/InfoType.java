package com.talratra.guang.content.base.info;

/**
 * Which content provider an item of the content feed comes from.
 */
public enum InfoType {
    BAIDU
}
