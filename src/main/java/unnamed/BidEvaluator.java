/*
 * Decides whether an ad price qualifies for bidding by running two checks against reward stats
 * cached in ConfigCache. First it finds the first adList entry whose start-to-end video range
 * contains the finished reward-video count, and passes if the price is at least that entry's ecpm.
 * Failing that, it averages the last recentTimes recorded ecpm values, scales the average by
 * inventory.beyondPercent times a decoded factor, and passes if the price reaches the result.
 * Parse errors in either check are swallowed and count as not satisfied. The debug branches only
 * build strings and then discard them.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

/**
 * 竞价物料资格信息
 *
 */
public class BidEvaluator {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 是否满足竞价物料资格条件
     *
     * @param adList    最近的广告物料信息
     * @param inventory 自有广告容量控制信息
     * @param adValue   单价
     * @return true:满足竞价物料资格条件
     */
    public static boolean isEligible(List<VideoAdStats> adList, FrequencyInfo inventory, String adValue) {
        boolean isSatisfied = false;
        if (DebugFlags.isDebug()) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (adList != null) adList.toString();
            if (inventory != null) inventory.toString();
        }

        // With no cached config both checks are skipped and the result is false.
        AdRewardStats ad = ConfigCache.getConfig();
        if (ad != null) {
            String adString = StringDecoder.decode(new byte[]{}, new byte[]{}) + ad.toString();
            if (null != adList) {
                long rewardVideoCount = ad.rewardVideoFinishCount;
                for (VideoAdStats adstat : adList) {
                    // The range is inclusive at both ends, so start 3, end 5 and a count of 5
                    // match.
                    if ((adstat.startVideoTimes <= rewardVideoCount) && (rewardVideoCount <= adstat.endVideoTimes)) {
                        if (DebugFlags.isDebug()) {
                            String adstatString = StringDecoder.decode(new byte[]{}, new byte[]{}) + adstat.toString();
                        }
                        try {
                            // A malformed price or ecpm string throws inside the try, is caught,
                            // and then counts the same as a price that was too low.
                            BigDecimal value = new BigDecimal(adValue);//单价
                            BigDecimal statEcpmValue = new BigDecimal(adstat.ecpm);
                            if (value.compareTo(statEcpmValue) >= 0) {
                                isSatisfied = true;
                                if (DebugFlags.isDebug()) {
                                    StringDecoder.decode(new byte[]{}, new byte[]{});
                                }
                                return isSatisfied;
                            }
                        } catch (Exception e) {
                        }
                        // 只检查第一个命中的区间
                        break;
                    }
                }
            }
            if (DebugFlags.isDebug()) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            //2.平均阈值方案
            if (inventory != null && ad.lastRewardVideoEcpms != null) {
                List<String> ecmpList = null;
                // The recorded ecpm history is one string split on a decoded separator.
                String ecmpStrings = ad.lastRewardVideoEcpms;
                int recentTimes = inventory.recentTimes; //次数
                String[] strArr = ecmpStrings.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                ecmpList = Arrays.asList(strArr);
                if (DebugFlags.isDebug()) {
                    String sizeString = StringDecoder.decode(new byte[]{}, new byte[]{}) + ecmpList.size();
                }
                // Fewer entries than recentTimes skips the average check. If recentTimes is 0, the
                // window is empty and the division throws ArithmeticException, which the catch
                // swallows, so the check fails.
                if (ecmpList.size() >= recentTimes) {
                    if (DebugFlags.isDebug()) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                    }
                    int size = ecmpList.size();
                    if (size > recentTimes) {
                        // Keeps only the newest recentTimes entries, so five values with
                        // recentTimes 3 keep indices 2 to 4.
                        ecmpList = ecmpList.subList((size - recentTimes),
                                ecmpList.size());
                    }
                    // divide with HALF_UP keeps the scale of the sum, so 4.0 and 4.5 sum to 8.5,
                    // and 8.5 divided by 2 gives 4.3 rather than 4.25.
                    BigDecimal adderEcpm = new BigDecimal(0);
                    try {
                        for (String ecpmString : ecmpList) {
                            BigDecimal ecpmValue = new BigDecimal(ecpmString);
                            adderEcpm = adderEcpm.add(ecpmValue);
                        }
                        //平均数
                        BigDecimal avg = adderEcpm.divide(new BigDecimal(ecmpList.size()), RoundingMode.HALF_UP);

                        // The threshold is the average times beyondPercent times the decoded
                        // factor.
                        BigDecimal diffecpm = new BigDecimal(inventory.beyondPercent);
                        BigDecimal errorUnit = new BigDecimal(StringDecoder.decode(new byte[]{}, new byte[]{}));

                        BigDecimal ecpmAvgBeyong = avg.multiply(diffecpm.multiply(errorUnit));

                        if (DebugFlags.isDebug()) {
                            String beyondString = StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmAvgBeyong.toString();
                        }
                        BigDecimal value = new BigDecimal(adValue);
                        // A price exactly equal to the threshold passes.
                        if (value.compareTo(ecpmAvgBeyong) >= 0) {
                            isSatisfied = true;
                            if (DebugFlags.isDebug()) {
                                StringDecoder.decode(new byte[]{}, new byte[]{});
                            }
                            return isSatisfied;
                        }
                    } catch (Exception e) {
                    }
                }

            }
        }
        if (DebugFlags.isDebug()) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        // Reached only when neither check passed, so the value is false here.
        return isSatisfied;
    }

}
