/*
 * Plugin that starts the KsAdSDK from an AdSlotConfig. onStart takes the app id, app key and web
 * key from the slot's icon, image and click URL fields. If the app id is empty, it falls back to
 * the first value of one extra parameter. It calls resume() only after init has run. logStatus
 * passes its flag on to the SDK's personal-recommend setting; canHandle refuses every type, while
 * isSupportedLegacy accepts types 1 and 2.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;

import java.util.List;

public class KsAdProvider extends PluginBase {

    @Override
    public void onStart(Context context, AdSlotConfig slotConfig) {
        final String secondAppIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});

        String appId = slotConfig.getAdIconUrl();
        String appKey = slotConfig.getAdImageUrl();
        String appWebKey = slotConfig.getAdClickUrl();

        // fall back to the first extra value when no app id is configured
        if (TextUtils.isEmpty(appId)) {
            // Null or an empty list leaves appId empty, and the check below then ends onStart.
            List<String> dummy = slotConfig.getExtraParamValues(secondAppIdKey);
            if (dummy != null && dummy.size() > 0) {
                appId = dummy.get(0);
            }
        }

        // Without an app id the SDK is not initialised and resume() is skipped.
        if(TextUtils.isEmpty(appId)){
            AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // The slot id is passed as the app name and isEnabled() as the debug flag; null keys
        // become empty strings before they reach the builder.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName(slotConfig.getSlotId())
                .showNotification(true)
                .debug(slotConfig.isEnabled())
                .appKey(appKey == null ? "" : appKey)
                .appWebKey(appWebKey == null ? "" : appWebKey)
                .customController(new KsCustomController() {
                    @Override
                    public boolean canUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getImei() {
                        return DeviceInfo2.getImei(context);
                    }

                    @Override
                    public boolean canUseOaid() {
                        return false;
                    }

                    @Override
                    public String getOaid() {
                        return AdSdk.getParamBuilder().config();
                    }

                    @Override
                    public boolean canReadInstalledPackages() {
                        return false;
                    }

                    @Override
                    public String getAndroidId() {
                        return DeviceInfo2.getUserAgent(context);
                    }

                })
                .build());
        resume();
    }

    @Override
    public String getIdentifier() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void logStatus(boolean isNotPersonalized) {
        super.logStatus(isNotPersonalized);
        // The base class handles the flag first, then the same value goes to setPersonalRecommend
        // unchanged.
        KsAdSDK.setPersonalRecommend(isNotPersonalized);
    }

    @Override
    public boolean canHandle(int actionType) {
        return false;
    }

    @Override
    public boolean isSupportedLegacy(int actionType) {
        boolean bool;
        // Example: actionType 1 or 2 returns true; 0, 3 or any other value returns false.
        if (actionType != 1 && actionType != 2) {
            bool = false;
        } else {
            bool = true;
        }
        return bool;
    }

}
