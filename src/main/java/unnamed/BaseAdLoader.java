/*
 * Provides a shared base for ad loaders that build SDK requests, report outcomes and record ad
 * details. parseRatio turns a percentage string into a stored fraction, and getRatioLabel maps
 * that stored state to a label, so the label reflects real input only after parseRatio has run.
 * buildRequestParameters copies cached bid data for the position into custom request parameters
 * and records it. logReflectedFields reads text and media fields from whatever createAdObject
 * returns and records them on the inherited reportInfo, while buildStatsMap turns another loader's
 * ratio and plugin identifier into numeric stats entries.
 */
package unnamed;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.lang.reflect.Field;
import java.util.HashMap;

public abstract class BaseAdLoader extends com.talratra.guang.adcore.ad.loader.AdLoader {
    private static final double RATIO_UNSET = -1;
    private static final double RATIO_ERROR = -2;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so it stays
     * distinct from the -1 and -2 sentinels and marks a ratio that parseRatio has not yet set.
     */
    private static final double RATIO_INITIAL = Double.MIN_VALUE;
    private double ratio = RATIO_INITIAL;

    public BaseAdLoader(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem adBean, AdListener2 listener, AdParams adParams, String posId) {
        super(context, pluginBase, adBean, listener, adParams, posId);
    }

