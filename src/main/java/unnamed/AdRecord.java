/*
 * Holds one ad's descriptive fields plus an optional nested block of request settings, as mutable
 * beans with plain getters and setters. Equality, hashing and the text form are written out by
 * hand over every field of each class. AdRecord's equality takes its extra block into account
 * through AdExtraInfo's own equals and hashCode, so the two classes must stay in step. Both text
 * forms are built by joining Utils.decode pieces with the field values.
 */
package unnamed;

public class AdRecord {
    private String adId;
    /**
     * ad source
     */
    private String adSource;

    private String adUrl;
    private String adName;
    private String adTitle;
    private String adType;
    /**
     * Optional nested settings. Null is allowed: equals, hashCode and toString each handle a null
     * extra.
     */
    private AdExtraInfo extra;

    /**
     * Starts at 0, so a freshly built record reports isDefault() as true until setCount stores a
     * non-zero value.
     */
    private int count;

    /**
     * ad level
     */
    private int priority;

    /**
     * Part of equals and hashCode, so flipping it on a record held in a hash-based collection
     * leaves that record filed under its old hash.
     */
    private boolean cached = false;

    /**
     * 广告的额外数据
     */
    public static final class AdExtraInfo {
        private String appId;
        private String region;
        private String language;
        private String sdkName;
        private String placement;
        private String channel;
        /**
         * Defaults to 0 when never set, and that 0 takes part in equality like any other value.
         */
        private int timeout;
        /**
         * setKeywords stores the caller's array reference as-is. Later changes to that array's
         * elements change this object's equals and hashCode results.
         */
        private String[] keywords;

