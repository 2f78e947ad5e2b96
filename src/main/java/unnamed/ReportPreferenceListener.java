/*
 * Turns crash reporting on or off according to a boolean flag in the default SharedPreferences.
 * attachContext must be called first: it stores the context, loads the preferences, registers this
 * object as their listener, and starts reporting if the flag is set. startReporting fills the
 * ReportConfigBuilder singleton with the report URI, interaction mode, extras and application
 * context, then registers it. Later changes to the flag key either repeat that registration or
 * unregister the builder.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.syvetor.basis.crashreport.ReportingInteractionMode;

public class ReportPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A missing flag counts as enabled, because every read of this key defaults to true.
     */
    private static final String ENABLED_PREF_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String TAG = ReportKeyConstant.decode(new byte[]{}, new byte[]{});

    /**
     * Stays null until attachContext runs, and startReporting dereferences it.
     */
    private Context context = null;
    public SharedPreferences preferences = null;
    public static final String REPORT_URL_BASE = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_URL_PREFIX = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_MODE_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_DATA_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_TITLE_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_CONTENT_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_CHANNEL_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_SCHEME_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_HOST_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    public static final String REPORT_PATH_KEY = ReportKeyConstant.decode(new byte[]{}, new byte[]{});

    //实例化
    private void startReporting() {
        AppLog.debug(TAG, ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + context.getPackageName() + ReportKeyConstant.decode(new byte[]{}, new byte[]{}));
        ReportConfigBuilder reportConfigBuilder = ReportConfigBuilder.getInstance();
        reportConfigBuilder.setReportUri(buildReportUri());
        reportConfigBuilder.setInteractionMode(getInteractionMode());
        reportConfigBuilder.setExtras(createExtras());
        // The singleton receives the application context rather than the caller's context.
        reportConfigBuilder.setContext(context.getApplicationContext());
        reportConfigBuilder.register();
    }

    //提交崩溃的url
    public Uri buildReportUri() {
        // The URI is decoded text, then getBaseUrl, then more decoded text, so overriding
        // getBaseUrl changes only its middle part.
        return Uri.parse(ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + getBaseUrl() + ReportKeyConstant.decode(new byte[]{}, new byte[]{}));
    }

    //通知类型
    public ReportingInteractionMode getInteractionMode() {
        return ReportingInteractionMode.NOTIFICATION;
    }

    public String getBaseUrl() {
        return ReportKeyConstant.decode(new byte[]{}, new byte[]{});
    }

    public Bundle createExtras() {
        // A new, empty Bundle is returned on each call, so no extras are sent unless a subclass
        // overrides this.
        return new Bundle();
    }

    public void attachContext(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // SharedPreferences keeps only a weak reference to listeners, so this object must stay
        // referenced elsewhere to keep receiving changes.
        preferences.registerOnSharedPreferenceChangeListener(this);
        boolean isEnabled = false;
        try {
            // A stored value that is not a boolean makes getBoolean throw; the catch then leaves
            // isEnabled false, so reporting stays off.
            isEnabled = preferences.getBoolean(ENABLED_PREF_KEY, true);
        } catch (Exception e) {
        }
        if (isEnabled) {
            startReporting();
        } else {
            AppLog.debug(TAG, ReportKeyConstant.decode(new byte[]{}, new byte[]{}) + context.getPackageName() + ReportKeyConstant.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to any other key are ignored, and the prefs argument is unused in favor of the
        // stored preferences.
        if (ReportPreferenceListener.ENABLED_PREF_KEY.equals(key)) {
            //监听崩溃上报是否调用
            Boolean isEnabled = Boolean.FALSE;
            try {
                isEnabled = preferences.getBoolean(ENABLED_PREF_KEY, true);
            } catch (Exception e) {
            }
            // Each switch back to true calls startReporting again, which registers the builder
            // once more.
            if (isEnabled) {
                //注册崩溃上报
                startReporting();
            } else {
                //注销崩溃上报
                ReportConfigBuilder.getInstance().unregister();
            }
        }
    }
}
