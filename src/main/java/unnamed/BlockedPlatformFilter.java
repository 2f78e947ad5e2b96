/*
 * Decides whether an ad position is excluded because its platform is switched off in a key-value
 * store. filter returns true for a blocked platform and logs warnings that name the platform and
 * ad id.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * 平台过滤器
 *
 */
public class BlockedPlatformFilter implements AdPlatformFilter {
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public boolean filter(PositionConfigBean.PositionConfigItem adPosition) {

        String adPlatform = adPosition.getAdPlatform();
        boolean isPlatformBlocked = isPlatformBlocked(adPlatform);
        if (isPlatformBlocked) {
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPlatform + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPosition.getAdId());
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logWarn(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return isPlatformBlocked;
    }

    private boolean isPlatformBlocked(String adPlatform) {
        // A null or empty platform is never treated as blocked.
        if (TextUtils.isEmpty(adPlatform)) {
            return false;
        }
        // A platform is blocked only when the store holds false under its upper-cased name. A
        // missing key defaults to true, so unknown platforms pass.
        return !MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{})).getBoolean(adPlatform.toUpperCase(),
                true);
    }
}
