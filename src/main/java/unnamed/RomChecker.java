/*
 * Classifies the current AdSdk channel name by comparing it with decoded constants and with the ad
 * tag and subtitle of the AdSdk config. Report-skipping rules are then derived from these results.
 * The checks read the channel name on each call rather than caching it.
 */
package unnamed;

public class RomChecker {

    public static boolean isTargetBrand() {
        String brand = AdSdk.getChannelName();
        String specialBrand = StringDecoder.decode(new byte[]{}, new byte[]{});
        boolean isUnauthorizedDevice = brand.equals(specialBrand);
        if (isUnauthorizedDevice) {
            return true;
        }
        return false;
    }

    public static boolean isSecondBrand() {
        String brand = AdSdk.getChannelName();
        String specialBrand = AdSdk.getConfig().getAdTag();
        boolean isUnauthorizedDevice = brand.equals(specialBrand);
        if (isUnauthorizedDevice) {
            return true;
        }
        return false;
    }

    public static boolean isThirdBrand() {
        String brand = AdSdk.getChannelName();
        String specialBrand = AdSdk.getConfig().getAdSubtitle();
        boolean isUnauthorizedDevice = brand.equals(specialBrand);
        if (isUnauthorizedDevice) {
            return true;
        }
        return false;
    }

    public static class ModelChecker {
        /**
         * A channel name that is not an integer leaves modelNumber at 0, which counts as in range.
         * Example: "65" gives false unless isThirdBrand matches, while "60" or "abc" give true.
         */
        public static boolean isModelInRange() {
            String modelNumberString = AdSdk.getChannelName();
            int modelNumber = 0;
            try {
                modelNumber = Integer.parseInt(modelNumberString);
            } catch (Exception e) {
            }
            if (isThirdBrand()) {
                return true;
            } else {
                return modelNumber < 61 || modelNumber > 72;
            }
        }

        /**
         * True when the channel name equals either the config subtitle or a decoded constant.
         */
        public static boolean isSpecialModel() {
            String model = AdSdk.getChannelName();
            String specialModelFirst = AdSdk.getConfig().getAdSubtitle();
            String specialModelSecond = StringDecoder.decode(new byte[]{}, new byte[]{});
            return model.equals(specialModelFirst) || model.equals(specialModelSecond);
        }

        /**
         * Matches either config field, so it is true whenever isSecondBrand or isThirdBrand is
         * true.
         */
        public static boolean isAlternateModel() {
            String model = AdSdk.getChannelName();
            AdSlotConfig config = AdSdk.getConfig();
            String alternateModelFirst = config.getAdTag();
            String alternateModelSecond = config.getAdSubtitle();
            return model.equals(alternateModelFirst) || model.equals(alternateModelSecond);
        }

        /**
         * Reports support without checking any condition.
         */
        public static boolean isSupported() {
            return true;
        }
    }

    /**
     * What device reports leave out.
     */
    public static class Config {
        /** The ROM property is left out of reports for the target channel. */
        public static boolean shouldSkipRomProperty() {
            return isTargetBrand();
        }

        /** The test address is only reported in debug mode. */
        public static boolean shouldSkipTestUrl() {
            return !DebugFlags.isDebug();
        }
    }
}
