/*
 * Snapshots an AdLoader's price, source id, slot id, ad type and load state, then answers
 * questions about that state. The state field stays mutable and public; every other field is fixed
 * at construction.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告信息
 */
public class AdStatus {

    /**
     * These are the state codes. The first constructor assigns exactly one of them.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_LOADING = 3;

    /**
     * 广告状态
     */
    public int state;

    /**
     * 广告源
     */
    public final String sourceId;

    /**
     * 广告槽位
     */
    public final String slotId;

    public final double price;

    /**
     * 广告类型
     */
    public final int adType;

    public AdStatus(AdLoader adData) {
        price = adData.getEcpm();
        sourceId = adData.getCodeId();
        slotId = adData.getPositionId();

        // Loaded is checked before failed, and failed before loading. A loader whose flags report
        // both loaded and failed is therefore recorded as success.
        if (adData.isLoaded()){
            state = STATE_SUCCESS;
        } else if (adData.isFailed()){
            state = STATE_FAILED;
        } else if (adData.isLoading()){
            state = STATE_LOADING;
        } else {
            state = STATE_NONE;
        }


        adType = adData.getAdType();

    }

    /**
     * Price and ids come from the loader, but state and type come from the caller, so they may
     * disagree with the loader's own flags. The state is not range-checked.
     */
    public AdStatus(AdLoader adData, int state, int adType) {
        this.price = adData.getEcpm();
        this.sourceId = adData.getCodeId();
        this.slotId = adData.getPositionId();
        this.state = state;
        this.adType = adType;
    }

    public boolean isFailed(){
        return state == STATE_FAILED;
    }

    public boolean isNone() {
        return state == STATE_NONE;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    /**
     * Returns one decoded label per state. A value outside the four codes, reachable through the
     * second constructor or the public field, falls to the last branch.
     */
    public String describeState() {
        if (isSuccess()) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (isFailed()) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (isLoading()) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (isNone()) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

    }
}
