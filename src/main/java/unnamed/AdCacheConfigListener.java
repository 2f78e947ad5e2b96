/*
 * Starts or stops a single ad cache monitor when a global config event arrives on the main thread
 * through EventBus. register() must run before events can be received, and unregister() ends the
 * subscription. Between events the only state is cacheMonitor, which holds either no monitor or
 * one running monitor.
 */
package unnamed;

import com.talratra.guang.adcore.ad.cacheNoty.AdCacheMonitor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class AdCacheConfigListener {

    /**
     * Null whenever monitoring is off. It is set by the first event with cacheMode 1 and cleared
     * by any later event that carries a different mode.
     */
    private AdCacheMonitor cacheMonitor;

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalConfig2Event(GlobalConfig2Event event) {
        AdConfig2 globalConfig = event.getConfig();
        // A null config or a null adReqFreqConfig leaves the current monitor untouched, whether it
        // is running or not.
        if (globalConfig != null) {
            AdConfig2.AdReqFreqConfig reqFreqConfig = globalConfig.adReqFreqConfig;
            if (reqFreqConfig != null) {
                if (reqFreqConfig.cacheMode == 1) {
                    // Repeated mode-1 events keep the existing monitor instead of building a
                    // second one, so init() and start() run once per enable.
                    if (cacheMonitor == null) {
                        // 开启广告缓存监控
                        cacheMonitor = new AdCacheMonitor();
                        //初始化配置
                        cacheMonitor.init();
                        //开始运行
                        cacheMonitor.start();
                    }
                } else {
                    // 停止广告缓存任务
                    if (cacheMonitor != null) {
                        //停止
                        cacheMonitor.stop();
                        //释放
                        cacheMonitor.release();
                    }
                    // Cleared even when it was already null, so the next mode-1 event always
                    // builds a fresh monitor.
                    cacheMonitor = null;
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }
}
