/*
 * Holds the settings for one ad slot. The settings are assembled through the nested Builder and
 * read back through getters. Builder setters store values, and for some fields they also store a
 * flag saying the value was given. build() swaps every unflagged value for the matching static
 * default helper, then writes four extra fields directly onto the new object once its constructor
 * has run. Many String getters pass their field as a fallback to resolveAppCredential, which
 * prefers a non-empty appId or appKey from the AdSourceConfigManager map. toBuilder copies the
 * values back into a Builder so a config can be edited and rebuilt, and a few setters change a
 * built config in place.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.talratra.guang.base.log.LogConfigE;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告位配置
 */
public class AdSlotConfig {

    /**
     * Equal to KEY_APP_KEY (both are 1), so passing it as keyType to resolveAppCredential selects
     * the appKey entry of a source config.
     */
    public static final int KEY_SOURCE_KEY = 1;

    /**
     * 应用ID
     */
    public static final int KEY_APP_ID = 0;

    /**
     * 应用KEY
     */
    public static final int KEY_APP_KEY = 1;

    /**
     * 应用密钥
     */
    public static final int KEY_APP_SECRET = 2;

    /**
     * Ad type code, stored unchanged. build() puts 1 here only when setAdType was never called; an
     * explicit 0 is kept, because the choice rests on the set flag and not on the value.
     */
    private int adType;
    /**
     * The Builder has no set flag for this field, so a config built without setEnabled holds
     * false, not the true returned by defaultEnabled().
     */
    private boolean enabled;
    private String placementName;
    private String sourceAppId;
    private String sourceAppKey;
    private String sourceAppSecret;
    private String sourceId;
    private String sourceName;
    private String regionCode;
    private String appPackage;
    private String appVersion;
    private String channel;
    private String slotId;
    private String adUnitId;
    private String deviceId;
    private int timeoutMs;
    /**
     * Read back through getRetryCount(), not through a getter named after it.
     */
    private int autoLoad;
    private String placementTag;
    private String loadStrategy;
    /**
     * Stored and returned as given; nothing in this class branches on the platform kind.
     */
    private AdSdk.PlatformKind platformKind;
    private ReportConfig reportConfig;

    private String adLabel;
    private String adTitle;
    private String adDesc;
    private String adIconUrl;
    private String adImageUrl;
    private String adClickUrl;
    private String adSplashUrl;
    private String adVideoUrl;
    private String adCoverUrl;
    private String adPrice;
    /**
     * When setAdMuted was never called, build() fills this from defaultEnabled(), so an
     * unconfigured slot reports isMuted() as true.
     */
    private boolean adMuted;
    /**
     * Filled from defaultDeviceIdValue() when setAdTag was not called. An explicit setAdTag(null)
     * is kept as null, because build() checks only the flag.
     */
    private String adTag;
    /**
     * Filled from defaultAdUnitId() when setAdSubtitle was not called. As with adTag, an
     * explicitly set null survives build().
     */
    private String adSubtitle;
    /**
     * Held by reference: the constructor and toBuilder pass the same list object along, so edits
     * to that list after build() show through getKeywords().
     */
    private List<String> keywords;
    private boolean adAutoClose;
    private boolean preloadEnabled;
    private String adScene;
    private String adWidth;
    private String adHeight;
    private String adPosition;
    private String skipLabel;
    private String layout;
    private String adStyle;
    private boolean timeoutEnabled;
    private boolean sandboxMode;
    /**
     * Exposed only through the deprecated accessors. build() fills it from defaultAutoClose(),
     * which is false, when setLegacyFlag was not called.
     */
    @Deprecated
    private boolean legacyFlag;
    /**
     * Read through getAdLogOrDefault(), which replaces a null or empty value with a decoded
     * constant.
     */
    private String adLog;
    private String adExtraTag;
    /**
     * Returned by getAdVariantName(), while getAdVariant() resolves the separate adVariant field.
     */
    private String adGroup;
    private String adExtra;
    private String adVariant;
    private boolean adNetwork;
    private boolean adBidding;
    /**
     * Defaults to -1 through defaultInvalidInt() when setAdRetry was not called, which keeps an
     * unset count distinct from an explicit 0.
     */
    private int adRetry;
    private boolean adDebugFlag;
    private boolean debugMode;
    private String adPlacementCode;
    private boolean useCache;
    /**
     * Class objects, not instances; this config only stores them and hands them back through the
     * getters.
     */
    private Class<? extends BaseActivity> preloadAdapter;
    private Class<? extends AdRewardListener> rewardAdapter;
    /**
     * Can be replaced after build() through setAdListener; toBuilder copies whatever reference it
     * holds at that moment.
     */
    private InitCallback adListener;
    private AdEventTracker eventTracker;
    private Class<? extends Activity> activityClass;
    private AdStrategyConfig strategyConfig;
    private String adExtraLabel;
    private String adCallbackTag;
    private boolean loadOnStart;
    /**
     * Null when setLogConfigs was never called, since defaultLogConfigs() returns null, so readers
     * of getLogConfigs() must handle null.
     */
    private LogConfigE[] logConfigs;
    private boolean forceRefresh;
    /**
     * retryInterval and maxRetry both default to 0 when their setters were not called.
     */
    private int retryInterval;
    private List<String> tagList;
    private int maxRetry;
    private AdMediaOptions mediaOptions;
    /**
     * Defaults to true through defaultAutoPlay() when setAutoPlay was not called; an explicit
     * false is kept.
     */
    private boolean autoPlay;
    private boolean muteOnStart;
    private boolean trackingEnabled;
    /**
     * Not null after a build() where setExtraParams was never called, since defaultExtraParams()
     * then supplies a fresh HashMap. setExtraParams(null) stores null, however, and
     * getExtraParamValues then throws NullPointerException.
     */
    private Map<String, List<String>> extraParams;

