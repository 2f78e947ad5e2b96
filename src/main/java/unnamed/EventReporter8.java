/*
 * Turns ad position configs and request info objects into org.json analytics events and hands each
 * one to UploadManager under an event name. Most ad builders start with putBaseFields, which calls
 * appendCommonFields first. They then add their own fields, and putExtras runs last before the
 * singleton's sendEvent; request builders use putRequestFields and sendLog instead. Both senders
 * go through buildPayload, which copies a device-info map built once when the singleton is
 * created, adds product, city and timestamp, merges the event fields and then writes three closing
 * fields. sendEvent also forwards two event names to ThirdPartyReporter. reportFill decides
 * whether a result is sent by checking rank, tag and code against the errorCodeMessages table.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.JsonUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.base.beans.UserInfo;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点统一上报工具
 */
public class EventReporter8
{

    /**
     * Maps a response code to the message or messages that isKnownError accepts for it. The static
     * block below fills it once and only isKnownError reads it. A stored message that contains the
     * StringDecoder separator holds several alternatives, and a stored empty value accepts any
     * message.
     */
    private static final Map<Integer, String> errorCodeMessages = new HashMap<>();
    /**
     * Tag for the debug dumps written by reportFill and buildPayload. It is public and not final,
     * so other code can reassign it, and later log calls then use the new value.
     */
    public static String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Runs once when the class is loaded, before any static method can run, so the table is
     * complete before isKnownError reads it.
     */
    static
    {
        errorCodeMessages.put(310001, StringDecoder.decode(new byte[]{}, new byte[]{}));

        errorCodeMessages.put(40021, StringDecoder.decode(new byte[]{}, new byte[]{}));

        errorCodeMessages.put(40006, StringDecoder.decode(new byte[]{}, new byte[]{}));

        errorCodeMessages.put(40004, StringDecoder.decode(new byte[]{}, new byte[]{}));

        errorCodeMessages.put(40003, StringDecoder.decode(new byte[]{}, new byte[]{}));

        errorCodeMessages.put(20001, StringDecoder.decode(new byte[]{}, new byte[]{}));

        errorCodeMessages.put(6000, StringDecoder.decode(new byte[]{}, new byte[]{}));

        errorCodeMessages.put(5004, StringDecoder.decode(new byte[]{}, new byte[]{}));

        // 空字符串表示该错误码下任何信息都匹配
        errorCodeMessages.put(200, "");
    }

    // 公共参数
    private final Map<String, Object> baseParams = collectDeviceInfo();

    /**
     * Private, so the only instance is the one SingletonHolder creates. Creating it runs the
     * baseParams initializer, which calls collectDeviceInfo, so device information is read once
     * per process and reused for every event.
     */
    private EventReporter8()
    {
    }

    /**
     * Accepts a config and does nothing, so a caller can use it wherever a report method is
     * expected without anything being sent.
     */
    public static void noop(AdPositionConfig ad)
    {
    }

