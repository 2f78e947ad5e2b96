/* Stand-in for the uroi ad-stats SDK (com.bytedance.uroi, not served): the ad network names it reports. */
package com.bytedance.uroi.sdk.stats.sdk.ad.enums;

public class UROIAdEnum {

    private UROIAdEnum() {
    }

    public enum ADN {
        bytedance_pangle, gdt, baidu, kuaishou, other
    }
}
