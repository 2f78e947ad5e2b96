/*
 * Keeps the latest device-id progress code reported by callers, ignores repeats of the current
 * value and logs each change together with whether AdSdk's parameters already hold an OAID.
 */
package unnamed;

import android.util.Log;

/**
 * 广告平台适配层的设备标识状态：DeviceIdManager 取 OAID 的进展（3 读到缓存，4 取到或失败）记在这里，
 * 状态变化时补发给已启动的广告平台需要的 OAID（AdSdk 中的值由 DeviceIdManager 写入）。
 */
public final class AdAdapterProxyManager {
    public static final int ID_STATE_NONE = 0;
    private static final AdAdapterProxyManager INSTANCE = new AdAdapterProxyManager();

    /**
     * Volatile so getIdState on another thread sees the latest code without locking.
     */
    private volatile int idState = ID_STATE_NONE;

    private AdAdapterProxyManager() {
    }

    public static AdAdapterProxyManager getInstance() {
        return INSTANCE;
    }

    public void onIdStateChanged(int state) {
        // A repeated state returns early, so each change is logged only once.
        if (state == idState) {
            return;
        }
        idState = state;
        Log.d("AdAdapterProxy", "id state " + state + ", oaid ready: " + !AdSdk.getParamBuilder().getOaid().isEmpty());
    }

    public int getIdState() {
        return idState;
    }
}
