/*
 * Fans ad events, updates, availability checks and configuration out to two collectors built in
 * the constructor: an ImpressionCapper, then a DailyExposureLimiter. getInstance lazily creates
 * one shared hub using double-checked locking. Queries stop at the first collector that returns a
 * positive value, so list order decides which result wins.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告事件采集器的统一分发入口
 */
public class RiskCollectorHub {

    /**
     * Volatile so a thread taking the unsynchronized fast path in getInstance sees a fully built
     * hub.
     */
    private static volatile RiskCollectorHub collector;
    /**
     * Order is significant: dispatchQuery asks ImpressionCapper before DailyExposureLimiter.
     */
    private ArrayList<AdEventReporter> mAdEventCollectorList = new ArrayList<>();

    public RiskCollectorHub() {
        mAdEventCollectorList.add(new ImpressionCapper());
        mAdEventCollectorList.add(new DailyExposureLimiter());
    }

    public static RiskCollectorHub getInstance() {
        // Reads the volatile field once on the fast path; the second check under the lock stops
        // two threads from each building a hub.
        RiskCollectorHub collectorTemp = collector;
        if(null == collectorTemp){
            synchronized (RiskCollectorHub.class){
                collectorTemp = collector;
                if(null == collectorTemp){
                    collectorTemp = new RiskCollectorHub();
                    collector = collectorTemp;
                }
            }
        }
        return collectorTemp;
    }

    /**
     * 发送事件
     */
    public void dispatchEvent(String adId,String type,String traceId,int cost, String source) {
        for (AdEventReporter ad: mAdEventCollectorList){
            ad.reportNativeEvent(adId,type,traceId,cost, source);
        }
    }

    /**
     * 通知所有采集器
     */
    public void dispatchUpdate(String type,String key,String value) {
        for (AdEventReporter ad: mAdEventCollectorList){
            ad.logInfo(type,key,value);
        }
    }

    /**
     * 获取是否可以在该单元上请求广告
     * @return 第一个大于0的结果，否则为0
     */
    public int dispatchQuery(String source, String adId, String traceId, boolean autoReport, boolean spotClicked) {
        // If ImpressionCapper returns 0 and DailyExposureLimiter returns 2, the result is 2; if
        // ImpressionCapper returns 3, DailyExposureLimiter's check is never called.
        for (AdEventReporter ad: mAdEventCollectorList){
            int check = ad.checkAdAvailable(source,adId,traceId, autoReport, spotClicked);
            if (check>0){
                return check;
            }
        }
        return 0;
    }

    /**
     * 打印消息
     * @param msg 消息
     */
    public void logMessage(String type, String msg) {
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + type, msg);
    }

    /**
     * 分别向两类采集器下发配置
     */
    public void dispatchTiming(int fullScreenTime,int fullScreenNum,int hour,List<String> list) {
        // Each collector gets only its own settings, chosen by type; collectors of any other type
        // would be skipped.
        for (AdEventReporter ad : this.mAdEventCollectorList) {
            if(ad instanceof ImpressionCapper){
                ((ImpressionCapper)ad).configure(fullScreenTime,fullScreenNum);
            }else if(ad instanceof DailyExposureLimiter){
                ((DailyExposureLimiter)ad).setConfig(hour,list);
            }
        }
    }

}
