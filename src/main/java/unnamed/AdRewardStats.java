/*
 * Holds one snapshot of ad reward statistics that fastjson maps to and from JSON using the key
 * given in each field's JSONField annotation. toString joins every field's value with separator
 * text returned by ReportKeyConstant.decode.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class AdRewardStats {

    @JSONField(name = "dataTime")
    public long dataTime;
    @JSONField(name = "realtimeAllArpu")
    public String realtimeAllArpu;
    @JSONField(name = "rewardVideoFinishCount")
    public long rewardVideoFinishCount;
    @JSONField(name = "todayRewardVideoFinishCount")
    public long todayRewardVideoFinishCount;
    @JSONField(name = "splashShowCount")
    public long splashShowCount;
    /**
     * Both eCPM fields are typed as String, so this class stores whatever text the JSON carries
     * without parsing it as a number.
     */
    @JSONField(name = "firstRewardVideoEcpm")
    public String firstRewardVideoEcpm;
    @JSONField(name = "lastRewardVideoEcpms")
    public String lastRewardVideoEcpms;

    @Override
    public String toString() {
        // A quote character follows each String field and a closing brace ends the result; a null
        // String field prints as null.
        return ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + this.dataTime + ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + this.realtimeAllArpu + '\'' + ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + this.rewardVideoFinishCount + ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + this.todayRewardVideoFinishCount + ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + this.splashShowCount + ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + this.firstRewardVideoEcpm + '\'' + ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + this.lastRewardVideoEcpms + '\'' + '}';
    }
}
