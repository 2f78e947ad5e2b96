package com.talratra.guang.pack.bean;

/**
 * One privacy text entry: the category it is asked by, the category it is shown under, and its text.
 */
public class PrivacyConfigBean {
    public String categoryIn;
    public String categoryOut;
    public String content;
}
