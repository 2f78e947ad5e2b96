/* Stand-in for the GDT (Tencent) ad SDK (com.qq.e, not served): loads native ads. loadData answers onADLoaded on the
 * main looper with ads built from the placement id, or onNoAD without placement id. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final String token;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this(context, posId, listener, null);
    }

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this.posId = posId;
        this.token = token;
        this.listener = listener;
    }

    public void loadData(int count) {
        StandIn.post(() -> {
            if (StandIn.noFill(posId)) {
                listener.onNoAD(StandIn.noFillError());
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData(posId, token));
            }
            listener.onADLoaded(ads);
        });
    }
}
