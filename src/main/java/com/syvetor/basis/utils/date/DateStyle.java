package com.syvetor.basis.utils.date;

/**
 * Date patterns used when formatting dates for logs and stored values.
 */
public enum DateStyle {

    YYYY_MM_DD("yyyy-MM-dd"),
    HH_MM_SS_MERGE("HHmmss"),
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
