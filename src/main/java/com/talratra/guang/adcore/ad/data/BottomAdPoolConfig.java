package com.talratra.guang.adcore.ad.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Bottom ad pool configuration: the pools whose config came back and those that failed.
 */
public class BottomAdPoolConfig {
    public List<SuccessPositionConfigItem> poolConfigs;
    public List<ErrorPositionConfigItem> errorPoolConfigs;

    public BottomAdPoolConfig() {
    }

    public BottomAdPoolConfig(List<SuccessPositionConfigItem> poolConfigs, List<ErrorPositionConfigItem> errorPoolConfigs) {
        this.poolConfigs = poolConfigs;
        this.errorPoolConfigs = errorPoolConfigs;
    }

    /** One bottom pool: a position config identified by its pool id and position type. */
    public static class BottomAdPoolConfigItem extends PositionConfigBean {
        /** Set when the server could not build this pool's config. */
        public String errorMsg;

        @JSONField(serialize = false)
        public boolean isSuccess() {
            return TextUtils.isEmpty(errorMsg);
        }
    }

    /** A pool with its config; minCacheAdCount is the number of ads kept ready. */
    public static class SuccessPositionConfigItem extends BottomAdPoolConfigItem {
        public int minCacheAdCount;
    }

    /** A pool whose config the server could not build. */
    public static class ErrorPositionConfigItem extends BottomAdPoolConfigItem {
    }
}