    /**
     * The stored ratio selects the label. Unset gives one label. Never parsed gives one of two
     * labels, depending on isSpecialType. Every other value, including the error sentinel and any
     * parsed fraction, falls through to the final label.
     */
    public final String getRatioLabel() {
        if (ratio == RATIO_UNSET) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (ratio == RATIO_INITIAL) {
            if (isSpecialType()) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public final boolean isSpecialType() {
        return adType == 5;
    }

    /**
     * Listeners of the AdListener type receive both the code and the message in a ResultHolder.
     * Other listeners receive only the message, so the code is dropped. With no listener, the
     * method does nothing.
     */
    public void reportError(int errorCode, String errorMsg) {
        if (listener != null) {
            if (listener instanceof AdListener) {
                ((AdListener) listener).onAdFailed(new ResultHolder(errorCode, errorMsg));
            } else {
                listener.onAdFailed(errorMsg);
            }
        }
    }

    /**
     * Lists only the fields declared on the runtime class, not inherited ones, one field per line
     * with a separator read from a system property. A null obj throws at getClass.
     */
    public String dumpFields(Object obj) {
        final Class<?> cls = obj.getClass();
        StringBuilder sb = new StringBuilder();
        String split = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sb.append(cls.getName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(split);
        final Field[] declaredFields = cls.getDeclaredFields();
        for (Field field : declaredFields) {
            // Makes private fields readable; without it, field.get would throw for them.
            field.setAccessible(true);
            sb.append("  ").append(field.getName()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object fieldValue = null;
            try {
                fieldValue = field.get(obj);
            } catch (IllegalAccessException e) {
                // an unreadable field is printed as null
            }
            sb.append(fieldValue).append(split);
        }
        return sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
    }

    @Override
    public void logReflectedFields() {
        // Any Throwable from createAdObject is logged and treated as having no ad object, so a
        // failing subclass still reaches the recording step below.
        Object adObject = null;
        try {
            adObject = createAdObject();
        } catch (Throwable e) {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String value = null;
        String description = null;
        String imageUrl = null;
        String videoUrl = null;
        String iconUrl = null;
        if (adObject != null) {
            ReflectUtils adObjectReflect = ReflectUtils.reflect(adObject);
            Object valueField = adObjectReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
            Object descriptionField = adObjectReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
            Object imageUrlField = adObjectReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
            Object videoUrlField = adObjectReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
            Object iconUrlField = adObjectReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
            // ext is read without a type check and only appears in the log; unlike the other five
            // values, it is never recorded.
            Object ext = adObjectReflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
            // A field holding a non-String value is left as null rather than converted with
            // toString.
            if (valueField instanceof String) {
                value = (String) valueField;
            }
            if (descriptionField instanceof String) {
                description = (String) descriptionField;
            }
            if (imageUrlField instanceof String) {
                imageUrl = (String) imageUrlField;
            }
            if (videoUrlField instanceof String) {
                videoUrl = (String) videoUrlField;
            }
            if (iconUrlField instanceof String) {
                iconUrl = (String) iconUrlField;
            }

            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}) + description
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + imageUrl + StringDecoder.decode(new byte[]{}, new byte[]{}) + videoUrl
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + iconUrl + StringDecoder.decode(new byte[]{}, new byte[]{}) + ext);
        }

        // These calls run even when no ad object exists, so in that case all five recorded values
        // are null.
        reportInfo.recordImageUrl(imageUrl);
        reportInfo.recordIconUrl(iconUrl);
        reportInfo.recordVideoUrl(videoUrl);
        reportInfo.recordDescription(description);
        reportInfo.recordValue(value);
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    /**
     * The default returns null, which leaves logReflectedFields recording only nulls; subclasses
     * override it to expose the SDK's ad object for reflection.
     */
    public Object createAdObject() throws Throwable {
        return null;
    }

    public RequestParameters.Builder buildRequestParameters() {
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // The bid lookup is keyed by position id and by whether adType is the special type, so
        // both forms of the same position read separate entries.
        ArrayMap<String, String> bidInfo = BidRecordCache.getInstance().getBidInfo(posId, isSpecialType());

        AdLogger.logLongVerbose(logTag,
                StringDecoder.decode(new byte[]{}, new byte[]{}) + posId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + isSpecialType()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSource + StringDecoder.decode(new byte[]{}, new byte[]{}) + (bidInfo != null ? bidInfo.toString() : ""));
        // With no cached bid info, the builder comes back without custom extensions and nothing is
        // recorded.
        if (bidInfo != null) {
            String bid = bidInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.addCustExt(StringDecoder.decode(new byte[]{}, new byte[]{}), bid);
            String bidFloor = bidInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.addCustExt(StringDecoder.decode(new byte[]{}, new byte[]{}), bidFloor);
            String bidRate = bidInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.addCustExt(StringDecoder.decode(new byte[]{}, new byte[]{}), bidRate);
            String bidLevel = bidInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            builder.addCustExt(StringDecoder.decode(new byte[]{}, new byte[]{}), bidLevel);
            // Records the whole map as text, including any entries beyond the four copied into the
            // request.
            reportInfo.recordBidInfo(bidInfo.toString());
        }
        return builder;
    }

    /**
     * Stores and returns the parsed value divided by 100. For example, "150" becomes 1.5. A null
     * or empty input stores the unset sentinel, and unparsable text stores the error sentinel.
     * Either way, the field changes on every call.
     */
    public final double parseRatio(@Nullable String ratioStr) {
        if (ratioStr == null || ratioStr.isEmpty()) {
            ratio = RATIO_UNSET;
            return RATIO_UNSET;
        } else {
            // This local shadows the field, which is why the stored value is written through
            // this.ratio.
            double ratio;
            try {
                ratio = Double.parseDouble(ratioStr);
                this.ratio = ratio / 100d;
            } catch (Exception e) {
                this.ratio = RATIO_ERROR;
            }
            return this.ratio;
        }
    }

    public HashMap<String, Object> buildStatsMap(AdLoader adLoader) {
        HashMap<String, Object> map = new HashMap<>();
        if (adLoader != null) {
            // Scales the fraction back to a percentage and truncates with the int cast. For
            // example, 1.5 becomes 150, while 0.015 gives 1.5 and truncates to 1.
            Integer ratio = (int) (adLoader.getRatio() * 100);
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ratio);
            String identifier = adLoader.getPlugin().getIdentifier();
            // Identifiers are checked in order and the first match wins, each mapping to its own
            // code: 1 through 5, then 9.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(identifier)) {
                Integer v = 1;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), v);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(identifier)) {
                Integer v = 2;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), v);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(identifier)) {
                Integer v = 3;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), v);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(identifier)) {
                Integer v = 4;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), v);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(identifier)) {
                Integer v = 5;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), v);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(identifier)) {
                Integer v = 9;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), v);
            } else {
                // Any identifier matching none of the decoded names is stored as 10 under the same
                // key.
                Integer v = 10;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), v);
            }
        }
        return map;
    }

}
