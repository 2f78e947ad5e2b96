/*
 * Writes diagnostic lines about ad positions, plugins, loaders, results and device identifiers
 * through AdLogger, building each message from decoded text fragments joined with the caller's
 * values. Every public method first checks AdSdk.isDebug() and returns without side effects when
 * it is false, so callers may invoke them unconditionally. Most methods choose between logInfo and
 * logError from a flag or a comparison, so the log level itself tells whether a check passed. The
 * only shared state is loggedAdNames, which limits logAdOnce to one line per plugin name;
 * logAdDetails also schedules two delayed checks on the main thread.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;

/**
 * Debug-only logging of ad SDK state; every method does nothing unless debug mode is on.
 */
public class AdEventLogger {

    /**
     * Builds one line from the position key, its strategy id when a cached config exists, and the
     * event text, then adds at most one extra hint chosen by what the event text contains.
     */
    public static void logPositionEvent(String str, String str2) {
        if (AdSdk.isDebug()) {
            String decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            decode = decode + str + StringDecoder.decode(new byte[]{}, new byte[]{});
            // A missing config is normal here; the strategy id is then simply omitted rather than
            // treated as an error.
            com.talratra.guang.adcore.ad.data.PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(str);
            if (positionConfig != null) {
                decode = decode + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionConfig.getStgId();
            }
            // str2 must be non-null, because contains is called on it in every branch below.
            decode = (decode + StringDecoder.decode(new byte[]{}, new byte[]{})) + str2;
            // The keyword groups are tested in order and the first match wins, so an event text
            // that matches several groups gets only the first group's hint.
            if (str2.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                decode = decode + StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (str2.contains(
                    StringDecoder.decode(new byte[]{}, new byte[]{})) || str2.contains(
                    StringDecoder.decode(new byte[]{}, new byte[]{})) || str2.contains(
                    StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                decode = decode + StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (str2.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || str2.contains(
                    StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                decode = decode + StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (str2.contains(
                    StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                decode = decode + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), decode);
        }
    }

    /** Names of plugins whose info has already been logged. */
    public static HashSet<String> loggedAdNames;

    public static void logAdOnce(PluginBase pluginBase) {
        if (AdSdk.isDebug()) {
            if (loggedAdNames == null) {
                loggedAdNames = new HashSet<>();
            }
            // A null plugin is ignored; the name is recorded before logging so repeated calls with
            // the same name produce nothing.
            if (pluginBase != null && !loggedAdNames.contains(pluginBase.getName())) {
                loggedAdNames.add(pluginBase.getName());
                AdVersionRegistry.AdVersionInfo loadVersionInfo = AdVersionRegistry.loadVersionInfo(pluginBase.getName());
                // Prefers the registered version name and falls back to the plugin's own
                // description when no version info is found for that name.
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pluginBase.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + (loadVersionInfo != null ? loadVersionInfo.getName() : pluginBase.getDescription()));
            }
        }
    }

    /**
     * Maps a few ad type codes to a readable suffix and logs the code, suffix and text, picking
     * the level from the two flags.
     */
    public static void logAdTypeEvent(int i, String str, boolean z, boolean z2) {
        if (AdSdk.isDebug()) {
            String decode = "";
            // Only codes 5, 6, 7, 10, 10029 and 10030 get a suffix; any other code keeps the empty
            // string, so the message still shows the number.
            if (5 == i) {
                decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (6 == i) {
                decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (7 == i) {
                decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (10 == i) {
                decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (10029 == i) {
                decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (10030 == i) {
                decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            // z takes priority over z2: z=true logs an error whatever z2 is, z=false with z2=true
            // logs info, and both false also log an error. For i=7, z=false, z2=true the line is
            // info and carries the suffix for 7.
            if (z) {
                AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), ((((StringDecoder.decode(new byte[]{}, new byte[]{}) + i) + decode) + StringDecoder.decode(new byte[]{}, new byte[]{})) + str) + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (z2) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), ((((StringDecoder.decode(new byte[]{}, new byte[]{}) + i) + decode) + StringDecoder.decode(new byte[]{}, new byte[]{})) + str) + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), ((((StringDecoder.decode(new byte[]{}, new byte[]{}) + i) + decode) + StringDecoder.decode(new byte[]{}, new byte[]{})) + str) + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    public static void logAdInfo(AdStateInfo adInfo, String str) {
        if (AdSdk.isDebug()) {
            // TextUtils.isEmpty treats both null and the empty string as empty, so neither
            // produces a line.
            if (!TextUtils.isEmpty(str)) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
            }
            if (adInfo != null) {
                // Logged separately from the text line, so a call with both arguments writes two
                // lines and a call with neither writes nothing.
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adInfo.code + StringDecoder.decode(new byte[]{}, new byte[]{}) + adInfo.title + StringDecoder.decode(new byte[]{}, new byte[]{}) + adInfo.adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + adInfo.value);
            }
        }
    }

    public static void logSimpleEvent() {
        if (AdSdk.isDebug()) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public static void logAdFlag(String str, boolean z) {
        if (AdSdk.isDebug()) {
            if (z) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + str + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + str + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * A true state logs info together with the ad type from the SDK config; false logs a fixed
     * error with no extra value.
     */
    public static void logNetworkState(boolean z) {
        if (AdSdk.isDebug()) {
            if (z) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + AdSdk.getConfig().getAdType());
            } else {
                AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    public static void logAdResult(String str, ResultHolder resultHolder) {
        if (AdSdk.isDebug()) {
            // The holder's code and message are appended only when it is non-null; a null holder
            // leaves just the prefix and key.
            String str2 = ((StringDecoder.decode(new byte[]{}, new byte[]{}) + str) + StringDecoder.decode(new byte[]{}, new byte[]{})) + (resultHolder != null ? (StringDecoder.decode(new byte[]{}, new byte[]{}) + resultHolder.getCode()) + StringDecoder.decode(new byte[]{}, new byte[]{}) + resultHolder.getMessage() : "");
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), str2);
        }
    }

    public static void logLoaderInfo(String str, AdLoader adLoader) {
        if (AdSdk.isDebug()) {
            String decode = ((StringDecoder.decode(new byte[]{}, new byte[]{}) + str) + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The source name is added only when both the loader and its source name are non-null;
            // otherwise the line ends after the key.
            String decode2 = (adLoader == null || adLoader.getSourceName() == null) ? decode : (decode + StringDecoder.decode(new byte[]{}, new byte[]{})) + adLoader.getSourceName();
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), decode2);
        }
    }

    public static void logSwitchState(boolean z) {
        if (AdSdk.isDebug()) {
            // Logged out counts as acceptable too, so the error is written only when z is false
            // and the privacy controller reports the user is not logged out.
            if (z || PrivacyController.getInstance().isLoggedOut()) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    public static void logCodeEvent(int i, String str) {
        if (AdSdk.isDebug()) {
            String decode = "";
            // 183002 adds text that depends on whether the reward adapter's ad type equals 1;
            // 183004 adds a fixed note; other codes add nothing.
            if (183002 == i) {
                decode = new StringBuilder()
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(AdSdk.getRewardAdapter().getAdType() == 1
                                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                                : StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
            } else if (183004 == i) {
                decode = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + str + decode);
        }
    }

    public static void logMessage(String str) {
        if (AdSdk.isDebug()) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + str + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Dumps the slot's type, enabled state, source, channel, debug flag and device identifiers,
     * then schedules two follow-up checks; a null slot logs nothing and schedules nothing.
     */
    public static void logAdDetails(AdSlotConfig adSlotConfig) {
        if (AdSdk.isDebug()) {
            if (adSlotConfig != null) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                String str = ((StringDecoder.decode(new byte[]{}, new byte[]{}) + (adSlotConfig.getAdType() == 1 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))) + (adSlotConfig.isEnabled() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})));
                // Info is written only for the single case type 1 and disabled; every other
                // combination is logged as an error with an extra suffix.
                if (adSlotConfig.getAdType() != 1 || adSlotConfig.isEnabled()) {
                    AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), str + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), str);
                }
                String channelName = AdSdk.getChannelName();
                // The trailing note is added only when the channel name differs from the decoded
                // constant it is compared with.
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), (((StringDecoder.decode(new byte[]{}, new byte[]{}) + adSlotConfig.getSourceName()) + StringDecoder.decode(new byte[]{}, new byte[]{}) + channelName) + (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(channelName) ? "" : StringDecoder.decode(new byte[]{}, new byte[]{}))));
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), (StringDecoder.decode(new byte[]{}, new byte[]{}) + (adSlotConfig.isAdDebugFlag() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))));
                String advertisingId = AdSdk.getAdvertisingId(AdSdk.getApp());
                String androidId = DeviceInfo2.getAndroidId(AdSdk.getApp());
                // advertisingId must be non-null for this comparison; a mismatch with the Android
                // ID is reported as an error naming both values.
                if (!advertisingId.equals(androidId)) {
                    AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), ((StringDecoder.decode(new byte[]{}, new byte[]{}) + advertisingId) + StringDecoder.decode(new byte[]{}, new byte[]{}) + androidId + StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + advertisingId);
                }
                // Runs on the main thread after 5000 ms and reports an error only if switch 0 is
                // still off at that moment.
                HandlerUtil.postToMainDelayed(() -> {
                    if (!AdCheckManager.isSwitchOn(0)) {
                        AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }, 5000L);
                // Runs after 60000 ms and reports an error if the preloader is not requesting at
                // that moment; neither delayed task is cancelled once posted.
                HandlerUtil.postToMainDelayed(() -> {
                    if (!AdPreloader2.getInstance().isRequesting()) {
                        AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }, 60000L);
            }
        }
    }

    /**
     * Wraps the given text in fixed prefix and suffix fragments and always logs it at info level.
     */
    public static void logEvent(String str) {
        if (AdSdk.isDebug()) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + str + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
