/*
 * Builds the ad slot configuration once per process and hands the same object back on every later
 * call. The first getConfig call reads the request parameters, device presets, fixed config
 * constants, app resources, manifest metadata and license and environment checks into an
 * AdSlotConfig builder, then caches the built result. Later calls skip all of that and ignore
 * their arguments. buildLogConfigs turns the request's flag set into the list of log categories
 * that goes into the same builder.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.MetaDataUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.syhsdk.R;
import com.talratra.guang.base.log.LogConfigE;

import java.util.ArrayList;
import java.util.List;

public class AdConfigManager3 {

  /**
   * Stays null until the first getConfig call and is never reset here, so that first build fixes
   * the config for the singleton's lifetime.
   */
  private AdSlotConfig config;

  private AdConfigManager3() {
  }

  /**
   * Copies the nested holder's instance, so both getInstance methods return the same object.
   * Loading this class also initializes Holder.
   */
  private static final AdConfigManager3 INSTANCE = Holder.getInstance();

  public static class Holder {

    private static final AdConfigManager3 INSTANCE = new AdConfigManager3();

    private Holder() {
    }

    public static AdConfigManager3 getInstance() {
      return INSTANCE;
    }
  }

  public static AdConfigManager3 getInstance() {
    return INSTANCE;
  }

  /**
   * Adds one log category for each true flag, in the fixed order of the checks below. A null flag
   * set gives the pair AD_LOAD, AD_SOURCE, while a non-null set with every flag false gives an
   * empty array. For example, with only ready and checked true the result is [AD_LOAD, AD_SOURCE].
   */
  private LogConfigE[] buildLogConfigs(FlagSet flags) {
    if (flags == null) {
      return new LogConfigE[]{LogConfigE.AD_LOAD, LogConfigE.AD_SOURCE};
    }

    List<LogConfigE> logConfigEs = new ArrayList<>();
    if (flags.getEnabled()) {
      logConfigEs.add(LogConfigE.USER_TAG);
    }

    if (flags.getVisible()) {
      logConfigEs.add(LogConfigE.AD_STAT_UPLOAD_TAG);
    }

    if (flags.getLocked()) {
      logConfigEs.add(LogConfigE.AD_STATIST_LOG);
    }

    if (flags.getActive()) {
      logConfigEs.add(LogConfigE.RECORD_AD_SHOW_COUNT);
    }

    if (flags.getReady()) {
      logConfigEs.add(LogConfigE.AD_LOAD);
    }

    if (flags.getRunning()) {
      logConfigEs.add(LogConfigE.HIGH_ECPM);
    }

    if (flags.getPaused()) {
      logConfigEs.add(LogConfigE.NET_REQUEST);
    }

    if (flags.getHidden()) {
      logConfigEs.add(LogConfigE.INNER_SENSORS_DATA);
    }

    if (flags.getSelected()) {
      logConfigEs.add(LogConfigE.WIND_CONTROL);
    }

    if (flags.getMarked()) {
      logConfigEs.add(LogConfigE.BEHAVIOR);
    }

    if (flags.getChecked()) {
      logConfigEs.add(LogConfigE.AD_SOURCE);
    }

    if (flags.getPinned()) {
      logConfigEs.add(LogConfigE.PUSH);
    }

    if (flags.getDirty()) {
      logConfigEs.add(LogConfigE.AD_LOADER_INTERCEPT);
    }

    return logConfigEs.toArray(new LogConfigE[0]);
  }

  /**
   * Only the first call reads adRequestParams. A later call with a different sandbox setting,
   * flags or activity class still gets the first cached config.
   */
  public AdSlotConfig getConfig(@NonNull AdRequestParams adRequestParams) {
    if (config == null) {
      AdSlotConfig.Builder builder = AdSlotConfig.newBuilder();
      builder.setSandboxMode(adRequestParams.sandbox);
      int adChannel;
      // The first preset wins if both would match. First preset gives 0, second gives 2, and any
      // other device gives 1.
      if (DeviceInfoHelper.matchesFirstPreset()) {
        adChannel = 0;
      } else if (DeviceInfoHelper.matchesSecondPreset()) {
        adChannel = 2;
      } else {
        adChannel = 1;
      }
      builder.setAdType(adChannel);
      builder.setSourceAppKey(ConfigKeys4.configText20);
      builder.setSourceAppId(ConfigKeys4.configText25);
      // The same value is used as both the slot id and the ad style.
      final String code = ConfigKeys4.configText26;
      builder.setSlotId(code);
      builder.setAdStyle(code);
      builder.setAdGroup(StringDecoder.decode(
              new byte[]{},
              new byte[]{}));
      builder.setAdDesc(ConfigKeys4.configText41);
      // The installed app's version is read at build time and stored as the source name.
      final String versionName = ApkVersionReader.getVersion(AppUtils3.getApplication());
      builder.setSourceName(versionName);
      final String subChannel = ConfigKeys4.configText64;
      builder.setChannel(subChannel);
      builder.setSlotIdValue(ConfigKeys4.configFlag04);
      builder.setMaxAds(ConfigKeys4.configFlag01);
      final String appPackage = AppUtils3.getApplication().getResources().getString(R.string.app_name);
      builder.setAppPackage(appPackage);
      // evaluated lazily each time the supplier is read
      builder.setPlatformKind(() -> ComponentManager.Companion.getInstance().getProvider().getPlatformKind());
      final String deviceId = ConfigKeys4.configText10;
      builder.setDeviceId(deviceId);
      // Device info is built each time the supplier is read. The last argument is true only while
      // privacy is not enabled.
      builder.setReportConfig(() -> DeviceInfoHelper.buildDeviceInfo(AppUtils3.getApplication(), false, !PrivacyController.getInstance().isPrivacyEnabled()));
      final String configText46 = ConfigKeys4.configText46;
      builder.setAdScene(configText46);
      final String configText47 = ConfigKeys4.configText47;
      builder.setAdIconUrl(configText47);
      final String configText48 = ConfigKeys4.configText48;
      builder.setAdTag(configText48);
      final String configText75 = ConfigKeys4.configText53;
      builder.setAdCoverUrl(configText75);
      final String configText54 = ConfigKeys4.configText54;
      builder.setAdImageUrl(configText54);
      final String configText59 = ConfigKeys4.configText59;
      builder.setAdCallbackTag(configText59);
      final String configText36 = ConfigKeys4.configText36;
      builder.setSourceId(configText36);
      // Read from the app's manifest metadata under a decoded key.
      final String adClickUrl = MetaDataUtils.getMetaDataInApp(StringDecoder.decode(new byte[]{}, new byte[]{}));
      builder.setAdClickUrl(adClickUrl);
      final String configText60 = ConfigKeys4.configText60;
      builder.setAdSplashUrl(configText60);
      final String appVersion = StringDecoder.decode(
              new byte[]{},
              new byte[]{});
      builder.setAppVersion(appVersion);
      builder.setActivityClass(adRequestParams.mainActivityClass);
      builder.setDebugMode(DebugFlags.isDebug());
      builder.setAdCoverFlag(true);
      builder.setPreloadAdapter(ComponentEventReporter.class);
      // Preload depends on the license list check. The retry interval is 1 when LicenseChecker is
      // enabled and 0 otherwise, and max retry is fixed at 0.
      builder.setPreloadEnabled(LicenseChecker.isNotInList());
      builder.setRetryInterval(LicenseChecker.isEnabled() ? 1 : 0);
      builder.setMaxRetry(0);
      builder.setTagList(LicenseChecker.buildStringList());
      builder.setStrategyConfig(new SdkReadyGate());
      builder.setForceRefresh(adRequestParams.autoRefresh);
      builder.setAdExtraLabel(EnvironmentChecker.resolveChannel(AppUtils3.getApplication()));
      builder.setAdMutedText(EnvironmentChecker.resolveBrandKey());
      builder.setLogConfigs(buildLogConfigs(adRequestParams.flags));
      config = builder.build();
    }

    return config;
  }
}
