/*
 * Decides whether the stored daily sign-in state satisfies a rule chosen by the last character of
 * the device OAID. updateSignInRecord reads a day index, a day count, a start date and a JSON rule
 * list from preferences, finds the rule whose suffix matches, works out today's offset from the
 * start date, and for VIP callers updates and commits the index and count. The resulting index and
 * count then go to matchesCounts. A missing value, an unparsable list, no matching rule or any
 * exception gives false.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

public class CreditRules {
    public static final String sourceTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 按两个规则类型判断天数与计数是否满足条件
    public static boolean matchesCounts(int leftType, int rightType, int recordValue, int targetValue) {
        if (leftType == 0 && rightType == 0) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return recordValue > 1 && targetValue > 1;
        }
        if (leftType == 0 && rightType == 1) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return recordValue > 1 && targetValue == 1;
        }
        if (leftType == 0 && rightType == 2) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return recordValue > 1;
        }
        if (leftType == 1 && rightType == 0) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return recordValue == 1 && targetValue > 1;
        }
        if (leftType == 1 && rightType == 1) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return recordValue == 1 && targetValue == 1;
        }
        if (leftType == 1 && rightType == 2) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return recordValue == 1;
        }
        if (leftType == 2 && rightType == 0) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return targetValue > 1;
        }
        if (leftType == 2 && rightType == 1) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return targetValue == 1;
        }
        if (leftType == 2 && rightType == 2) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return true;
        }
        return false;
    }

    // 读取记录，按需更新计数，并判断是否满足条件
    public static boolean updateSignInRecord(boolean isVip) {
        PreferenceStore3 preferenceStore3 = PreferenceStore3.forSettings(AppUtils3.getApplication());
        int dayIndex = preferenceStore3.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
        int dayCount = preferenceStore3.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
        String startDate = preferenceStore3.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        String recordsJson = preferenceStore3.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String str = StringDecoder.decode(new byte[]{}, new byte[]{}) + dayIndex + StringDecoder.decode(new byte[]{}, new byte[]{}) + dayCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + startDate;
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String str2 = StringDecoder.decode(new byte[]{}, new byte[]{}) + recordsJson;
        // The -1 and empty-string defaults used in the reads above mark values that were never
        // stored, so the check stops before any parsing happens.
        if (TextUtils.isEmpty(startDate) || dayIndex == -1 || dayCount == -1 || TextUtils.isEmpty(recordsJson)) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return false;
        }
        // 解析规则列表
        List<SignRecord> records;
        try {
            records = JSON.parseArray(recordsJson, SignRecord.class);
            if (records == null) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return false;
            }

            String oa = DeviceInfoHelper.getOaidForContext(AppUtils3.getApplication());
            if (TextUtils.isEmpty(oa)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return false;
            }

            // 从oaid最后一位字符获取匹配条件
            oa = oa.substring(oa.length() - 1);
            Integer leftType = null;
            Integer rightType = null;
            // Only the first record whose suffix equals the character is used; with no match both
            // types stay null and the method returns false, which also keeps the later unboxing
            // from failing.
            for (SignRecord record : records) {
                if (oa.equals(record.suffix)) {
                    leftType = record.leftType;
                    rightType = record.rightType;
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String str4 = StringDecoder.decode(new byte[]{}, new byte[]{}) + record.suffix + StringDecoder.decode(new byte[]{}, new byte[]{}) + leftType + StringDecoder.decode(new byte[]{}, new byte[]{}) + rightType;
                    break;
                }
            }
            if (leftType == null || rightType == null) {
                return false;
            }

            // 计算今天距起始日期的天数
            String today = DateUtils2.formatDate(new Date());
            int dayOffset = DateUtils2.daysBetween(today, startDate);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String str5 = StringDecoder.decode(new byte[]{}, new byte[]{}) + today + StringDecoder.decode(new byte[]{}, new byte[]{}) + startDate + StringDecoder.decode(new byte[]{}, new byte[]{}) + dayOffset;
            // A -1 from daysBetween is treated as an invalid date pair, not as an offset.
            if (dayOffset == -1) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return false;
            }
            // A stored index equal to dayOffset + 1 means the current day was already recorded, so
            // the count grows; otherwise the index moves to the current day and the count restarts
            // at 1. With dayOffset 2, a stored index 3 and count 4 becomes count 5, while a stored
            // index 2 becomes index 3 with count 1. The commit writes both changes together.
            if (isVip) {
                if (dayIndex == dayOffset + 1) {
                    dayCount += 1;
                } else {
                    dayIndex = dayOffset + 1;
                    preferenceStore3.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), dayIndex);
                    dayCount = 1;
                }
                preferenceStore3.putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), dayCount);
                preferenceStore3.commit2();
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String str3 = StringDecoder.decode(new byte[]{}, new byte[]{}) + dayCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + dayIndex;
            }

            // When isVip is false the stored index and count are checked unchanged.
            boolean matchesCounts = matchesCounts(leftType, rightType, dayIndex, dayCount);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String str6 = StringDecoder.decode(new byte[]{}, new byte[]{}) + matchesCounts;
            return matchesCounts;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
