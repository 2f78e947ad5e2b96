/*
 * Holds two process-wide values that the app replaces at start: the AppConfigProvider and the
 * BuildValues. The provider is built lazily under a lock on its first read, unless setHolder ran
 * earlier. Both fields are volatile, so a value set on one thread is seen by readers on other
 * threads.
 */
package unnamed;

import com.blankj.utilcode.util.Utils;

/**
 * Holds the app's AppConfigProvider and the build-time values ConfigKeys4 reads.
 * The Application sets both at start; before that the provider is built over the running Application
 * and every build value is its empty default.
 */
public class ApplicationHolder {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    /**
     * Null until the first getHolder or setHolder call; volatile for the double-checked read in
     * getHolder.
     */
    private volatile AppConfigProvider holder;

    /**
     * Never null: it starts as an implementation that keeps every default, and setConfig refuses
     * null.
     */
    private volatile BuildValues config = new BuildValues() {
    };

    private ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    public AppConfigProvider getHolder() {
        if (holder == null) {
            synchronized (this) {
                // The check again inside the lock keeps two first readers from building two
                // AppConfig3 objects; the one built uses whatever Utils.getApp() returns at that
                // moment.
                if (holder == null) {
                    holder = new AppConfig3(Utils.getApp());
                }
            }
        }
        return holder;
    }

    public void setHolder(AppConfigProvider holder) {
        // Replaces the provider with no null check; after setHolder(null), the next getHolder call
        // builds a default AppConfig3 again.
        this.holder = holder;
    }

    public BuildValues getConfig() {
        return config;
    }

    public void setConfig(BuildValues config) {
        // A null argument is ignored, so getConfig keeps returning the previous values.
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * Build-time values of the app; each answers its empty default unless the app overrides it.
     */
    public interface BuildValues {

        /**
         * Every default in this interface returns 0, 0L or the empty string, so an unset value is
         * never null. An implementation overrides only the values it has.
         */
        default int getConfigFlag01() {
            return 0;
        }

        default String getConfigText10() {
            return "";
        }

        default String getConfigText11() {
            return "";
        }

        default String getConfigText12() {
            return "";
        }

        default String getConfigText13() {
            return "";
        }

        default String getConfigText14() {
            return "";
        }

        default String getConfigText15() {
            return "";
        }

        /**
         * Typed String despite its name, so its default is empty text rather than 0.
         */
        default String getConfigFlag02() {
            return "";
        }

        default String getConfigText16() {
            return "";
        }

        default String getConfigText17() {
            return "";
        }

        default String getConfigText18() {
            return "";
        }

        default String getConfigText19() {
            return "";
        }

        default String getConfigText20() {
            return "";
        }

        default String getConfigText21() {
            return "";
        }

        default String getConfigText22() {
            return "";
        }

        default String getConfigText23() {
            return "";
        }

        default String getConfigText24() {
            return "";
        }

        default String getConfigText25() {
            return "";
        }

        default String getConfigText26() {
            return "";
        }

        default String getConfigText27() {
            return "";
        }

        default String getConfigText28() {
            return "";
        }

        default String getConfigText29() {
            return "";
        }

        default String getConfigText30() {
            return "";
        }

        default String getConfigText31() {
            return "";
        }

        default String getConfigText32() {
            return "";
        }

        default String getConfigText33() {
            return "";
        }

        default String getConfigText34() {
            return "";
        }

        /**
         * The only long value; it defaults to 0L.
         */
        default long getConfigLong01() {
            return 0L;
        }

        default String getConfigText35() {
            return "";
        }

        default String getConfigText36() {
            return "";
        }

        default String getConfigText37() {
            return "";
        }

        default String getConfigText38() {
            return "";
        }

        default String getConfigText39() {
            return "";
        }

        default String getConfigText40() {
            return "";
        }

        default String getConfigText41() {
            return "";
        }

        default int getConfigFlag03() {
            return 0;
        }

        default String getConfigText42() {
            return "";
        }

        default String getConfigText43() {
            return "";
        }

        default String getConfigText44() {
            return "";
        }

        default String getConfigText45() {
            return "";
        }

        default String getConfigText46() {
            return "";
        }

        default String getConfigText47() {
            return "";
        }

        default String getConfigText48() {
            return "";
        }

        default String getConfigText49() {
            return "";
        }

        default String getConfigText50() {
            return "";
        }

        default String getConfigText51() {
            return "";
        }

        default String getConfigText52() {
            return "";
        }

        default String getConfigText53() {
            return "";
        }

        default String getConfigText54() {
            return "";
        }

        default String getConfigText55() {
            return "";
        }

        default String getConfigText56() {
            return "";
        }

        default String getConfigText57() {
            return "";
        }

        default String getConfigText58() {
            return "";
        }

        default String getConfigText59() {
            return "";
        }

        default String getConfigText60() {
            return "";
        }

        default String getConfigText61() {
            return "";
        }

        default String getConfigText62() {
            return "";
        }

        default String getConfigText63() {
            return "";
        }

        default String getConfigText64() {
            return "";
        }

        default int getConfigFlag04() {
            return 0;
        }

        default String getConfigText65() {
            return "";
        }

        default String getDefaultName() {
            return "";
        }

        /**
         * Defaults to 0, like the other int values, when the app does not override it.
         */
        default int getDefaultSizeLimit() {
            return 0;
        }
    }
}