        public String getPlacement() {
            return placement;
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getSdkName() {
            return sdkName;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String[] getKeywords() {
            return keywords;
        }

        public void setKeywords(String[] keywords) {
            this.keywords = keywords;
        }

        /**
         * Compares all eight fields. Strings are compared null-safely, so two nulls match and null
         * never matches a value. No canEqual hook is needed here because the class is final.
         */
        @Override public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof AdExtraInfo)) return false;
            final AdExtraInfo other = (AdExtraInfo) o;
            if (getTimeout() != other.getTimeout()) return false;
            final Object this$placement = this.getPlacement();
            final Object other$placement = other.getPlacement();
            if (this$placement == null ? other$placement != null : !this$placement.equals(other$placement)) return false;
            final Object this$region = this.getRegion();
            final Object other$region = other.getRegion();
            if (this$region == null ? other$region != null : !this$region.equals(other$region)) return false;
            final Object this$channel = this.getChannel();
            final Object other$channel = other.getChannel();
            if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel)) return false;
            final Object this$appId = this.getAppId();
            final Object other$appId = other.getAppId();
            if (this$appId == null ? other$appId != null : !this$appId.equals(other$appId)) return false;
            final Object this$sdkName = this.getSdkName();
            final Object other$sdkName = other.getSdkName();
            if (this$sdkName == null ? other$sdkName != null : !this$sdkName.equals(other$sdkName)) return false;
            final Object this$language = this.getLanguage();
            final Object other$language = other.getLanguage();
            if (this$language == null ? other$language != null : !this$language.equals(other$language)) return false;
            // Arrays are compared by content: two separate arrays {"a","b"} match, and two null
            // arrays also match.
            if (!java.util.Arrays.deepEquals(this.getKeywords(), other.getKeywords())) return false;
            return true;
        }

        /**
         * Mixes the fields in the same set that equals compares, so equal objects get equal
         * hashes. For example, with timeout 3 the first step gives 1*59+3 = 62, and a null
         * placement then gives 62*59+43 = 3701.
         */
        @Override public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + getTimeout();
            final Object $placement = this.getPlacement();
            result = result * PRIME + ($placement == null ? 43 : $placement.hashCode());
            final Object $region = this.getRegion();
            result = result * PRIME + ($region == null ? 43 : $region.hashCode());
            final Object $channel = this.getChannel();
            result = result * PRIME + ($channel == null ? 43 : $channel.hashCode());
            final Object $appId = this.getAppId();
            result = result * PRIME + ($appId == null ? 43 : $appId.hashCode());
            final Object $sdkName = this.getSdkName();
            result = result * PRIME + ($sdkName == null ? 43 : $sdkName.hashCode());
            final Object $language = this.getLanguage();
            result = result * PRIME + ($language == null ? 43 : $language.hashCode());
            // Arrays.deepHashCode returns 0 for a null array, and hashes by content, which matches
            // deepEquals above.
            result = result * PRIME + java.util.Arrays.deepHashCode(this.getKeywords());
            return result;
        }

        /**
         * Emits placement, timeout, region, channel, appId, sdkName, language, then keywords
         * through Arrays.deepToString, which prints the array elements rather than the array
         * identity.
         */
        @Override public String toString() {
            return Utils.decode(new byte[]{}, new byte[]{}) + this.getPlacement() + Utils.decode(new byte[]{}, new byte[]{}) + this.getTimeout() + Utils.decode(new byte[]{}, new byte[]{}) + this.getRegion() + Utils.decode(new byte[]{}, new byte[]{}) + this.getChannel() + Utils.decode(new byte[]{}, new byte[]{}) + this.getAppId() + Utils.decode(new byte[]{}, new byte[]{}) + this.getSdkName() + Utils.decode(new byte[]{}, new byte[]{}) + this.getLanguage() + Utils.decode(new byte[]{}, new byte[]{}) + java.util.Arrays.deepToString(this.getKeywords()) + Utils.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * True only when count is exactly 0. Negative counts count as non-default.
     */
    public boolean isDefault() {
        return count == 0;
    }

    public AdExtraInfo getExtra() {
        return extra;
    }

    public void setExtra(AdExtraInfo extra) {
        this.extra = extra;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Checks the three primitive fields first, then the seven object fields null-safely. Extra is
     * delegated to AdExtraInfo.equals.
     */
    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AdRecord)) return false;
        final AdRecord other = (AdRecord) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual
        // can then refuse a plain AdRecord, and equality stays symmetric in both directions.
        if (!other.canEqual((Object) this)) return false;
        if (this.getCount() != other.getCount()) return false;
        if (this.getPriority() != other.getPriority()) return false;
        if (this.isCached() != other.isCached()) return false;
        final Object this$adId = this.getAdId();
        final Object other$adId = other.getAdId();
        if (this$adId == null ? other$adId != null : !this$adId.equals(other$adId)) return false;
        final Object this$adSource = this.getAdSource();
        final Object other$adSource = other.getAdSource();
        if (this$adSource == null ? other$adSource != null : !this$adSource.equals(other$adSource)) return false;
        final Object this$adUrl = this.getAdUrl();
        final Object other$adUrl = other.getAdUrl();
        if (this$adUrl == null ? other$adUrl != null : !this$adUrl.equals(other$adUrl)) return false;
        final Object this$adName = this.getAdName();
        final Object other$adName = other.getAdName();
        if (this$adName == null ? other$adName != null : !this$adName.equals(other$adName)) return false;
        final Object this$adTitle = this.getAdTitle();
        final Object other$adTitle = other.getAdTitle();
        if (this$adTitle == null ? other$adTitle != null : !this$adTitle.equals(other$adTitle)) return false;
        final Object this$adType = this.getAdType();
        final Object other$adType = other.getAdType();
        if (this$adType == null ? other$adType != null : !this$adType.equals(other$adType)) return false;
        final Object this$extra = this.getExtra();
        final Object other$extra = other.getExtra();
        if (this$extra == null ? other$extra != null : !this$extra.equals(other$extra)) return false;
        return true;
    }

    /**
     * Accepts any AdRecord, including subclasses. Override it together with equals when adding
     * fields in a subclass.
     */
    public boolean canEqual(Object other) {
        return other instanceof AdRecord;
    }

    /**
     * Folds in the same ten fields that equals compares, starting from 1 and multiplying by 59
     * each step. A null object field adds 43, and extra adds its own content hash.
     */
    @Override public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getCount();
        result = result * PRIME + this.getPriority();
        // Booleans add fixed constants, 79 for true and 97 for false, so a cached record with
        // count 0 and priority 0 reaches 59*59+79 = 3560 at this step.
        result = result * PRIME + (this.isCached() ? 79 : 97);
        final Object $adId = this.getAdId();
        result = result * PRIME + ($adId == null ? 43 : $adId.hashCode());
        final Object $adSource = this.getAdSource();
        result = result * PRIME + ($adSource == null ? 43 : $adSource.hashCode());
        final Object $adUrl = this.getAdUrl();
        result = result * PRIME + ($adUrl == null ? 43 : $adUrl.hashCode());
        final Object $adName = this.getAdName();
        result = result * PRIME + ($adName == null ? 43 : $adName.hashCode());
        final Object $adTitle = this.getAdTitle();
        result = result * PRIME + ($adTitle == null ? 43 : $adTitle.hashCode());
        final Object $adType = this.getAdType();
        result = result * PRIME + ($adType == null ? 43 : $adType.hashCode());
        final Object $extra = this.getExtra();
        result = result * PRIME + ($extra == null ? 43 : $extra.hashCode());
        return result;
    }

    /**
     * Emits count, adId, adSource, priority, adUrl, adName, adTitle, adType, extra and cached, in
     * that order. Extra prints through AdExtraInfo.toString, or as "null" when absent.
     */
    @Override public String toString() {
        return Utils.decode(new byte[]{}, new byte[]{}) + this.getCount() + Utils.decode(new byte[]{}, new byte[]{}) + this.getAdId() + Utils.decode(new byte[]{}, new byte[]{}) + this.getAdSource() + Utils.decode(new byte[]{}, new byte[]{}) + this.getPriority() + Utils.decode(new byte[]{}, new byte[]{}) + this.getAdUrl() + Utils.decode(new byte[]{}, new byte[]{}) + this.getAdName() + Utils.decode(new byte[]{}, new byte[]{}) + this.getAdTitle() + Utils.decode(new byte[]{}, new byte[]{}) + this.getAdType() + Utils.decode(new byte[]{}, new byte[]{}) + this.getExtra() + Utils.decode(new byte[]{}, new byte[]{}) + this.isCached() + Utils.decode(new byte[]{}, new byte[]{});
    }
}
