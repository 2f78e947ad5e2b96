package com.talratra.guang.adcore.ad.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * High-eCPM ad pool configuration: the pools whose config came back (poolConfigs), those that failed
 * (errorPoolConfigs, with errorMsg), and the bottom ad pools in the same two lists.
 */
public class HighEcpmPositionConfigBean {
    public List<HighEcpmPositionConfigItem> poolConfigs;
    public List<HighEcpmPositionConfigItem> errorPoolConfigs;
    public List<BottomAdPoolConfig.SuccessPositionConfigItem> bottomAdPoolConfigs;
    public List<BottomAdPoolConfig.ErrorPositionConfigItem> errorBottomAdPoolConfigs;

    /** One high-eCPM pool: a position config plus its preload rhythm and cache floor. */
    public static class HighEcpmPositionConfigItem extends PositionConfigBean {
        /** Number of retry steps between minDuration and maxDuration (seconds). */
        public int stepCount;
        public int minDuration;
        public int maxDuration;
        /** Cached ads below this count trigger a preload. */
        public int minCacheCount;
        /** Set when the server could not build this pool's config. */
        public String errorMsg;
        /** Lowest bid eCPM the pool accepts (null: no floor). */
        public Double bidLimitEcpm;

        @JSONField(serialize = false)
        public boolean isSuccess() {
            return TextUtils.isEmpty(errorMsg);
        }
    }
}