    /**
     * Takes every field in declaration order and stores each argument as given, with no checks and
     * no defaults. Defaulting happens only in Builder.build(), so calling this constructor
     * directly bypasses the unset-value rules. slotIdValue, maxAds, adCoverFlag and adMutedText
     * are not parameters, so they stay at their Java defaults here.
     */
    public AdSlotConfig(
            int adType,
            boolean enabled,
            String placementName,
            String sourceAppId,
            String sourceAppKey,
            String sourceAppSecret,
            String sourceId,
            String sourceName,
            String regionCode,
            String appPackage,
            String appVersion,
            String channel,
            String slotId,
            String adUnitId,
            String deviceId,
            int timeoutMs,
            int autoLoad,
            String placementTag,
            String loadStrategy,
            AdSdk.PlatformKind platformKind,
            ReportConfig reportConfig,
            String adLabel,
            String adTitle,
            String adDesc,
            String adIconUrl,
            String adImageUrl,
            String adClickUrl,
            String adSplashUrl,
            String adVideoUrl,
            String adCoverUrl,
            String adPrice,
            boolean adMuted,
            String adTag,
            String adSubtitle,
            List<String> keywords,
            boolean adAutoClose,
            boolean preloadEnabled,
            String adScene,
            String adWidth,
            String adHeight,
            String adPosition,
            String skipLabel,
            String layout,
            String adStyle,
            boolean timeoutEnabled,
            boolean sandboxMode,
            boolean legacyFlag,
            String adLog,
            String adExtraTag,
            String adGroup,
            String adExtra,
            String adVariant,
            boolean adNetwork,
            boolean adBidding,
            int adRetry,
            boolean adDebugFlag,
            boolean debugMode,
            String adPlacementCode,
            boolean useCache,
            Class<? extends BaseActivity> preloadAdapter,
            Class<? extends AdRewardListener> rewardAdapter,
            InitCallback adListener,
            AdEventTracker eventTracker,
            Class<? extends Activity> activityClass,
            AdStrategyConfig strategyConfig,
            String adExtraLabel,
            String adCallbackTag,
            boolean loadOnStart,
            LogConfigE[] logConfigs,
            boolean forceRefresh,
            int retryInterval,
            List<String> tagList,
            int maxRetry,
            AdMediaOptions mediaOptions,
            boolean autoPlay,
            boolean muteOnStart,
            boolean trackingEnabled,
            Map<String, List<String>> extraParams
    ) {
        // Plain reference assignments: the lists, the map and the LogConfigE array are shared with
        // the caller, not copied.
        this.adType = adType;
        this.enabled = enabled;
        this.placementName = placementName;
        this.sourceAppId = sourceAppId;
        this.sourceAppKey = sourceAppKey;
        this.sourceAppSecret = sourceAppSecret;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.regionCode = regionCode;
        this.appPackage = appPackage;
        this.appVersion = appVersion;
        this.channel = channel;
        this.slotId = slotId;
        this.adUnitId = adUnitId;
        this.deviceId = deviceId;
        this.timeoutMs = timeoutMs;
        this.autoLoad = autoLoad;
        this.placementTag = placementTag;
        this.loadStrategy = loadStrategy;
        this.platformKind = platformKind;
        this.reportConfig = reportConfig;
        this.adLabel = adLabel;
        this.adTitle = adTitle;
        this.adDesc = adDesc;
        this.adIconUrl = adIconUrl;
        this.adImageUrl = adImageUrl;
        this.adClickUrl = adClickUrl;
        this.adSplashUrl = adSplashUrl;
        this.adVideoUrl = adVideoUrl;
        this.adCoverUrl = adCoverUrl;
        this.adPrice = adPrice;
        this.adMuted = adMuted;
        this.adTag = adTag;
        this.adSubtitle = adSubtitle;
        this.keywords = keywords;
        this.adAutoClose = adAutoClose;
        this.preloadEnabled = preloadEnabled;
        this.adScene = adScene;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.adPosition = adPosition;
        this.skipLabel = skipLabel;
        this.layout = layout;
        this.adStyle = adStyle;
        this.timeoutEnabled = timeoutEnabled;
        this.sandboxMode = sandboxMode;
        this.legacyFlag = legacyFlag;
        this.adLog = adLog;
        this.adExtraTag = adExtraTag;
        this.adGroup = adGroup;
        this.adExtra = adExtra;
        this.adVariant = adVariant;
        this.adNetwork = adNetwork;
        this.adBidding = adBidding;
        this.adRetry = adRetry;
        this.adDebugFlag = adDebugFlag;
        this.debugMode = debugMode;
        this.adPlacementCode = adPlacementCode;
        this.useCache = useCache;
        this.preloadAdapter = preloadAdapter;
        this.rewardAdapter = rewardAdapter;
        this.adListener = adListener;
        this.eventTracker = eventTracker;
        this.activityClass = activityClass;
        this.strategyConfig = strategyConfig;
        this.adExtraLabel = adExtraLabel;
        this.adCallbackTag = adCallbackTag;
        this.loadOnStart = loadOnStart;
        this.logConfigs = logConfigs;
        this.forceRefresh = forceRefresh;
        this.retryInterval = retryInterval;
        this.tagList = tagList;
        this.maxRetry = maxRetry;
        this.mediaOptions = mediaOptions;
        this.autoPlay = autoPlay;
        this.muteOnStart = muteOnStart;
        this.trackingEnabled = trackingEnabled;
        this.extraParams = extraParams;
    }

    /**
     * Returns a fresh Builder with every set flag false, so build() on it applies the default
     * helper to each flagged field.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * build() uses this value for loadOnStart when setLoadOnStart was not called.
     */
    public static boolean defaultBannerHidden() {
        return false;
    }

    /**
     * build() uses this null for logConfigs when setLogConfigs was not called.
     */
    public static LogConfigE[] defaultLogConfigs() {
        return null;
    }

    /**
     * build() takes this decoded value for adTag when setAdTag was not called; the value is
     * decoded again on each call.
     */
    public static String defaultDeviceIdValue() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Supplies trackingEnabled in build() when setTrackingEnabled was not called.
     */
    public static boolean defaultDebugFlag() {
        return false;
    }

    /**
     * Supplies the false default for muteOnStart in build().
     */
    public static boolean defaultLoadOnStart() {
        return false;
    }

    /**
     * Default for adType: 1 when setAdType was not called.
     */
    public static int defaultAdType() {
        return 1;
    }

    /**
     * Default for autoPlay in build(): true.
     */
    public static boolean defaultAutoPlay() {
        return true;
    }

    /**
     * Default for legacyFlag in build(): false.
     */
    public static boolean defaultAutoClose() {
        return false;
    }

    /**
     * Default for adMuted in build(): true, so an unset slot starts muted. The enabled field does
     * not use this helper.
     */
    public static boolean defaultEnabled() {
        return true;
    }

