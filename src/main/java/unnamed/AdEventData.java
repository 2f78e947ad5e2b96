/*
 * Holds the outcome of one ad load event: the loader, a name and tag, an integer state, a message,
 * a value, a map of named doubles and a priority, normally put together through the nested
 * builder. The static setters assign one field on a given instance and return the assigned value,
 * and build uses them to copy every builder field into a fresh object. A state of 1 (TYPE_ONE)
 * counts as success, and hasExtras and isEmptyResult split successful results by whether the
 * extras map has entries; for any other state both return false. The same four constants also
 * serve as codes for isSerialStrategy and typeName.
 */
package unnamed;

import java.util.Map;

public class AdEventData {
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    private AdLoadListener3 loader;
    private String name;
    /**
     * Stays 0 (TYPE_ZERO) when never set, which isSuccess treats as not successful.
     */
    private int state;
    private String message;
    private Map<String, Double> extras;
    private int priority;
    private String tag;
    /**
     * Boxed, so it stays null when never set, unlike priority, which defaults to 0.
     */
    private Double value;

    public AdEventData() {

    }

    /**
     * Each static setter returns its argument, so a caller can assign and use the value in one
     * expression.
     */
    public static AdLoadListener3 setLoader(AdEventData data, AdLoadListener3 loader) {
        data.loader = loader;
        return loader;
    }

    public static String setName(AdEventData data, String name) {
        data.name = name;
        return name;
    }

    public static int setState(AdEventData data, int state) {
        data.state = state;
        return state;
    }

    public static String setMessage(AdEventData data, String message) {
        data.message = message;
        return message;
    }

    /**
     * Takes a raw Map, so entries are not type-checked here; a non-Double value surfaces only
     * where a caller reads it as Double.
     */
    public static Map setExtras(AdEventData data, Map extras) {
        data.extras = extras;
        return extras;
    }

    public static int setPriority(AdEventData data, int priority) {
        data.priority = priority;
        return priority;
    }

    public static String setTag(AdEventData data, String tag) {
        data.tag = tag;
        return tag;
    }

    public static Double setValue(AdEventData data, Double value) {
        data.value = value;
        return value;
    }

    public AdLoadListener3 getLoader() {
        return loader;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public Double getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, Double> getExtras() {
        return extras;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Only exactly 1 is success; 0, 2 and 3 all give false.
     */
    public static boolean isSuccessCode(int code) {
        return code == TYPE_ONE;
    }

    public boolean isSuccess() {
        return isSuccessCode(state);
    }

    public boolean hasExtras() {
        // Example: state 1 with one entry gives true here and false in isEmptyResult; state 1 with
        // a null or empty map gives the reverse; state 2 gives false from both.
        return isSuccess() && extras != null && extras.size() != 0;
    }

    public boolean isEmptyResult() {
        return isSuccess() && (extras == null || extras.size() == 0);
    }

    public static AdEventDataBuilder newBuilder() {
        return new AdEventDataBuilder();

    }

    /** A serial (waterfall) strategy: its loaders run one after another, no bid config is asked for. */
    public static boolean isSerialStrategy(int strategyType) {
        return strategyType == TYPE_ZERO;
    }

    /**
     * Each of the four codes gets its own decoded label; any other code yields the empty string
     * rather than null.
     */
    public static String typeName(int eventType) {
        if (eventType == TYPE_ZERO) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        if (eventType == TYPE_ONE) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        if (eventType == TYPE_TWO) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        if (eventType == TYPE_THREE) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        return "";
    }

    public static final class AdEventDataBuilder {
        private AdLoadListener3 loader;
        private String name;
        private String tag;
        private int state;
        private String message;
        private Double value;
        private Map<String, Double> extras;
        private int priority;

        /**
         * Private, so newBuilder is the only way to obtain a builder.
         */
        private AdEventDataBuilder() {
        }

        public AdEventDataBuilder withLoader(AdLoadListener3 loader) {
            this.loader = loader;
            return this;
        }

        public AdEventDataBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public AdEventDataBuilder withTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AdEventDataBuilder withState(int state) {
            this.state = state;
            return this;
        }

        public AdEventDataBuilder withMessage(String message) {
            this.message = message;
            return this;
        }

        public AdEventDataBuilder withValue(Double value) {
            this.value = value;
            return this;
        }

        public AdEventDataBuilder withExtras(Map<String, Double> extras) {
            this.extras = extras;
            return this;
        }

        public AdEventDataBuilder withPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Each call makes a new AdEventData, so one builder can produce several objects, but they
         * share the same extras map reference. Fields never set stay at their defaults: state and
         * priority 0, the rest null.
         */
        public AdEventData build() {
            AdEventData adEventData = new AdEventData();
            AdEventData.setLoader(adEventData, loader);
            AdEventData.setValue(adEventData, value);
            AdEventData.setExtras(adEventData, extras);
            AdEventData.setPriority(adEventData, priority);
            AdEventData.setTag(adEventData, tag);
            AdEventData.setName(adEventData, name);
            AdEventData.setMessage(adEventData, message);
            AdEventData.setState(adEventData, state);
            return adEventData;
        }
    }
}
