/*
 * Records which ad app package was clicked and when, as epoch milliseconds, and uses that time to
 * decide whether the record has aged past 72 hours; Gson maps the two annotated fields to these
 * JSON names.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 广告应用点击记录
 */
public class AppClickInfo {
    @SerializedName("adAppPackageName")
    private String adAppPackageName;
    @SerializedName("clickTime")
    private long clickTime;

    private String sourceTag;

    public String getAdAppPackageName() {
        return adAppPackageName;
    }

    public void setClickTime(long timestamp) {
        clickTime = timestamp;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * 点击时间是否已超过72小时
     * @return true 如果已过期
     */
    public boolean isExpired() {
        // 72 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in int. A clickTime left at 0
        // counts as expired, and a clickTime in the future gives a negative difference and is not
        // expired.
        return System.currentTimeMillis() - clickTime >= 72 * 60 * 60 * 1000;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + adAppPackageName + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + clickTime +
                '}';
    }


}