    /**
     * Default for adBidding in build(): false.
     */
    public static boolean defaultPreloadEnabled() {
        return false;
    }

    /**
     * Default for sandboxMode in build(): false.
     */
    public static boolean defaultSandbox() {
        return false;
    }

    /**
     * Returns a new HashMap on each call, so configs built without extra params never share one
     * map.
     */
    private static Map<String, List<String>> createExtraParams() {
        return new HashMap<>();
    }

    /**
     * Raw Map return type. build() assigns the result to Map<String, List<String>> through an
     * unchecked conversion, and the value is always the fresh map from createExtraParams.
     */
    public static Map defaultExtraParams() {
        return createExtraParams();
    }

    /**
     * Default for retryInterval in build(): 0.
     */
    public static int defaultZero() {
        return 0;
    }

    /**
     * Default for debugMode in build(): false.
     */
    public static boolean defaultPlacementTag() {
        return false;
    }

    /**
     * Default for adSubtitle in build(): a decoded value, decoded again on each call.
     */
    public static String defaultAdUnitId() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Default for adDebugFlag in build(): false.
     */
    public static boolean defaultAdTag() {
        return false;
    }

    /**
     * Default for useCache in build(): false.
     */
    public static boolean defaultMuteOnStart() {
        return false;
    }

    /**
     * Default for maxRetry in build(): 0.
     */
    public static int defaultMaxRetry() {
        return 0;
    }

    /**
     * Default for adRetry in build(): -1.
     */
    public static int defaultInvalidInt() {
        return -1;
    }

    /**
     * Copies the current raw field values into a new Builder. Every flagged setter is called, so
     * each set flag becomes true and build() keeps the copied values instead of the defaults; for
     * example, an adRetry of -1 stays -1 and a null logConfigs stays null. Raw fields are copied
     * rather than getter results, so values chosen from the source config map by
     * resolveAppCredential are not baked in. userId and the fields declared after adMutedText are
     * not carried into the rebuilt config.
     */
    public Builder toBuilder() {
        return new Builder()
                .setAdType(adType)
                .setEnabled(enabled)
                .setPlacementName(placementName)
                .setSourceAppId(sourceAppId)
                .setSourceAppKey(sourceAppKey)
                .setSourceAppSecret(sourceAppSecret)
                .setSourceId(sourceId)
                .setSourceName(sourceName)
                .setRegionCode(regionCode)
                .setAppPackage(appPackage)
                .setAppVersion(appVersion)
                .setChannel(channel)
                .setSlotId(slotId)
                .setAdUnitId(adUnitId)
                .setDeviceId(deviceId)
                .setTimeoutMs(timeoutMs)
                .setAutoLoad(autoLoad)
                .setPlacementTag(placementTag)
                .setLoadStrategy(loadStrategy)
                .setPlatformKind(platformKind)
                .setReportConfig(reportConfig)
                .setAdLabel(adLabel)
                .setAdTitle(adTitle)
                .setAdDesc(adDesc)
                .setAdIconUrl(adIconUrl)
                .setAdImageUrl(adImageUrl)
                .setAdClickUrl(adClickUrl)
                .setAdSplashUrl(adSplashUrl)
                .setAdVideoUrl(adVideoUrl)
                .setAdCoverUrl(adCoverUrl)
                .setAdPrice(adPrice)
                .setAdMuted(adMuted)
                .setAdTag(adTag)
                .setAdSubtitle(adSubtitle)
                .setKeywords(keywords)
                .setAdAutoClose(adAutoClose)
                .setPreloadEnabled(preloadEnabled)
                .setAdScene(adScene)
                .setAdWidth(adWidth)
                .setAdHeight(adHeight)
                .setAdPosition(adPosition)
                .setSkipLabel(skipLabel)
                .setLayout(layout)
                .setAdStyle(adStyle)
                .setTimeoutEnabled(timeoutEnabled)
                .setSandboxMode(sandboxMode)
                .setLegacyFlag(legacyFlag)
                .setAdLog(adLog)
                .setAdExtraTag(adExtraTag)
                .setAdGroup(adGroup)
                .setAdExtra(adExtra)
                .setAdVariant(adVariant)
                .setAdNetwork(adNetwork)
                .setAdBidding(adBidding)
                .setAdRetry(adRetry)
                .setAdDebugFlag(adDebugFlag)
                .setDebugMode(debugMode)
                .setAdPlacementCode(adPlacementCode)
                .setUseCache(useCache)
                .setPreloadAdapter(preloadAdapter)
                .setRewardAdapter(rewardAdapter)
                .setAdListener(adListener)
                .setEventTracker(eventTracker)
                .setActivityClass(activityClass)
                .setStrategyConfig(strategyConfig)
                .setAdExtraLabel(adExtraLabel)
                .setAdCallbackTag(adCallbackTag)
                .setLoadOnStart(loadOnStart)
                .setLogConfigs(logConfigs)
                .setForceRefresh(forceRefresh)
                .setRetryInterval(retryInterval)
                .setTagList(tagList)
                .setMaxRetry(maxRetry)
                .setMediaOptions(mediaOptions)
                .setAutoPlay(autoPlay)
                .setMuteOnStart(muteOnStart)
                .setTrackingEnabled(trackingEnabled)
                .setExtraParams(extraParams)
                .setSlotIdValue(slotIdValue)
                .setMaxAds(maxAds)
                .setAdCoverFlag(adCoverFlag)
                .setAdMutedText(adMutedText);
    }

    public String getAdPlacementCode() {
        return adPlacementCode;
    }

