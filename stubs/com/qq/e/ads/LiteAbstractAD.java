/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): base of the full-screen ads: price and bid notices.
 * Notices are kept (last one wins) and logged; the stand-in has no server to send them to. */
package com.qq.e.ads;

import android.util.Log;

import com.qq.e.comm.util.StandIn;

import java.util.Map;

public abstract class LiteAbstractAD {
    protected final String posId;
    protected final String token;
    private int winPrice = -1;
    private int lossPrice = -1;

    protected LiteAbstractAD(String posId, String token) {
        this.posId = posId;
        this.token = token;
    }

    public int getECPM() {
        return StandIn.ECPM_CENTS;
    }

    public String getECPMLevel() {
        return String.valueOf(StandIn.ECPM_CENTS);
    }

    public Map<String, Object> getExtraInfo() {
        return StandIn.extras(posId, token);
    }

    public void sendWinNotification(int price) {
        winPrice = price;
        Log.d("GdtStandIn", "win notice " + posId + " price " + price);
    }

    public void sendLossNotification(int price, int reason, String winnerId) {
        lossPrice = price;
        Log.d("GdtStandIn", "loss notice " + posId + " price " + price + " reason " + reason + " winner " + winnerId);
    }
}
