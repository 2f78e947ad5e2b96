/*
 * Fixed table of ad networks, each paired with an integer version code and a dotted version name;
 * both are set once by the constructor and only read through the two getters.
 */
package com.talratra.guang.adcore.ad.loader;

/** Ad networks with the lowest SDK version (code and name) the loaders were written against. */
public enum AdVersion {
    CSJ(4900, "4.9.0.0"),
    GDT(4510, "4.510.1380"),
    KuaiShou(3340, "3.3.40"),
    MOBVISTA(16300, "16.3.0"),
    BAIDU(9300, "9.30"),
    Sigmob(4100, "4.10.0"),
    Vloveplay(1000, "1.0.0"),
    MUSTANG(1000, "1.0.0"),
    CSJMediation(4900, "4.9.0.0"),
    TopOn(5900, "5.9.0"),
    Bingomobi(1000, "1.0.0"),
    OPPO(5400, "5.4.0"),
    VIVO(5700, "5.7.0"),
    TANX(2100, "2.1.0"),
    ZJ(1000, "1.0.0");

    private final int targetCode;
    private final String targetName;

    AdVersion(int targetCode, String targetName) {
        this.targetCode = targetCode;
        this.targetName = targetName;
    }

    public int getTargetCode() {
        return targetCode;
    }

    public String getTargetName() {
        return targetName;
    }
}
