package com.talratra.guang.content.base.info;

/**
 * An item of the content feed, whatever provider it comes from.
 */
public interface InfoData {

    InfoType getInfoType();

    String getTitle();
}