    /**
     * Changes this built config in place. The Builder that produced it keeps its own reference, so
     * changing one does not change the other.
     */
    public void setEventTracker(AdEventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public String getAdVideoUrl() {
        // Asks resolveAppCredential for the appKey of the source named by the decoded string.
        // adVideoUrl is returned only when no such config exists or its appKey is null or empty.
        return resolveAppCredential(adVideoUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_KEY);
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getSourceAppId() {
        // Prefers the appId of the decoded source from the shared source map, with sourceAppId as
        // the fallback. The lookup is repeated on every call rather than cached here.
        return resolveAppCredential(sourceAppId, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isSandboxMode() {
        return sandboxMode;
    }

    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Changes this built config only; a Builder obtained earlier from toBuilder keeps the old
     * value.
     */
    public void setMuteOnStart(boolean muteOnStart) {
        this.muteOnStart = muteOnStart;
    }

    public String getAdSplashUrl() {
        // Uses the same lookup keyed by KEY_APP_ID, with adSplashUrl as the fallback.
        return resolveAppCredential(adSplashUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public LogConfigE[] getLogConfigs() {
        return logConfigs;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getAdTitle() {
        // Resolves with KEY_APP_KEY, so a non-empty appKey of the decoded source replaces adTitle.
        return resolveAppCredential(adTitle, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_KEY);
    }

    public String getAdSdkVersion() {
        // Delegates to AdSdk.getAppKey(); no field of this config is involved.
        return AdSdk.getAppKey();
    }

    public String getAdIconUrl() {
        // KEY_APP_ID lookup with adIconUrl as the fallback.
        return resolveAppCredential(adIconUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public Class<? extends BaseActivity> getPreloadAdapter() {
        return preloadAdapter;
    }

    public String getPlacementTag() {
        return placementTag;
    }

    public String getAdPosition() {
        // KEY_APP_ID lookup with adPosition as the fallback.
        return resolveAppCredential(adPosition, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public String getSourceId() {
        // KEY_APP_ID lookup. sourceId is used only when the source entry is absent or null, or has
        // an empty appId.
        return resolveAppCredential(sourceId, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public String getAdSubtitle() {
        return adSubtitle;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public int getAdRetry() {
        return adRetry;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public InitCallback getAdListener() {
        return adListener;
    }

    public AdMediaOptions getMediaOptions() {
        return mediaOptions;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public boolean isMuted() {
        // Returns adMuted, which is true by default when the Builder never set it.
        return adMuted;
    }

    public List<String> getExtraParamValues(String key) {
        // Returns null for a key not in the map. Throws NullPointerException when extraParams
        // itself was set to null through setExtraParams.
        return extraParams.get(key);
    }

    public String getAdWidth() {
        return adWidth;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public AdSdk.PlatformKind getPlatformKind() {
        return platformKind;
    }

    public String getSourceAppKey() {
        // KEY_APP_KEY lookup with sourceAppKey as the fallback.
        return resolveAppCredential(sourceAppKey, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_KEY);
    }

    public boolean isTimeoutEnabled() {
        return timeoutEnabled;
    }

    /**
     * Replaces the callback on the built config. Configs rebuilt through toBuilder afterwards pick
     * up this new reference.
     */
    public void setAdListener(InitCallback adListener) {
        this.adListener = adListener;
    }

    public String getAdTag() {
        return adTag;
    }

    public String getAdImageUrl() {
        // KEY_APP_KEY lookup with adImageUrl as the fallback.
        return resolveAppCredential(adImageUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_KEY);
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdDesc() {
        // KEY_APP_ID lookup with adDesc as the fallback.
        return resolveAppCredential(adDesc, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public String getChannel() {
        return channel;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getAdVariant() {
        // Resolved with KEY_APP_KEY. The separate group value comes from getAdVariantName().
        return resolveAppCredential(adVariant, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_KEY);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAdPrice() {
        // KEY_APP_KEY lookup with adPrice as the fallback.
        return resolveAppCredential(adPrice, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_KEY);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLoadStrategy() {
        return loadStrategy;
    }

    public String getAdStyle() {
        // KEY_APP_ID lookup with adStyle as the fallback.
        return resolveAppCredential(adStyle, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public String getAdLayout() {
        // Reads the layout field through the KEY_APP_ID lookup, with layout as the fallback.
        return resolveAppCredential(layout, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public String getAdCallbackTag() {
        return adCallbackTag;
    }

    public AdStrategyConfig getStrategyConfig() {
        return strategyConfig;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isAutoClose() {
        return adAutoClose;
    }

    public String getAdExtraTag() {
        return adExtraTag;
    }

    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    public String getAdExtraLabel() {
        return adExtraLabel;
    }

    public String getAdLogOrDefault() {
        // TextUtils.isEmpty treats null and an empty string alike, so both yield the decoded
        // constant, decoded afresh on each call.
        return TextUtils.isEmpty(adLog) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : adLog;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public String getAdVariantName() {
        // Returns adGroup unchanged, with no source lookup.
        return adGroup;
    }

    public String getAdScene() {
        return adScene;
    }

    public boolean isMuteOnStart() {
        return muteOnStart;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public String getAdHeight() {
        // Unlike getAdWidth(), which returns its field directly, this getter goes through the
        // KEY_APP_ID lookup.
        return resolveAppCredential(adHeight, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public boolean isAdBidding() {
        return adBidding;
    }

    public String getSourceAppSecret() {
        // Resolves through KEY_APP_ID, so a configured appId for the source is what comes back;
        // sourceAppSecret is returned only when that appId is missing or empty.
        return resolveAppCredential(sourceAppSecret, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public String getSkipLabel() {
        return skipLabel;
    }

    public String getAdCoverUrl() {
        // KEY_APP_ID lookup with adCoverUrl as the fallback.
        return resolveAppCredential(adCoverUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public boolean isAdDebugFlag() {
        return adDebugFlag;
    }

    public Class<? extends AdRewardListener> getRewardAdapter() {
        return rewardAdapter;
    }

    public String getAdLabel() {
        // KEY_APP_ID lookup with adLabel as the fallback.
        return resolveAppCredential(adLabel, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    @Deprecated
    public boolean isLegacyFlag() {
        return legacyFlag;
    }

    public ReportConfig getReportConfig() {
        return reportConfig;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    public boolean isAdNetwork() {
        return adNetwork;
    }

    public String getAdExtraValue() {
        // Resolves adExtra through KEY_APP_ID, while adExtraTag and adExtraLabel have plain
        // getters.
        return resolveAppCredential(adExtra, StringDecoder.decode(new byte[]{}, new byte[]{}), KEY_APP_ID);
    }

    public Map<String, List<String>> getExtraParams() {
        return extraParams;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getRetryCount() {
        // Returns autoLoad; adRetry plays no part here.
        return autoLoad;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isLoadOnStart() {
        return loadOnStart;
    }

    // 构建器写入 slotIdValue、maxAds、adCoverFlag、adMutedText；登录后写入 userId；其余几项宿主不配置，取默认值
    private String userId;
    /**
     * A config made with the public constructor leaves slotIdValue, maxAds, adCoverFlag and
     * adMutedText at 0, 0, false and null, since only build() assigns them.
     */
    private int slotIdValue;
    private int maxAds;
    private boolean adCoverFlag;
    private String adMutedText;
    private String wxAppId;
    private String webPageId;
    private String cacheAdPos;
    private boolean supportGroupPackages;
    private boolean configReady;
    private boolean statsDisabled;
    private boolean locationEnabled;
    private boolean delayed;

    /** 百度联盟的 appSid：即百度 SDK 初始化所用的 id。 */
    public String getBalance() {
        // Gives the same result as getSourceAppSecret(): the appId of the decoded source when it
        // is configured and non-empty, otherwise sourceAppSecret.
        return getSourceAppSecret();
    }

    /** 登录后写入的用户 id。 */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 当前用户 id（InnerBuyManager 拼用户键用）。 */
    public String getIdentifier() {
        // Never returns null: an unset or cleared userId becomes an empty string.
        return userId == null ? "" : userId;
    }

    /** 微信开放平台的 appId。 */
    public String refreshAdConfig() {
        // Only returns wxAppId; nothing is refreshed or fetched.
        return wxAppId;
    }

    /** 上报事件时附带的页面标识，空则不带。 */
    public String openWebPage() {
        // Only returns webPageId, which may be null; no page is opened.
        return webPageId;
    }

    /** 广告事件上报时附带的缓存位标识。 */
    public String getCacheAdPos() {
        // Null is turned into an empty string; any other value, including an empty one, is
        // returned as is.
        return cacheAdPos == null ? "" : cacheAdPos;
    }

    /** 请求全局配置时告诉服务端是否支持分组包。 */
    public boolean isSupportGroupPackages() {
        return supportGroupPackages;
    }

    /** 用户信息已由宿主给出时为 true，不再远程获取。 */
    public boolean isConfigReady() {
        return configReady;
    }

    /** 关闭广告统计上报。 */
    public boolean isStatsDisabled() {
        return statsDisabled;
    }

    /** 设备信息里带上位置。 */
    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    /** 初始化时推迟拉取远程广告位配置。 */
    public boolean isDelayed() {
        return delayed;
    }

    /**
     * 根据广告源名称从广告源配置中取出应用ID、应用KEY或应用密钥，取不到时返回传入的默认值
     */
    private String resolveAppCredential(String fallback, String sourceName, int keyType) {
        // A keyType of -1 returns the fallback before any map access. The getters in this class
        // pass only KEY_APP_ID or KEY_APP_KEY.
        if (keyType == -1) return fallback;
        // The map is fetched again on each call from the AdSourceConfigManager singleton. Keys are
        // compared after the name is upper-cased with the default locale, so an entry stored under
        // an upper-case key matches a mixed-case name.
        Map<String, AdSourceIDConfig> sourceMap = AdSourceConfigManager.getInstance().getConfigMap();
        String sourceKey = sourceName.toUpperCase();
        // containsKey and the null check below are both needed: a key mapped to null passes
        // containsKey but fails the null check, and both cases fall through to the fallback.
        if (sourceMap.containsKey(sourceKey)) {
            AdSourceIDConfig config = sourceMap.get(sourceKey);
            if (config != null) {
                String result = null;
                // A keyType matching no case leaves result null, which also ends in the fallback.
                // Example: with keyType KEY_APP_KEY and appKey "k1" the method returns "k1"; with
                // appKey null or empty it returns the field value passed as fallback.
                switch (keyType) {
                    case KEY_APP_ID:
                        result = config.appId;
                        break;
                    case KEY_APP_KEY:
                        result = config.appKey;
                        break;
                    case KEY_APP_SECRET:
                        result = config.appSecret;
                        break;
                }
                // An empty string counts as null here, so a source entry cannot put an empty
                // string in place of the field value.
                if (!TextUtils.isEmpty(result)) {
                    // Logs the source name and the chosen value, then returns the configured one.
                    // The log labels are decoded at call time.
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                    return result;
                }
            }
        }
        // Reached when the map has no entry, the entry is null, or the chosen value is empty. Logs
        // and returns the fallback, which may itself be null.
        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}) + fallback);
        return fallback;
    }

    /**
     * Each setter returns this for chaining. Fields with a matching *Set flag get their default
     * from build() when never set. The other fields go into the config as they are, so an unset
     * String stays null, a boolean false and an int 0.
     */
    public static class Builder {
        private int adType;
        /**
         * Becomes true once setAdType has run, even with 0; build() looks only at this flag when
         * choosing the default.
         */
        private boolean adTypeSet;
        private boolean enabled;
        private String placementName;
        private String sourceAppId;
        private String sourceAppKey;
        private String sourceAppSecret;
        private String sourceId;
        private String sourceName;
        private String regionCode;
        private String appPackage;
        private String appVersion;
        private String channel;
        private String slotId;
        private String adUnitId;
        private String deviceId;
        private int timeoutMs;
        private int autoLoad;
        private String placementTag;
        private String loadStrategy;
        private AdSdk.PlatformKind platformKind;
        private ReportConfig reportConfig;
        private String adLabel;
        private String adTitle;
        private String adDesc;
        private String adIconUrl;
        private String adImageUrl;
        private String adClickUrl;
        private String adSplashUrl;
        private String adVideoUrl;
        private String adCoverUrl;
        private String adPrice;
        private boolean adMuted;
        private boolean adMutedSet;
        private String adTag;
        private boolean adTagSet;
        private String adSubtitle;
        private boolean adSubtitleSet;
        private List<String> keywords;
        private boolean adAutoClose;
        private boolean preloadEnabled;
        private String adScene;
        private String adWidth;
        private String adHeight;
        private String adPosition;
        private String skipLabel;
        private String layout;
        private String adStyle;
        private boolean timeoutEnabled;
        private boolean sandboxMode;
        private boolean sandboxModeSet;
        private boolean legacyFlag;
        private boolean legacyFlagSet;
        private String adLog;
        private String adExtraTag;
        private String adGroup;
        private String adExtra;
        private String adVariant;
        private boolean adNetwork;
        private boolean adBidding;
        private boolean adBiddingSet;
        private int adRetry;
        private boolean adRetrySet;
        private boolean adDebugFlag;
        private boolean adDebugFlagSet;
        private boolean debugMode;
        private boolean debugModeSet;
        private String adPlacementCode;
        private boolean useCache;
        private boolean useCacheSet;
        private Class<? extends BaseActivity> preloadAdapter;
        private Class<? extends AdRewardListener> rewardAdapter;
        private InitCallback adListener;
        private AdEventTracker eventTracker;
        private Class<? extends Activity> activityClass;
        private AdStrategyConfig strategyConfig;
        private String adExtraLabel;
        private String adCallbackTag;
        private boolean loadOnStart;
        private boolean loadOnStartSet;
        private LogConfigE[] logConfigs;
        private boolean logConfigsSet;
        private boolean forceRefresh;
        private int retryInterval;
        private boolean retryIntervalSet;
        private List<String> tagList;
        private int maxRetry;
        private boolean maxRetrySet;
        private AdMediaOptions mediaOptions;
        private boolean autoPlay;
        private boolean autoPlaySet;
        private boolean muteOnStart;
        private boolean muteOnStartSet;
        private boolean trackingEnabled;
        private boolean trackingEnabledSet;
        private Map<String, List<String>> extraParams;
        private boolean extraParamsSet;

        public Builder setAdType(int value) {
            this.adType = value;
            this.adTypeSet = true;
            return this;
        }

        public Builder setEnabled(boolean value) {
            this.enabled = value;
            return this;
        }

        public Builder setPlacementName(String value) {
            this.placementName = value;
            return this;
        }

        public Builder setSourceAppId(String value) {
            this.sourceAppId = value;
            return this;
        }

        public Builder setSourceAppKey(String value) {
            this.sourceAppKey = value;
            return this;
        }

        public Builder setSourceAppSecret(String value) {
            this.sourceAppSecret = value;
            return this;
        }

        public Builder setSourceId(String value) {
            this.sourceId = value;
            return this;
        }

        public Builder setSourceName(String value) {
            this.sourceName = value;
            return this;
        }

        public Builder setRegionCode(String value) {
            this.regionCode = value;
            return this;
        }

        public Builder setAppPackage(String value) {
            this.appPackage = value;
            return this;
        }

        public Builder setAppVersion(String value) {
            this.appVersion = value;
            return this;
        }

        public Builder setChannel(String value) {
            this.channel = value;
            return this;
        }

        public Builder setSlotId(String value) {
            this.slotId = value;
            return this;
        }

        public Builder setAdUnitId(String value) {
            this.adUnitId = value;
            return this;
        }

        public Builder setDeviceId(String value) {
            this.deviceId = value;
            return this;
        }

        public Builder setTimeoutMs(int value) {
            this.timeoutMs = value;
            return this;
        }

        public Builder setAutoLoad(int value) {
            this.autoLoad = value;
            return this;
        }

        public Builder setPlacementTag(String value) {
            this.placementTag = value;
            return this;
        }

        public Builder setLoadStrategy(String value) {
            this.loadStrategy = value;
            return this;
        }

        public Builder setPlatformKind(AdSdk.PlatformKind value) {
            this.platformKind = value;
            return this;
        }

        public Builder setReportConfig(ReportConfig value) {
            this.reportConfig = value;
            return this;
        }

        public Builder setAdLabel(String value) {
            this.adLabel = value;
            return this;
        }

        public Builder setAdTitle(String value) {
            this.adTitle = value;
            return this;
        }

        public Builder setAdDesc(String value) {
            this.adDesc = value;
            return this;
        }

        public Builder setAdIconUrl(String value) {
            this.adIconUrl = value;
            return this;
        }

        public Builder setAdImageUrl(String value) {
            this.adImageUrl = value;
            return this;
        }

        public Builder setAdClickUrl(String value) {
            this.adClickUrl = value;
            return this;
        }

        public Builder setAdSplashUrl(String value) {
            this.adSplashUrl = value;
            return this;
        }

        public Builder setAdVideoUrl(String value) {
            this.adVideoUrl = value;
            return this;
        }

        public Builder setAdCoverUrl(String value) {
            this.adCoverUrl = value;
            return this;
        }

        public Builder setAdPrice(String value) {
            this.adPrice = value;
            return this;
        }

        /**
         * Calling this with false is the only way to get an unmuted config, since build()
         * otherwise uses true.
         */
        public Builder setAdMuted(boolean value) {
            this.adMuted = value;
            this.adMutedSet = true;
            return this;
        }

        /**
         * Records the flag even for null, so setAdTag(null) yields null instead of the decoded
         * default.
         */
        public Builder setAdTag(String value) {
            this.adTag = value;
            this.adTagSet = true;
            return this;
        }

        public Builder setAdSubtitle(String value) {
            this.adSubtitle = value;
            this.adSubtitleSet = true;
            return this;
        }

        public Builder setKeywords(List<String> value) {
            this.keywords = value;
            return this;
        }

        public Builder setAdAutoClose(boolean value) {
            this.adAutoClose = value;
            return this;
        }

        public Builder setPreloadEnabled(boolean value) {
            this.preloadEnabled = value;
            return this;
        }

        public Builder setAdScene(String value) {
            this.adScene = value;
            return this;
        }

        public Builder setAdWidth(String value) {
            this.adWidth = value;
            return this;
        }

        public Builder setAdHeight(String value) {
            this.adHeight = value;
            return this;
        }

        public Builder setAdPosition(String value) {
            this.adPosition = value;
            return this;
        }

        public Builder setSkipLabel(String value) {
            this.skipLabel = value;
            return this;
        }

        public Builder setLayout(String value) {
            this.layout = value;
            return this;
        }

        public Builder setAdStyle(String value) {
            this.adStyle = value;
            return this;
        }

        public Builder setTimeoutEnabled(boolean value) {
            this.timeoutEnabled = value;
            return this;
        }

        public Builder setSandboxMode(boolean value) {
            this.sandboxMode = value;
            this.sandboxModeSet = true;
            return this;
        }

        @Deprecated
        public Builder setLegacyFlag(boolean value) {
            this.legacyFlag = value;
            this.legacyFlagSet = true;
            return this;
        }

        public Builder setAdLog(String value) {
            this.adLog = value;
            return this;
        }

        public Builder setAdExtraTag(String value) {
            this.adExtraTag = value;
            return this;
        }

        public Builder setAdGroup(String value) {
            this.adGroup = value;
            return this;
        }

        public Builder setAdExtra(String value) {
            this.adExtra = value;
            return this;
        }

        public Builder setAdVariant(String value) {
            this.adVariant = value;
            return this;
        }

        public Builder setAdNetwork(boolean value) {
            this.adNetwork = value;
            return this;
        }

        public Builder setAdBidding(boolean value) {
            this.adBidding = value;
            this.adBiddingSet = true;
            return this;
        }

        /**
         * Any int is kept as given, including -1, which then looks the same as the unset default.
         */
        public Builder setAdRetry(int value) {
            this.adRetry = value;
            this.adRetrySet = true;
            return this;
        }

        public Builder setAdDebugFlag(boolean value) {
            this.adDebugFlag = value;
            this.adDebugFlagSet = true;
            return this;
        }

        public Builder setDebugMode(boolean value) {
            this.debugMode = value;
            this.debugModeSet = true;
            return this;
        }

        public Builder setAdPlacementCode(String value) {
            this.adPlacementCode = value;
            return this;
        }

        public Builder setUseCache(boolean value) {
            this.useCache = value;
            this.useCacheSet = true;
            return this;
        }

        public Builder setPreloadAdapter(Class<? extends BaseActivity> value) {
            this.preloadAdapter = value;
            return this;
        }

        public Builder setRewardAdapter(Class<? extends AdRewardListener> value) {
            this.rewardAdapter = value;
            return this;
        }

        public Builder setAdListener(InitCallback value) {
            this.adListener = value;
            return this;
        }

        public Builder setEventTracker(AdEventTracker value) {
            this.eventTracker = value;
            return this;
        }

        public Builder setActivityClass(Class<? extends Activity> value) {
            this.activityClass = value;
            return this;
        }

        public Builder setStrategyConfig(AdStrategyConfig value) {
            this.strategyConfig = value;
            return this;
        }

        public Builder setAdExtraLabel(String value) {
            this.adExtraLabel = value;
            return this;
        }

        public Builder setAdCallbackTag(String value) {
            this.adCallbackTag = value;
            return this;
        }

        public Builder setLoadOnStart(boolean value) {
            this.loadOnStart = value;
            this.loadOnStartSet = true;
            return this;
        }

        /**
         * Stores the array reference, which build() passes on unchanged, so later edits to the
         * array show in the config.
         */
        public Builder setLogConfigs(LogConfigE[] value) {
            this.logConfigs = value;
            this.logConfigsSet = true;
            return this;
        }

        public Builder setForceRefresh(boolean value) {
            this.forceRefresh = value;
            return this;
        }

        public Builder setRetryInterval(int value) {
            this.retryInterval = value;
            this.retryIntervalSet = true;
            return this;
        }

        public Builder setTagList(List<String> value) {
            this.tagList = value;
            return this;
        }

        public Builder setMaxRetry(int value) {
            this.maxRetry = value;
            this.maxRetrySet = true;
            return this;
        }

        public Builder setMediaOptions(AdMediaOptions value) {
            this.mediaOptions = value;
            return this;
        }

        public Builder setAutoPlay(boolean value) {
            this.autoPlay = value;
            this.autoPlaySet = true;
            return this;
        }

        public Builder setMuteOnStart(boolean value) {
            this.muteOnStart = value;
            this.muteOnStartSet = true;
            return this;
        }

        public Builder setTrackingEnabled(boolean value) {
            this.trackingEnabled = value;
            this.trackingEnabledSet = true;
            return this;
        }

        /**
         * Once the flag is set, a null argument is kept as null; build() supplies a fresh HashMap
         * only when this setter was never called.
         */
        public Builder setExtraParams(Map<String, List<String>> value) {
            this.extraParams = value;
            this.extraParamsSet = true;
            return this;
        }

        /**
         * Held outside the constructor: build() copies these onto the result after constructing
         * it. They have no set flags, so unset values stay 0, 0, false and null.
         */
        private int slotIdValue;
        private int maxAds;
        private boolean adCoverFlag;
        private String adMutedText;

        public Builder setSlotIdValue(int value) {
            this.slotIdValue = value;
            return this;
        }

        public Builder setMaxAds(int value) {
            this.maxAds = value;
            return this;
        }

        public Builder setAdCoverFlag(boolean value) {
            this.adCoverFlag = value;
            return this;
        }

        public Builder setAdMutedText(String value) {
            this.adMutedText = value;
            return this;
        }

        /**
         * Resolves each flagged field from its value or its default helper, then constructs the
         * config, without changing the builder, so build() can run again for another config with
         * the same values. Two configs built from one builder share any list, map or array that
         * was set, while an unset extraParams gets a separate HashMap each time.
         */
        public AdSlotConfig build() {
            // 未设置过的项取默认值
            final int typeValue = this.adType;
            // Example: a fresh builder gives adType 1; after setAdType(0) it gives 0.
            int effectiveType = !adTypeSet ? defaultAdType() : typeValue;

            final boolean mutedValue = this.adMuted;
            // An unset adMuted takes defaultEnabled(), which is true.
            boolean effectiveMuted = !adMutedSet ? defaultEnabled() : mutedValue;

            final String tagValue = this.adTag;
            // The adTag and adSubtitle defaults are decoded here on each build.
            String effectiveTag = !adTagSet ? defaultDeviceIdValue() : tagValue;

            final String subtitleValue = this.adSubtitle;
            String effectiveSubtitle = !adSubtitleSet ? defaultAdUnitId() : subtitleValue;

            final boolean sandboxValue = this.sandboxMode;
            boolean effectiveSandbox = !sandboxModeSet ? defaultSandbox() : sandboxValue;

            final boolean legacyValue = this.legacyFlag;
            // An unset legacyFlag falls back to defaultAutoClose(), which is false.
            boolean effectiveLegacy = !legacyFlagSet ? defaultAutoClose() : legacyValue;

            final boolean biddingValue = this.adBidding;
            boolean effectiveBidding = !adBiddingSet ? defaultPreloadEnabled() : biddingValue;

            final int retryValue = this.adRetry;
            // An unset adRetry becomes -1 from defaultInvalidInt(), the only negative default in
            // this method.
            int effectiveRetry = !adRetrySet ? defaultInvalidInt() : retryValue;

            final boolean debugFlagValue = this.adDebugFlag;
            // adDebugFlag, debugMode and useCache take their false defaults from defaultAdTag(),
            // defaultPlacementTag() and defaultMuteOnStart() respectively.
            boolean effectiveDebugFlag = !adDebugFlagSet ? defaultAdTag() : debugFlagValue;

            final boolean debugModeValue = this.debugMode;
            boolean effectiveDebugMode = !debugModeSet ? defaultPlacementTag() : debugModeValue;

            final boolean useCacheValue = this.useCache;
            boolean effectiveUseCache = !useCacheSet ? defaultMuteOnStart() : useCacheValue;

            final boolean loadOnStartValue = this.loadOnStart;
            // loadOnStart uses defaultBannerHidden(), and muteOnStart below uses
            // defaultLoadOnStart(); both return false.
            boolean effectiveLoadOnStart = !loadOnStartSet ? defaultBannerHidden() : loadOnStartValue;

            final LogConfigE[] logConfigsValue = this.logConfigs;
            // An unset logConfigs yields null.
            LogConfigE[] effectiveLogConfigs = !logConfigsSet ? defaultLogConfigs() : logConfigsValue;

            final int retryIntervalValue = this.retryInterval;
            int effectiveRetryInterval = !retryIntervalSet ? defaultZero() : retryIntervalValue;

            final int maxRetryValue = this.maxRetry;
            int effectiveMaxRetry = !maxRetrySet ? defaultMaxRetry() : maxRetryValue;

            final boolean autoPlayValue = this.autoPlay;
            // Besides adMuted, autoPlay is the only boolean here whose default is true.
            boolean effectiveAutoPlay = !autoPlaySet ? defaultAutoPlay() : autoPlayValue;

            final boolean muteOnStartValue = this.muteOnStart;
            boolean effectiveMuteOnStart = !muteOnStartSet ? defaultLoadOnStart() : muteOnStartValue;

            final boolean trackingEnabledValue = this.trackingEnabled;
            // An unset trackingEnabled falls back to defaultDebugFlag(), which is false.
            boolean effectiveTrackingEnabled = !trackingEnabledSet ? defaultDebugFlag() : trackingEnabledValue;

            final Map<String, List<String>> extraParamsValue = this.extraParams;
            // An unset extraParams gets a HashMap made for this build alone.
            Map<String, List<String>> effectiveExtraParams = !extraParamsSet ? defaultExtraParams() : extraParamsValue;

            // Arguments follow the constructor's parameter order exactly. Many neighbouring
            // parameters share a type (String or boolean), so a swapped pair would still compile
            // and move values between fields; keep the order in step when adding a field.
            AdSlotConfig result = new AdSlotConfig(
                    effectiveType,
                    enabled,
                    placementName,
                    sourceAppId,
                    sourceAppKey,
                    sourceAppSecret,
                    sourceId,
                    sourceName,
                    regionCode,
                    appPackage,
                    appVersion,
                    channel,
                    slotId,
                    adUnitId,
                    deviceId,
                    timeoutMs,
                    autoLoad,
                    placementTag,
                    loadStrategy,
                    platformKind,
                    reportConfig,
                    adLabel,
                    adTitle,
                    adDesc,
                    adIconUrl,
                    adImageUrl,
                    adClickUrl,
                    adSplashUrl,
                    adVideoUrl,
                    adCoverUrl,
                    adPrice,
                    effectiveMuted,
                    effectiveTag,
                    effectiveSubtitle,
                    keywords,
                    adAutoClose,
                    preloadEnabled,
                    adScene,
                    adWidth,
                    adHeight,
                    adPosition,
                    skipLabel,
                    layout,
                    adStyle,
                    timeoutEnabled,
                    effectiveSandbox,
                    effectiveLegacy,
                    adLog,
                    adExtraTag,
                    adGroup,
                    adExtra,
                    adVariant,
                    adNetwork,
                    effectiveBidding,
                    effectiveRetry,
                    effectiveDebugFlag,
                    effectiveDebugMode,
                    adPlacementCode,
                    effectiveUseCache,
                    preloadAdapter,
                    rewardAdapter,
                    adListener,
                    eventTracker,
                    activityClass,
                    strategyConfig,
                    adExtraLabel,
                    adCallbackTag,
                    effectiveLoadOnStart,
                    effectiveLogConfigs,
                    forceRefresh,
                    effectiveRetryInterval,
                    tagList,
                    effectiveMaxRetry,
                    mediaOptions,
                    effectiveAutoPlay,
                    effectiveMuteOnStart,
                    effectiveTrackingEnabled,
                    effectiveExtraParams
            );
            // Written after construction because the constructor has no parameters for these four;
            // toBuilder reads them back through setSlotIdValue and the other three setters.
            result.slotIdValue = slotIdValue;
            result.maxAds = maxAds;
            result.adCoverFlag = adCoverFlag;
            result.adMutedText = adMutedText;
            return result;
        }

        @Override
        public String toString() {
            // Shows the builder's raw fields, before build() applies defaults: an unset adType
            // prints 0 though build() would give 1, and an unset adMuted prints false though
            // build() gives true. logConfigs goes through Arrays.deepToString so its elements
            // appear, and the four post-construction fields are left out. The labels come from
            // StringDecoder at call time.
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + adType +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + enabled +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + placementName +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceAppId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceAppKey +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceAppSecret +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + regionCode +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + appPackage +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + appVersion +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + channel +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + slotId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adUnitId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + deviceId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + timeoutMs +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + autoLoad +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + placementTag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + loadStrategy +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + platformKind +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + reportConfig +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adLabel +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adTitle +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adDesc +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adIconUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adImageUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adClickUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adSplashUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adVideoUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adCoverUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adPrice +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adMuted +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adTag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adSubtitle +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + keywords +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adAutoClose +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadEnabled +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adScene +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adWidth +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adHeight +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adPosition +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + skipLabel +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + layout +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adStyle +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + timeoutEnabled +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sandboxMode +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + legacyFlag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adLog +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adExtraTag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adGroup +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adExtra +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adVariant +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adNetwork +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adBidding +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adRetry +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adDebugFlag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + debugMode +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adPlacementCode +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + useCache +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadAdapter +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardAdapter +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adListener +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + eventTracker +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + activityClass +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + strategyConfig +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adExtraLabel +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adCallbackTag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + loadOnStart +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + Arrays.deepToString(logConfigs) +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + forceRefresh +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + retryInterval +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + tagList +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + maxRetry +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + mediaOptions +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + autoPlay +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + muteOnStart +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + trackingEnabled +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + extraParams +
                    StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }
}
