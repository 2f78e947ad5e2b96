/*
 * Overrides two reporting hooks of AdPlatformLoader to log the start and the failure of a load for
 * one ad unit. All state it uses (adUnitId, platform, posId, adType, logTag) comes from the
 * superclass, since the constructor only passes its arguments up.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.Locale;

public class AdSourceLoader extends AdPlatformLoader {

    public AdSourceLoader(Context context,
            PluginBase plugin, PositionConfigBean.PositionConfigItem adPosItem,
            AdListener2 listener, AdParams params, String posId) {
        super(context, plugin, adPosItem, listener, params, posId);
    }

    @Override
    public void reportStart() {
        // The superclass hook runs first, then a start line is logged with the unit id appended to
        // decoded text.
        super.reportStart();
        AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) +
                        adUnitId);
        final String message = StringDecoder.decode(
                new byte[]{},
                new byte[]{}) +
                adUnitId +
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) +
                platform +
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
    }

    @Override
    public void reportFailure(String errorMsg) {
        String tag = adUnitId;
        // The tag falls back from the unit id to the platform when the id is empty or equals a
        // decoded marker string, so the line still names a source.
        if (TextUtils.isEmpty(tag) || StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(tag)) {
            tag = platform;
        }
        // A fixed locale keeps any locale-dependent format specifiers stable; the decoded pattern
        // receives the class name, position id, ad type and tag in that order.
        final String msg = String.format(Locale.CHINA,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                AdSourceLoader.class.getSimpleName(), posId,
                adType, tag);
        AdLogger.logError(logTag, msg);
    }
}
