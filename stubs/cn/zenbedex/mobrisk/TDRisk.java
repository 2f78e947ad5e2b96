/* Stand-in for the TongDun risk SDK repackaged as cn.zenbedex.mobrisk (not served): keeps the options it is started with
 * in memory and answers the black box with one stand-in token for this run (on the main looper when asked with a
 * callback). */
package cn.zenbedex.mobrisk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TDRisk {

    public static final int COUNTRY_CN = 1;

    private static Builder options;
    private static String blackBox = UUID.randomUUID().toString().replace("-", "");

    private TDRisk() {
    }

    public static synchronized void initWithOptions(Context context, Builder builder) {
        options = builder;
    }

    public static synchronized Builder getOptions() {
        return options;
    }

    /** The token the next calls answer (for tests). */
    public static synchronized void setStandInBlackBox(String token) {
        blackBox = token;
    }

    public static synchronized String getBlackBox() {
        return blackBox;
    }

    public static void getBlackBox(final TDRiskCallback callback) {
        if (callback == null) {
            return;
        }
        final String token = getBlackBox();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onEvent(token);
            }
        });
    }

    public static class Builder {

        public String partnerCode;
        public String appKey;
        public int country;
        public boolean installPackageListDisabled;
        public boolean sensorDisabled;

        public Builder partnerCode(String code) {
            partnerCode = code;
            return this;
        }

        public Builder appKey(String key) {
            appKey = key;
            return this;
        }

        public Builder country(int countryCode) {
            country = countryCode;
            return this;
        }

        public Builder disableInstallPackageList() {
            installPackageListDisabled = true;
            return this;
        }

        public Builder disableSensor() {
            sensorDisabled = true;
            return this;
        }
    }
}
