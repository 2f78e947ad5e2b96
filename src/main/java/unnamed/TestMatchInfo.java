/*
 * Holds one test match record that fastjson maps from the JSON keys isMatch, testName and owner,
 * with toString joining the three values.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 测试匹配信息
 */
public class TestMatchInfo {

    /**
     * 是否命中测试
     */
    @JSONField(name = "isMatch")
    public int matchFlag;

    /**
     * 测试名称
     */
    @JSONField(name = "testName")
    public String testName;

    /**
     * 测试负责人
     */
    @JSONField(name = "owner")
    public String owner;

    @Override
    public String toString() {
        // Joins the three fields between decoded label strings; matchFlag is an int, so it appears
        // as its number.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + matchFlag + StringDecoder.decode(new byte[]{}, new byte[]{}) + owner + "'" + StringDecoder.decode(new byte[]{}, new byte[]{}) + testName + "'}";
    }

}
