package com.talratra.guang.pack.bean;

/** The best bid a position saw in a session (kept by BidRecordCache as JSON, one per position id). */
public class BidRecordBean {
    public String sessionId;
    /** Request id of the bid's source (matched when the ad is shown). */
    public String sourceSessionId;
    public String sourceType;
    public String adId;
    public String adPositionId;
    public double ecpm;
    public String channel;
    public boolean isShowed;
    public long requestTime;

    public BidRecordBean() {
    }

    public BidRecordBean(String sessionId, String sourceSessionId, String sourceType, String adId, String adPositionId,
                         double ecpm, String channel, boolean isShowed, long requestTime) {
        this.sessionId = sessionId;
        this.sourceSessionId = sourceSessionId;
        this.sourceType = sourceType;
        this.adId = adId;
        this.adPositionId = adPositionId;
        this.ecpm = ecpm;
        this.channel = channel;
        this.isShowed = isShowed;
        this.requestTime = requestTime;
    }
}