    /**
     * Reports the config JSON, the module prediction name and the mode on top of the base fields.
     * A null config sends nothing. If a put throws JSONException, control jumps to the catch
     * before sendEvent, so a partly built event is never uploaded.
     */
    public static void reportWithMode(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            // putBaseFields catches its own JSONException, so a failure inside it drops only the
            // remaining base fields, and the fields below are still added.
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getMode());
            // Extras are copied after every fixed field, so they enter the event last, just before
            // it is sent.
            putExtras(json, ad);
            EventReporter8.getInstance()
                    .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the identity fields that almost every ad event carries: position name and id, request
     * id, a sub-strategy pair, algorithm label, bid and predict fields, global trace id and cache
     * position, source name, optional ids, the user's IP and city, and the sort tag. It catches
     * its own JSONException, so a failing put only drops the fields after it. The ad must be
     * non-null, because the first getter call happens before any check and a NullPointerException
     * is not caught here.
     */
    private static void appendCommonFields(AdPositionConfig ad, JSONObject json)
    {
        try
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPosName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPosId());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getRequestId());
            // The sub-strategy id decides which pair of values goes into the two keys of this
            // branch. Example: subStgId null and posId "p1" gives "p1" plus the algorithm label;
            // subStgId "s2" gives "s2" plus the sub-strategy value.
            String subGroupId = ad.getSubStgId();
            if (TextUtils.isEmpty(subGroupId))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPosId());
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAlgLabel());
            }
            else
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), subGroupId);
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getSubStgValue());
            }
            // The algorithm label is written again under its own key whichever branch ran, so that
            // key is present even when a sub-strategy replaced the fallback pair.
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAlgLabel());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidType());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictId());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidLabel());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictAt());
            // Trace id and cache position come from global singletons at the time of the call, not
            // from the ad, so two events for the same ad can carry different values if the global
            // state changed in between.
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdConfigManager.getInstance().getTraceId());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getConfig().getCacheAdPos());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getSourceName());
            // The ad position id and the module label are added only when non-empty. The keys are
            // left out rather than sent as blank values.
            if (!TextUtils.isEmpty(ad.getAdPosId()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAdPosId());
            }
            if (!TextUtils.isEmpty(ad.getModuleLabel()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModuleLabel());
            }
            // The user service comes from the module registry. If the service or its user info is
            // missing, IP and city are simply left out and the event still goes ahead.
            UserService userService = ModuleRegistry.getInstance(UserService.class);
            if (userService != null)
            {
                UserInfo userInfo = userService.getUserInfo();
                if (userInfo != null)
                {
                    // Either value may be null. On Android, org.json's put with a null value
                    // removes the key, so a missing IP or city means the key is absent, not an
                    // explicit null.
                    String ip = userInfo.getCurrentIp();
                    String city = userInfo.getCurrentCity();
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ip);
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), city);
                }
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getSortTag());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports the base fields, ECPM limit offset, predict switch, config JSON, module prediction
     * name, crowd and algorithm strategy flag text. The position type name is added only when
     * non-null. A null config sends nothing.
     */
    public static void reportBasic(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmLimitOffset());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            // A plain null check, not TextUtils.isEmpty, so an empty type name is still written.
            if (ad.getAdPosTypeName() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAdPosTypeName());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getCrowd());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAlgStrategyFlagText());
            putExtras(json, ad);
            EventReporter8.getInstance()
                    .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a small event with position id, predict flag, trace id and cache position, and no base
     * fields. There is no null guard, so the ad must be non-null. putExtras and the send sit
     * outside the try, so the event goes out even when a put failed, with whatever fields were set
     * before the failure.
     */
    public static void reportSimple(AdPositionConfig ad)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPosId());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictFlag2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    AdConfigManager.getInstance().getTraceId());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    AdSdk.getConfig().getCacheAdPos());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Runs after the try block whatever its outcome; putExtras throws no checked exception.
        putExtras(json, ad);
        EventReporter8.getInstance()
                .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * 收集设备信息
     *
     * @return 设备信息Map
     */
    private Map<String, Object> collectDeviceInfo()
    {
        // Called once, from the baseParams initializer, to build the device fields merged into
        // every payload. It records fixed strings, the OS release, the manufacturer, brand and
        // model, the app version, the screen size and the Android id, then the app key and fixed
        // constants. Several values are written under two keys each. AdSdk.getApp() must already
        // be available when the singleton is first created, because every lookup here depends on
        // it.
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The release is read once, and the same value, or the same fallback when it is null, goes
        // under two keys so the pair always agrees.
        String release = Build.VERSION.RELEASE;
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                release != null ? release : StringDecoder.decode(new byte[]{}, new byte[]{}));
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                release != null ? release : StringDecoder.decode(new byte[]{}, new byte[]{}));
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ReportHelper.getManufacturer());
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                ReportHelper.getManufacturer());

        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.BRAND);

        String model = Build.MODEL;
        // A null or empty model writes the fallback under both keys. Otherwise the trimmed model
        // is used, so a value like " Pixel " is sent as "Pixel".
        if (TextUtils.isEmpty(model))
        {
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        else
        {
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), model.trim());
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), model.trim());
        }
        // Any exception from the package lookup, including a missing package, is swallowed. The
        // version keys are then absent, and constructing the singleton does not fail.
        try
        {
            PackageInfo packageInfo = AdSdk.getApp().getPackageManager()
                    .getPackageInfo(AdSdk.getApp().getPackageName(), 0);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    packageInfo.versionName);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    packageInfo.versionCode);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    packageInfo.versionName);
        }
        catch (Exception ignored)
        {
        }
        // Sizes start from DisplayMetrics. On API 17 and above they are replaced by
        // Display.getRealSize, which returns the full physical size including system decorations.
        DisplayMetrics displayMetrics = AdSdk.getApp().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        try
        {
            WindowManager wm = (WindowManager) AdSdk.getApp()
                    .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Display disp = wm.getDefaultDisplay();
            // The rotation is read before the size so that ReportHelper can pick, for each key,
            // which of the two dimensions to report. The four keys form two pairs, and each pair
            // uses one call to chooseUnlessZeroOrTwo and one to chooseIfZeroOrTwo.
            int o = disp.getRotation();
            // getRealSize only exists from API 17, so older releases keep the DisplayMetrics
            // values.
            if (Build.VERSION.SDK_INT >= 17)
            {
                Point size = new Point();
                disp.getRealSize(size);
                width = size.x;
                heightPixels = size.y;
            }
            deviceInfo.put(
                    StringDecoder.decode(new byte[]{9, 75, 87, 64, 93, 82, 87, 109, 69, 95, 73, 76, 92}, new byte[]{}),
                    ReportHelper.chooseUnlessZeroOrTwo(o, width, heightPixels));
            deviceInfo.put(StringDecoder.decode(new byte[]{9, 75, 87, 64, 93, 82, 87, 109, 90, 83, 68, 95, 92, 70},
                            new byte[]{}),
                    ReportHelper.chooseIfZeroOrTwo(o, width, heightPixels));
            deviceInfo.put(StringDecoder.decode(
                            new byte[]{85, 85, 107, 65, 91, 69, 92, 87, 92, 105, 90, 81, 80, 70, 80}, new byte[]{}),
                    ReportHelper.chooseUnlessZeroOrTwo(o, width, heightPixels));
            deviceInfo.put(StringDecoder.decode(
                            new byte[]{85, 85, 107, 65, 91, 69, 92, 87, 92, 105, 69, 93, 93, 85, 80, 67}, new byte[]{}),
                    ReportHelper.chooseIfZeroOrTwo(o, width, heightPixels));
        }
        catch (Exception ignore)
        {
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), width);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), heightPixels);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), width);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), heightPixels);
        }

        // The Android id is added under two keys, and only when the lookup returns a non-empty
        // value.
        String androidId = DeviceInfo2.getAndroidId(AdSdk.getApp());
        if (!TextUtils.isEmpty(androidId))
        {
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
        }

        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                AdSdk.getAppKey());
        // A fixed integer written as is, identical in every payload.
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                30013);
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The map is wrapped as unmodifiable because the singleton shares it with every event.
        // buildPayload copies it into a new JSONObject instead of changing it.
        return Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * Delegates to SingletonHolder. The holder class is initialized on first access, so the
     * instance, and with it the device-info collection, is created on the first report, not when
     * this class loads.
     */
    private static EventReporter8 getInstance()
    {
        return SingletonHolder.getInstance();
    }

    /**
     * Reports a request outcome through sendLog, so it is never forwarded to the third-party
     * reporter. A page count of 2 marks a config request, which skips the enabled flag and the
     * rank-specific block. Example: pageCount 2 and rank 4 sends the request fields, attempts, the
     * tag if any and the rank; pageCount 1 and rank 2 also adds enabled, formatted code, status,
     * score, label and page index. requestInfo must be non-null.
     */
    public static void reportRequest(RequestInfo requestInfo)
    {
        JSONObject json = new JSONObject();
        try
        {
            int i = requestInfo.getRank();
            boolean isConfig = requestInfo.getPageCount() == 2;
            putRequestFields(requestInfo, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getAttempts());
            if (!isConfig)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        requestInfo.getEnabled());
            }
            // The detail block runs only when both hold: the request is not a config request, and
            // the rank is exactly 2 or 4. Rank 3, for example, gets only the common fields.
            if (!isConfig && (i == 2 || i == 4))
            {
                // The code written here comes from formatCode applied to the attempt count, not to
                // an error code.
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        requestInfo.formatCode(requestInfo.getAttempts()));
                if (!TextUtils.isEmpty(requestInfo.getStatusText()))
                {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            requestInfo.getStatusText());
                }
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getScore());
                if (!TextUtils.isEmpty(requestInfo.getLabel()))
                {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getLabel());
                }
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getPageIndex());
            }
            if (!TextUtils.isEmpty(requestInfo.getTag()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getTag());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), i);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Sent even when a put threw, carrying the fields written before the failure.
        EventReporter8.getInstance().sendLog(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * Delegates to DeviceInfo3, so the value reported comes from there.
     */
    public static String getVersion()
    {
        return DeviceInfo3.getVersion();
    }

    /**
     * Builds a failure or result event from the base fields, code and message, prediction fields,
     * a few device facts computed at report time, optional request details, extras and optional
     * fields. A null ad sends nothing. putOptionalFields throws JSONException into this try, so a
     * failure anywhere here means no event is sent.
     */
    public static void reportFailure(AdPositionConfig ad, RequestInfo requestInfo, int code, String message)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            if (!TextUtils.isEmpty(ad.getAdPosPath()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAdPosPath());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictTime());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictBucket());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            if (ad.getAdPosTypeName() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAdPosTypeName());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgTextB());
            // -1 marks an unset ECPM cap, and the key is left out in that case. Every other value,
            // including 0, is written.
            if (ad.getEcpmCapValue() != -1)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmCapValue());
            }
            long j = ad.getElapsedMs();
            // Only a positive elapsed time is reported; 0 or a negative value leaves the key out.
            if (j > 0)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), j);
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLoadStartMs());
            if (!TextUtils.isEmpty(ad.getAlgText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAlgText());
            }
            // requestInfo is optional here. When it is null, the content type and optional flag
            // are left out and the rest of the event is unaffected.
            if (requestInfo != null)
            {
                if (!TextUtils.isEmpty(requestInfo.getContentType()))
                {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getContentType());
                }
                if (requestInfo.getOptionalFlag() != null)
                {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getOptionalFlag());
                }
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getCrowdFlag());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictIdList());
            if (ad.getCrowdId() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getCrowdId());
            }
            if (ad.getModulePredictText() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictText());
            }
            // Locale, screen size and the tethering flag are read at report time, unlike the
            // device map, which is captured once when the singleton is created.
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils.getLocaleTag(AdSdk.getApp()));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    DeviceUtils.getScreenSize(AdSdk.getApp()));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    NetworkUtils2.hasTetheredInterface());
            if (ad.getExtraText() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getExtraText());
            }
            putExtras(json, ad);
            // true adds the ECPM floor value to the event, which reportFill leaves out.
            putOptionalFields(json, ad, true);
            // The code chooses the event name. Exactly 200 uses the first name, and every other
            // code, including 0 and negatives, uses the second. Both go through sendEvent.
            if (code == 200)
            {
                EventReporter8.getInstance().sendEvent(
                        StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            }
            else
            {
                EventReporter8.getInstance().sendEvent(
                        StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the base fields plus extras and nothing else. putBaseFields handles its own
     * JSONException, so no try block is needed here.
     */
    public static void reportImpression(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        putBaseFields(ad, json);
        putExtras(json, ad);
        EventReporter8.getInstance()
                .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * Click event: common fields plus level and strategy counters, prediction label, bid fields,
     * config, mode, predict flags and the filter text, followed by putListFields. The ad must be
     * non-null. Extras and the send happen after the try, so the event is sent even when a put
     * failed.
     */
    public static void reportClick(AdPositionConfig ad)
    {
        JSONObject json = new JSONObject();
        try
        {
            appendCommonFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLevelCount());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgLevel());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictLabel());
            // The bid value is written twice, once per key, so both keys carry the same number.
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidFlagB());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getMode());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictFlag2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictMode());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getFilterText());
            putListFields(json, ad);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        putExtras(json, ad);
        EventReporter8.getInstance()
                .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * Same shape as reportLoad without the crowd id: base fields, ECPM offset, predict switch,
     * config, module name and active flag. A null ad sends nothing.
     */
    public static void reportFinish(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmLimitOffset());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getActiveFlag2());
            putExtras(json, ad);
            EventReporter8.getInstance().sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies limit settings from a PositionConfigBean onto the ad; nothing is sent. A non-empty
     * limit strategy is stored with level 7, and an empty or null one sets level 0 but keeps the
     * strategy the ad already had. Limit ad ids and platforms are copied only when the lists are
     * non-null and non-empty; otherwise the ad keeps its current lists. configBean must be
     * non-null.
     */
    public static void applyPositionLimits(AdPositionConfig ad, PositionConfigBean configBean)
    {
        if (!TextUtils.isEmpty(configBean.getLimitStg()))
        {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getLimitStg());
            ad.setLimitStg(configBean.getLimitStg());
            ad.setLimitLevel(7);
        }
        else
        {
            ad.setLimitLevel(0);
        }
        if (configBean.getLimitAdId() != null && configBean.getLimitAdId().size() > 0)
        {
            // Serializing the list with fastjson costs work, so the dump is built only in debug
            // builds.
            if (AdSdk.isDebug())
            {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(
                                configBean.getLimitAdId()));
            }
            ad.setLimitAdIds(configBean.getLimitAdId());
        }
        if (configBean.getLimitPlatform() != null && configBean.getLimitPlatform().size() > 0)
        {
            if (AdSdk.isDebug())
            {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                                + JSON.toJSONString(configBean.getLimitPlatform()));
            }
            ad.setLimitPlatforms(configBean.getLimitPlatform());
        }
    }

    /**
     * Public route for raw events. The caller picks the event name, and the event goes through
     * sendLog, so it is never forwarded to the third-party reporter.
     */
    public static void sendJson(String log, JSONObject json)
    {
        EventReporter8.getInstance().sendLog(log, json);
    }

    /**
     * A null extras object is skipped. Otherwise ReportHelper.copyJson copies it into the event;
     * nothing is written back into the ad.
     */
    private static void putExtras(JSONObject json, AdPositionConfig ad)
    {
        if (ad.getExtras() != null)
        {
            ReportHelper.copyJson(ad.getExtras(), json);
        }
    }

    /**
     * Timing event combining the common fields, optional fields with the floor, and a long list of
     * prediction, strategy, limit and list fields. It then adds the caller's begin time, end time
     * and duration, written exactly as given with no check that duration equals end minus begin.
     * The ad must be non-null. Any JSONException jumps to the catch, so the event is sent only
     * when every put succeeds.
     */
    public static void reportTiming(AdPositionConfig ad, long beginTime, long endTime,
                                    long duration)
    {
        JSONObject json = new JSONObject();
        try
        {
            appendCommonFields(ad, json);
            putOptionalFields(json, ad, true);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictId2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictAt2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLevelCount());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgLevel());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgCount());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLevelTextValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getRankTag());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getRankTag2());
            int attemptCount = ad.getPredictAttempt();
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), attemptCount);
            // With zero prediction attempts, the two keys hold 0 instead of the ECPM format and
            // bid rate, so the keys stay present with neutral values. Example: attemptCount 0
            // gives 0 and 0; attemptCount 3 gives the ad's real values.
            if (attemptCount == 0)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            }
            else
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmFormat());
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidRateValue());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmLimitOffset());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictTagFlag());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getRateTimeMs());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), beginTime);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), endTime);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), duration);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictFlag2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLoadStartMs());
            if (!TextUtils.isEmpty(ad.getAlgText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getAlgText());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getTagText());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getChannelText());
            // -1 means no ECPM maximum; any other value, including 0, is written.
            if (ad.getEcpmMaxValue() != -1)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmMaxValue());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmRatioValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmCapValue2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getActiveFlag());
            // Same -1 convention for the limit value.
            if (ad.getLimitValue() != -1)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLimitValue());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLimitText());
            // Only a positive prediction duration is written; 0 leaves the key out.
            if (ad.getPredictDuration() > 0L)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictDuration());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgSummary());
            if (!TextUtils.isEmpty(ad.getBidFlagText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidFlagText());
            }
            // The lists are added only when non-null and non-empty, so an empty list never becomes
            // an empty JSON array here.
            if (ad.getPredictIdsList() != null && ad.getPredictIdsList().size() > 0)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictIdsList());
            }
            if (ad.getPredictTagList() != null && ad.getPredictTagList().size() > 0)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictTagList());
            }
            if (!TextUtils.isEmpty(ad.getPredictTextLong()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictTextLong());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgTagValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getPredictFlag3());
            if (!TextUtils.isEmpty(ad.getPredictStgText3()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictStgText3());
            }
            if (!TextUtils.isEmpty(ad.getPredictTagText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictTagText());
            }
            if (ad.getBidPayload() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getBidPayload());
            }
            if (ad.getExtraText() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getExtraText());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getTrackFlag());
            if (ad.getBidPayload() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getBidPayload());
            }
            // putListFields checks the same bid flag text and lists again and writes them under
            // its own keys.
            putListFields(json, ad);
            putExtras(json, ad);
            EventReporter8.getInstance()
                    .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param ad            广告配置
     * @param resourceState 资源状态
     */
    public static void reportStatus(AdPositionConfig ad, int resourceState)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getMode());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), resourceState);
            putExtras(json, ad);
            EventReporter8.getInstance()
                    .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 通用上报
     *
     * @param object 实现ReportObject接口即可
     */
    public static void reportObject(ReportObject object)
    {
        String jsonStr = JSON.toJSONString(object, new ObjectValueFilter(object.getClass()));
        try
        {
            JSONObject json = new JSONObject(jsonStr);
            getInstance().sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports base fields, ECPM offset, predict switch, config, module name and active flag. The
     * crowd id is added only when non-null. A null ad sends nothing.
     */
    public static void reportLoad(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmLimitOffset());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getActiveFlag2());
            if (ad.getCrowdId() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getCrowdId());
            }
            putExtras(json, ad);
            getInstance().sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a code and message pair counts as a known error. An unknown code is false, a
     * stored empty value is true for any message, a single stored message needs an exact match,
     * and a stored message with separators needs an exact match with one of its parts. Example:
     * code 200 gives true even for a null message; code 99 gives false. With a stored value of
     * "a", the separator and "b", message "b" gives true and "c" gives false.
     */
    private static boolean isKnownError(int code, String message)
    {
        if (!errorCodeMessages.containsKey(code))
        {
            return false;
        }
        String expectedMessage = errorCodeMessages.get(code);
        // isEmpty is checked before contains, so the empty value for code 200 never reaches the
        // string methods below.
        if (TextUtils.isEmpty(expectedMessage))
        {
            return true;
        }
        if (!expectedMessage.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))
        {
            // equals is called on the stored value, so a null message gives false rather than an
            // exception.
            return expectedMessage.equals(message);
        }
        // String.split treats its argument as a regular expression, so the separator is matched as
        // a pattern, and trailing empty parts are dropped.
        String[] parts = expectedMessage.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        for (String part : parts)
        {
            if (part.equals(message))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Like reportBasic, plus the bid flag list when non-null. A null ad sends nothing.
     */
    public static void reportDisplay(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmLimitOffset());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            if (ad.getAdPosTypeName() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAdPosTypeName());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getCrowd());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAlgStrategyFlagText());
            if (ad.getBidFlagList() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidFlagList());
            }
            putExtras(json, ad);
            EventReporter8.getInstance()
                    .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends only host, content type and message from the request through sendLog. requestInfo must
     * be non-null. The event goes out even if a put failed.
     */
    public static void reportAction(RequestInfo requestInfo)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getHost());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    requestInfo.getContentType());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getMessage());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        EventReporter8.getInstance()
                .sendLog(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * Writes the four caller strings under four keys and sends them through sendLog. A null
     * argument removes its key under org.json put rules instead of sending null.
     */
    public static void reportFourFields(String n, String c, String i, String p)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), n);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), c);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), i);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), p);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        getInstance().sendLog(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * 加载结果上报
     *
     * @param ad      广告配置
     * @param adType  广告类型
     * @param code    响应码
     * @param message 信息
     */
    public static void reportResult(AdPositionConfig ad, String adType, int code, String message)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
            if (!TextUtils.isEmpty(message))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            }
            if (!TextUtils.isEmpty(adType))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adType);
            }
            if (!TextUtils.isEmpty(ad.getAdPosPath()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAdPosPath());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictTime());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictBucket());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            if (ad.getAdPosTypeName() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAdPosTypeName());
            }
            if (ad.getEcpmCapValue() != -1)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmCapValue());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getCrowdFlag());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getPredictIdList());
            putExtras(json, ad);
            getInstance().sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param info    广告配置
     * @param code    请求码
     * @param message 信息
     */
    public static void reportFill(AdPositionConfig info, int code, String message)
    {
        if (info == null)
        {
            return;
        }
        // Non-reportable configs never upload. The payload is built only in debug builds, so
        // release builds skip the work.
        if (!info.isReportable())
        {
            if (AdSdk.isDebug())
            {
                try
                {
                    JSONObject json = new JSONObject();
                    putBaseFields(info, json);
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getConfigJson());
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            info.getModulePredictName());
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getMode());
                    if (info.getPredictIdLong() > 0L)
                    {
                        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                info.getPredictIdLong());
                    }
                    if (info.getEcpmFloorLong() > 0L)
                    {
                        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                info.getEcpmFloorLong());
                    }
                    // The debug dump wraps the event under a second key next to a fixed label,
                    // then pretty-prints it with JsonUtils.formatJson. It goes to the log only.
                    JSONObject payload = new JSONObject();
                    payload.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    payload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
                    AdLogger.logDebug(logTag, JsonUtils.formatJson(payload.toString()));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            return;
        }
        // The constant is on the left of equals, so a null rankTag2 simply fails the test instead
        // of throwing.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(info.getRankTag2())
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(info.getRankTag2()))
        {
            if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(info.getPredictTagFlag()))
            {
                // Only failures that match an entry in errorCodeMessages get past this gate in the
                // matching-rank branch; everything else returns after the optional debug dump.
                if (!isKnownError(code, message))
                {
                    if (AdSdk.isDebug())
                    {
                        try
                        {
                            JSONObject json = new JSONObject();
                            putBaseFields(info, json);
                            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
                            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
                            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getConfigJson());
                            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    info.getModulePredictName());
                            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    info.getMode());
                            if (info.getPredictIdLong() > 0L)
                            {
                                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        info.getPredictIdLong());
                            }
                            if (info.getEcpmFloorLong() > 0L)
                            {
                                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        info.getEcpmFloorLong());
                            }
                            JSONObject payload = new JSONObject();
                            payload.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            payload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
                            AdLogger.logDebug(logTag, JsonUtils.formatJson(payload.toString()));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    return;
                }
            }
            else
            {
                // Here the tag matches, so the known-error filter is skipped and control falls
                // through to the normal report.
                AdLogger.logInfo(logTag,
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(info, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    info.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), info.getMode());
            // Prediction id and ECPM floor are added only when positive, so 0 or a negative value
            // leaves the key out.
            if (info.getPredictIdLong() > 0L)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        info.getPredictIdLong());
            }
            if (info.getEcpmFloorLong() > 0L)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        info.getEcpmFloorLong());
            }
            if (info.getExtraText() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        info.getExtraText());
            }
            if (!TextUtils.isEmpty(info.getPredictStgText2()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        info.getPredictStgText2());
            }
            // false leaves out the ECPM floor value that reportFailure and reportTiming include.
            putOptionalFields(json, info, false);
            putExtras(json, info);
            EventReporter8.getInstance()
                    .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs reportFill on TaskExecutor instead of the calling thread. The lambda keeps a reference
     * to the same config object, so its fields are read whenever the task runs, and changes made
     * after this call can show up in the event.
     */
    public static void reportAsync(final AdPositionConfig info, final int code,
                                   final String message)
    {
        TaskExecutor.execute(() -> EventReporter8.reportFill(info, code, message));
    }

    /**
     * Calls appendCommonFields first, then writes prediction, strategy, bid and tag fields, many
     * of them only when non-empty. The outcome of each check depends only on the ad and
     * AdConfigManager at call time. It has its own catch, so a JSONException drops only the
     * remaining base fields, and the caller carries on adding its own fields.
     */
    private static void putBaseFields(AdPositionConfig ad, JSONObject json)
    {
        appendCommonFields(ad, json);
        try
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictId2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictAt2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidPayload2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAlgPayload());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLevelCount());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgLevel());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgCount());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getLevelTextValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getRankTag());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getRankTag2());
            long u = ad.getRateTimeMs();
            // -1 means no rate time; any other value, including 0, is written.
            if (u != -1)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), u);
            }
            if (!TextUtils.isEmpty(ad.getCrowdText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getCrowdText());
            }
            if (!TextUtils.isEmpty(ad.getPredictBidText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictBidText());
            }
            if (!TextUtils.isEmpty(ad.getStgTagText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getStgTagText());
            }
            if (!TextUtils.isEmpty(ad.getPredictText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictText());
            }
            if (!TextUtils.isEmpty(ad.getPredictIdText2()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictIdText2());
            }
            if (!TextUtils.isEmpty(ad.getPredictIdText3()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictIdText3());
            }
            if (!TextUtils.isEmpty(ad.getPredictAtText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictAtText());
            }
            if (!TextUtils.isEmpty(ad.getPredictBlank()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictBlank());
            }
            if (!TextUtils.isEmpty(ad.getAdPosName()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getAdPosName());
            }
            // A plain null check, so an empty prediction JSON object is still written.
            if (ad.getPredictJson() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictJson());
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmFormat());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidRateValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getBidEnabledValue());
            String stgText = ad.getStgTextValue();
            if (!TextUtils.isEmpty(stgText))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), stgText);
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getStgTextValue2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getTagValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictTagFlag());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictFlag2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgPredictFlag());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPriorityValue());
            if (!TextUtils.isEmpty(ad.getLabelText2()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getLabelText2());
            }
            // The first value's emptiness guards both writes. predictTextValue2 is written only
            // when predictTextValue is non-empty, even if predictTextValue2 itself is empty or
            // null.
            if (!TextUtils.isEmpty(ad.getPredictTextValue()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictTextValue2());
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictTextValue());
            }
            // Same pattern: the display text guards both the display text value and the display
            // text.
            if (!TextUtils.isEmpty(ad.getDisplayText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getDisplayTextValue());
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getDisplayText());
            }
            // The switch is read from AdConfigManager at call time. The rate is written only when
            // the switch is on and the rate is non-null; the null check comes before the cast to
            // double, which would throw if unboxed from null.
            boolean isBidSwitchOn = AdConfigManager.isBidSwitchOn();
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgLevelText());
            if (isBidSwitchOn)
            {
                Double bidRate = AdConfigManager.getBidRate();
                if (bidRate != null)
                {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            (double) bidRate);
                }
            }
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictFlag3());
            if (!TextUtils.isEmpty(ad.getPredictStgText3()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictStgText3());
            }
            if (!TextUtils.isEmpty(ad.getPredictTagText()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        ad.getPredictTagText());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param ad            广告配置
     * @param do_or_not     是否
     * @param justSdkToggle sdk开关
     */
    public static void reportVisibility(AdPositionConfig ad, boolean do_or_not, int justSdkToggle)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    do_or_not ? StringDecoder.decode(new byte[]{}, new byte[]{})
                            : StringDecoder.decode(new byte[]{}, new byte[]{}));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(justSdkToggle));
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictId2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictAt2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmFormat());
            // Exactly one branch writes: the strategy predict flag when non-empty, else predict
            // flag 2 when non-empty, else the literal "". A value is written in every case.
            if (!TextUtils.isEmpty(ad.getStgPredictFlag()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgPredictFlag());
            }
            else if (!TextUtils.isEmpty(ad.getPredictFlag2()))
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictFlag2());
            }
            else
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        putExtras(json, ad);
        EventReporter8.getInstance().sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * Adds optional bid and prediction fields and passes any JSONException up to its caller,
     * unlike putBaseFields. resetAid true, used by reportFailure and reportTiming, adds the ECPM
     * floor; reportFill passes false. The predict mode is always written last.
     */
    private static void putOptionalFields(JSONObject json, AdPositionConfig ad,
                                          boolean resetAid) throws JSONException
    {
        if (!TextUtils.isEmpty(ad.getPredictExtra()))
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictExtra());
        }
        // A negative ECPM value means unset and is left out; 0 and above are written.
        if (ad.getEcpmValue() >= 0)
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmValue());
        }
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidIdText());
        // The second bid text value is written only when the first is non-empty, whatever its own
        // content.
        if (!TextUtils.isEmpty(ad.getBidTextValue()))
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getBidTextValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getBidTextValue2());
        }
        if (!TextUtils.isEmpty(ad.getPredictTagOpt()))
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getPredictTagOpt());
        }
        if (!TextUtils.isEmpty(ad.getFilterText()))
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getFilterText());
        }
        if (resetAid)
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmFloorValue());
        }
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictMode());
    }

    /**
     * @param ad     广告配置
     * @param holder 结果
     */
    public static void reportWithAd(AdPositionConfig ad, ResultHolder holder)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), holder.getCode());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), holder.getMessage());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getActiveFlag2());
            putExtras(json, ad);
            getInstance().sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null ad logs a warning and returns instead of sending. Otherwise it logs a debug line
     * containing predictAt2 and sends the base fields, config, module name, mode and the code as a
     * string, so 5 is sent as "5".
     */
    public static void reportCode(AdPositionConfig ad, int code)
    {
        if (ad == null)
        {
            AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + ad.getPredictAt2()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getMode());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(code));
            putExtras(json, ad);
            getInstance().sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 跳过上报（已缓存的加载器被跳过、位置配置空载）：与 reportCode 同一事件，code 为跳过原因
     */
    public static void reportSkip(AdPositionConfig ad, int code)
    {
        reportCode(ad, code);
    }

    /**
     * Same event as reportCode with code 0, so the event is still sent even though no reason code
     * is given.
     */
    public static void reportSkip(AdPositionConfig ad)
    {
        reportCode(ad, 0);
    }

    /**
     * Base fields plus extras, the same shape as reportImpression, reportPing and reportTap; only
     * the event name differs.
     */
    public static void reportPlain(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        putBaseFields(ad, json);
        putExtras(json, ad);
        EventReporter8.getInstance()
                .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * @param json 配置
     * @param ad   广告配置
     */
    private static void putListFields(JSONObject json, AdPositionConfig ad) throws JSONException
    {
        if (!TextUtils.isEmpty(ad.getBidFlagText()))
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getBidFlagText());
        }
        if (ad.getPredictIdsList() != null && ad.getPredictIdsList().size() > 0)
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getPredictIdsList());
        }
        if (ad.getPredictTagList() != null && ad.getPredictTagList().size() > 0)
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ad.getPredictTagList());
        }
    }

    /**
     * 错误信息上报
     *
     * @param errorCode 错误码
     * @param logInfo   日志信息
     */
    public static void reportErrorCode(int errorCode, String logInfo)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), errorCode);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), logInfo);
            sendJson(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException ignored)
        {
        }
    }

    /**
     * @param requestInfo 请求信息
     * @param json        json
     */
    private static void putRequestFields(RequestInfo requestInfo, JSONObject json)
            throws JSONException
    {
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getHost());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getContentType());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getMessage());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getToken());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getChannel());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getSource());
        if (TextUtils.isEmpty(requestInfo.getDisplayName()))
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getHost());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getToken());
        }
        else
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getDisplayName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getEndpoint());
        }
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getTitle());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getApiKey());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getLanguage());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getPageCount());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getRatio());
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getWeight());
    }

    /**
     * Base fields plus extras, sent under this method's own event name. A null ad sends nothing.
     */
    public static void reportPing(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        putBaseFields(ad, json);
        putExtras(json, ad);
        EventReporter8.getInstance()
                .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * @param key   功能
     * @param value Value
     */
    public static void sendPair(String key, String value)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        getInstance().sendLog(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * Same shape as reportPing with a different event name.
     */
    public static void reportTap(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        putBaseFields(ad, json);
        putExtras(json, ad);
        EventReporter8.getInstance()
                .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * @param requestInfo 请求信息
     */
    public static void reportRequestResult(RequestInfo requestInfo)
    {
        JSONObject json = new JSONObject();
        try
        {
            putRequestFields(requestInfo, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getActive());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getRawCode());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getRegion());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getLevel());
            long cacheTime = requestInfo.getCacheTime();
            if (cacheTime > 0L)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cacheTime);
            }
            // computeDuration is called again for the log line, so the two values match only if
            // repeated calls return the same result.
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    requestInfo.computeDuration());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestInfo.getPriority());
            // The error code is reported through formatCode; the raw number appears only in the
            // log line.
            int rawCode = requestInfo.getErrorCode();
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    requestInfo.formatCode(rawCode));
            int timeoutSeconds = requestInfo.getTimeoutSeconds();
            if (timeoutSeconds > 0)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timeoutSeconds);
            }
            else
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            }

            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + cacheTime
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + requestInfo.computeDuration()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + requestInfo.getPriority()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + rawCode
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + timeoutSeconds
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));

            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        EventReporter8.getInstance().sendLog(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * Base fields, ECPM offset, predict switch, config, module name and stage value, plus the bid
     * flag list when non-null. A null ad sends nothing.
     */
    public static void reportStage(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmLimitOffset());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStageValue());
            if (ad.getBidFlagList() != null)
            {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidFlagList());
            }
            putExtras(json, ad);
            EventReporter8.getInstance()
                    .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Strategy event built from the common fields plus rank, level and strategy counters,
     * prediction label, bid value, config, mode and predict flag, then putListFields. There is no
     * null guard, so the ad must be non-null. The event is sent even when a put failed.
     */
    public static void reportStrategyInfo(AdPositionConfig ad)
    {
        JSONObject json = new JSONObject();
        try
        {
            appendCommonFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getRankTag2());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLevelCount());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgLevel());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStgCount());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getLevelTextValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getRankTag());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictLabel());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getBidValue());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getMode());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictFlag2());
            putListFields(json, ad);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        putExtras(json, ad);
        EventReporter8.getInstance()
                .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
    }

    /**
     * Like reportStage but ending with the status value and without the bid flag list. A null ad
     * sends nothing.
     */
    public static void reportStatusValue(AdPositionConfig ad)
    {
        if (ad == null)
        {
            return;
        }
        JSONObject json = new JSONObject();
        try
        {
            putBaseFields(ad, json);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getEcpmLimitOffset());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getPredictSwitch());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getConfigJson());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getModulePredictName());
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ad.getStatusValue());
            putExtras(json, ad);
            EventReporter8.getInstance()
                    .sendEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holder for lazy initialization. The JVM initializes this class only on first access and does
     * so thread-safely, so INSTANCE is created once, with no locking in getInstance.
     */
    public static class SingletonHolder
    {
        private static final EventReporter8 INSTANCE = new EventReporter8();


        private SingletonHolder()
        {
        }

        public static EventReporter8 getInstance()
        {
            return INSTANCE;
        }

    }


    /**
     * Builds the full payload and uploads it under eventName. Two specific event names also go to
     * ThirdPartyReporter with the same merged payload, after the upload call. A JSONException from
     * buildPayload is ignored, so nothing is sent at all in that case.
     */
    public void sendEvent(String eventName, JSONObject payload)
    {
        try
        {
            JSONObject send = buildPayload(eventName, payload);
            UploadManager.getInstance(AdSdk.getApp()).sendJson(eventName, send);
            // eventName must be non-null, since equals is called on it.
            if (eventName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || eventName.equals(StringDecoder.decode(new byte[]{}, new byte[]{})))
            {
                ThirdPartyReporter.getInstance().report(AdSdk.getApp(), eventName, send);
            }
        }
        catch (JSONException ignored)
        {
        }
    }

    /**
     * Same as sendEvent without third-party forwarding. Every request and raw log event goes this
     * way.
     */
    public void sendLog(String eventName, JSONObject payload)
    {
        try
        {
            JSONObject send = buildPayload(eventName, payload);
            UploadManager.getInstance(AdSdk.getApp()).sendJson(eventName, send);
        }
        catch (JSONException ignored)
        {
        }
    }

    /**
     * new JSONObject(baseParams) copies the shared device map, so each event gets its own object
     * and the unmodifiable map is never changed. Product id, city and timestamp are added next,
     * and the event fields are copied on top. The three puts after the copy replace any event
     * field with the same key, so events cannot override them.
     */
    private JSONObject buildPayload(String eventName, JSONObject payload) throws JSONException
    {
        JSONObject base = new JSONObject(baseParams);

        String productId = ProductUtils.getProductId(AdSdk.getApp());
        // ProductUtils must return non-null, because the product id is compared with equals
        // further down, and a NullPointerException there would not be caught by the JSONException
        // handlers in the senders.
        base.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);

        UserService userService = ModuleRegistry.getInstance(UserService.class);
        UserInfo userInfo = userService != null ? userService.getUserInfo() : null;
        String cityCode = userInfo != null ? userInfo.getCurrentCity() : null;
        // A null city removes the key, which happens when the user service or user info is
        // missing.
        base.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cityCode);

        // java.sql.Timestamp.toString formats the current time in the default time zone as date,
        // time and fractional seconds.
        base.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                new Timestamp(System.currentTimeMillis()).toString());
        ReportHelper.copyJson(payload, base);

        base.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                productId.equals(StringDecoder.decode(new byte[]{}, new byte[]{})));
        base.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        base.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Boolean.TRUE);

        // In debug builds the event is pretty-printed to the log. Names with the checked prefix
        // log only the caller's fields; all others log the full merged payload.
        if (AdSdk.isDebug())
        {
            JSONObject log = new JSONObject();
            if (eventName.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})))
            {
                log.put(eventName, payload);
            }
            else
            {
                log.put(eventName, base);
            }
            AdLogger.logDebug(logTag, JsonUtils.formatJson(log.toString()));
        }

        return base;
    }

}
