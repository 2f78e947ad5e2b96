/* Stand-in for the TongDun risk SDK repackaged as cn.zenbedex.mobrisk (not served): receives the black box token. */
package cn.zenbedex.mobrisk;

public interface TDRiskCallback {

    void onEvent(String blackBox);
}
