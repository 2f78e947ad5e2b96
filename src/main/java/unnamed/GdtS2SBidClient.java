/*
 * Builds a bid request for one ad slot from app, screen, network and device details, sends it as
 * an HTTP POST, and hands the parsed bid response to a ResultCallback. requestBid picks the route
 * from AdConfigManager's bid flag. One route posts a protobuf message through ProtobufRequest. The
 * other posts a JSON body on the default Volley queue and rebuilds the reply into the same
 * protobuf Resp type, so callers get one result type either way. Only one client instance exists;
 * it is created lazily through a holder class and gets its context from AdSdk.getApp().
 */
package unnamed;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GdtS2SBidClient extends BaseApiClient {

    /**
     * Protobuf route: every string field goes through RequestValueEncoder.encode before it is set,
     * and the reply is parsed by ProtobufRequest using Resp's default instance as the prototype.
     */
    private void sendBidRequest(String sid, String posId, String buyerId, ResultCallback<GDTS2SBiddingBean.Resp> callback) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // Maps the network type to a numeric connection code: ethernet 1, Wi-Fi 2, 2G 4, 3G 5, 4G
        // 6. Any other type, including no network, keeps 0, and no branch yields 3.
        int connection = 0;
        if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            connection = 1;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            connection = 2;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            connection = 4;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
            connection = 5;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
            connection = 6;
        }
        // The buyer id travels in the request-level ext block, not on the impression.
        GDTS2SBiddingBean.Ext ext = GDTS2SBiddingBean.Ext.newBuilder()
                .setBuyerId(RequestValueEncoder.encode(buyerId))
                .build();
        GDTS2SBiddingBean.App app = GDTS2SBiddingBean.App.newBuilder()
                .setId(RequestValueEncoder.encode(sid)) //应用ID
                .setBundle(RequestValueEncoder.encode(AppUtils.getAppPackageName()))
                .setName(RequestValueEncoder.encode(AppUtils.getAppName()))
                .build();
        // Exactly one impression is sent. Its tag id is the caller's posId, and its video size is
        // the app window's height and width at call time.
        GDTS2SBiddingBean.Imp imp = GDTS2SBiddingBean.Imp.newBuilder() //广告相关信息
                .setBidfloorcur(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setTagid(RequestValueEncoder.encode(posId))
                .setVideo(GDTS2SBiddingBean.Video.newBuilder()
                        .setH(ScreenUtils.getAppScreenHeight())
                        .setW(ScreenUtils.getAppScreenWidth())
                        .build())
                .build();
        // The ad identifier field is filled from DeviceInfo2.getImei, while OAID and Android id go
        // in the device ext block, each encoded like the other strings.
        GDTS2SBiddingBean.Device device = GDTS2SBiddingBean.Device.newBuilder()
                .setUa(RequestValueEncoder.encode(DeviceInfo2.getWebUserAgent()))
                .setH(ScreenUtils.getScreenHeight()) //屏幕高
                .setW(ScreenUtils.getAppScreenWidth()) //屏幕宽
                .setConnectiontype(connection) //联网类型
                .setIfa(RequestValueEncoder.encode(DeviceInfo2.getImei(AdSdk.getApp()))) //广告标识符
                .setMake(RequestValueEncoder.encode(Build.MANUFACTURER)) //设备生产厂
                .setModel(RequestValueEncoder.encode(android.os.Build.MODEL)) //设备型号
                .setOsv(RequestValueEncoder.encode(android.os.Build.VERSION.RELEASE)) //系统版本号
                .setOs(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setDevicetype(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setLanguage(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setGeo(GDTS2SBiddingBean.Geo.newBuilder()
                        .setCountry(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .build()
                )
                .setExt(GDTS2SBiddingBean.DeviceExt.newBuilder()
                        .setOaid(RequestValueEncoder.encode(AdSdk.getParamBuilder().getOaid()))
                        .setAndroidId(RequestValueEncoder.encode(DeviceJsonBuilder.getDeviceId(AdSdk.getApp())))
                        .build())
                .build();
        // The inherited context and Resp's default instance are passed to the builder. The message
        // is assembled from the four blocks built above, so they must all exist before this point.
        ProtobufRequest<GDTS2SBiddingBean.Resp> request = ProtobufRequest.<GDTS2SBiddingBean.Resp>newBuilder(context, GDTS2SBiddingBean.Resp.getDefaultInstance())
                .setRequestMessage(
                        GDTS2SBiddingBean.Req.newBuilder()
                                .setExt(ext)
                                .setApp(app)
                                .addImp(imp)
                                .setDevice(device)
                                .build()
                )
                .setUrl(DeviceJsonBuilder.buildSignature(
                        DeviceJsonBuilder.getSource(),
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                ))
                .setMethod(Request.Method.POST)
                .setSuccessListener(response -> {
                    // The reply is converted to JSON text only when logging is on, so the
                    // conversion cost is paid only when the text is shown.
                    if (AdLogger.isEnabled()) {
                        String json = new JsonFormat().printToString(response);
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + json);
                    }
                    // The parsed Resp goes to the caller unchanged, with no check that it holds
                    // any seat bids.
                    callback.onSuccess(response);
                })
                .setErrorListener(error -> {
                    // Only the error's message is passed on, and getMessage can return null for
                    // Volley errors with no detail.
                    callback.onFailure(error.getMessage());
                })
                .build();
        // Nothing goes out over the network until execute is called on the built request.
        request.execute();
    }

    /**
     * JSON route: values are set raw, with no RequestValueEncoder step. clientIp is used only on
     * this route.
     */
    private void sendJsonBidRequest(String sid, String posId, String buyerId, String clientIp, final ResultCallback<GDTS2SBiddingBean.Resp> callback) {
        BidRequest requestObject = new BidRequest();
        // The request id and the impression id both come from EventReporter8.getVersion(), so they
        // hold the same value.
        requestObject.id = EventReporter8.getVersion();
        BidRequest.Imp imp = new BidRequest.Imp();
        imp.id = EventReporter8.getVersion();
        imp.bidFloorCur = StringDecoder.decode(new byte[]{}, new byte[]{});
        BidRequest.Imp.Video video = new BidRequest.Imp.Video();
        video.h = ScreenUtils.getAppScreenHeight();
        video.w = ScreenUtils.getAppScreenWidth();
        imp.video = video;
        imp.tagId = posId;
        List<BidRequest.Imp> imps = new ArrayList<>();
        imps.add(imp);
        requestObject.imp = imps;
        BidRequest.AppInfo app = new BidRequest.AppInfo();
        app.id = sid;
        app.bundle = AppUtils.getAppPackageName();
        app.name = AppUtils.getAppName();
        requestObject.app = app;
        BidRequest.Device device = new BidRequest.Device();
        device.ua = DeviceInfo2.getWebUserAgent();
        device.height = ScreenUtils.getScreenHeight();
        device.width = ScreenUtils.getAppScreenWidth();
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            device.connectionType = 1;
        } else if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
            device.connectionType = 2;
        } else if (type == NetworkUtils.NetworkType.NETWORK_2G) {
            device.connectionType = 4;
        } else if (type == NetworkUtils.NetworkType.NETWORK_3G) {
            device.connectionType = 5;
        } else if (type == NetworkUtils.NetworkType.NETWORK_4G) {
            device.connectionType = 6;
        } else {
            device.connectionType = 0;
        }
        device.ifa = DeviceInfo2.getImei(AdSdk.getApp());
        // didMd5 is derived from ifa, so it must be set after ifa is assigned.
        device.didMd5 = HashUtil.digestString(device.ifa);
        device.ip = clientIp;
        BidRequest.Device.Geo geo = new BidRequest.Device.Geo();
        geo.country = StringDecoder.decode(new byte[]{}, new byte[]{});
        device.geo = geo;
        device.make = Build.MANUFACTURER;
        device.model = Build.MODEL;
        device.os = StringDecoder.decode(new byte[]{}, new byte[]{});
        device.osv = Build.VERSION.RELEASE;
        device.deviceType = StringDecoder.decode(new byte[]{}, new byte[]{});
        device.language = StringDecoder.decode(new byte[]{}, new byte[]{});
        BidRequest.Device.DeviceExt deviceExt = new BidRequest.Device.DeviceExt();
        deviceExt.oaid = AdSdk.getParamBuilder().getOaid();
        deviceExt.androidId = DeviceJsonBuilder.getDeviceId(AdSdk.getApp());
        device.ext = deviceExt;
        requestObject.device = device;
        BidRequest.ExtInfo extInfo = new BidRequest.ExtInfo();
        extInfo.buyerId = buyerId;
        requestObject.ext = extInfo;

        // The URL is captured by the listener lambdas below and written to the logs with the
        // response or error.
        String url = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            // The bean is serialized with fastjson and reparsed into an org.json JSONObject
            // because JsonRequest takes that type. A failure here lands in the outer catch and
            // reports through onFailure.
            JSONObject params = new JSONObject(JSON.toJSONString(requestObject));
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + params.toString());
            AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The request is queued and runs asynchronously, so this method returns before either
            // listener fires.
            RequestManager.getDefaultQueue(AdSdk.getApp()).add(new JsonRequest(Request.Method.POST, url, params, response -> {
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response.toString());
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

                // The JSON reply is copied into a Resp builder. Missing string fields become "",
                // so a reply with no known fields still succeeds with an empty Resp.
                try {
                    GDTS2SBiddingBean.Resp.Builder resp = GDTS2SBiddingBean.Resp.newBuilder();
                    resp.setId(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                            .setBidid(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                            .setCur(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                            .setToken(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                            .setNbr(response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
                    // A missing or empty seat bid array yields a Resp with no seat bids, still
                    // reported as success. Entries that are not objects are skipped one by one.
                    JSONArray seatBidArray = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (seatBidArray != null && seatBidArray.length() > 0) {
                        for (int i = 0; i < seatBidArray.length(); i++) {
                            JSONObject sb_object = seatBidArray.optJSONObject(i);
                            if (sb_object != null) {
                                GDTS2SBiddingBean.SeatBid.Builder sbb = GDTS2SBiddingBean.SeatBid.newBuilder();
                                sbb.setSeat(sb_object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
                                // Bid entries are read the same way as seat bids: a missing array
                                // leaves the seat with no bids, and non-object entries are
                                // skipped.
                                JSONArray bidArray = sb_object.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (bidArray != null && bidArray.length() > 0) {
                                    for (int j = 0; j < bidArray.length(); j++) {
                                        JSONObject object = bidArray.optJSONObject(j);
                                        if (object != null) {
                                            // The price is parsed from a string with a decoded
                                            // default. A non-numeric value throws
                                            // NumberFormatException, which jumps to the catch
                                            // below and discards the whole response. When a bid
                                            // has no height or width, the request's own device
                                            // height and width are used instead.
                                            GDTS2SBiddingBean.Bid bid = GDTS2SBiddingBean.Bid.newBuilder()
                                                    .setPrice(Double.parseDouble(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))))
                                                    .setLurl(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                                    .setNurl(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                                    .setId(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                                    .setImpid(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                                    .setCid(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                                    .setCrid(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                                    .setBundle(object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                                                    .setH(object.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), requestObject.device.height))
                                                    .setW(object.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), requestObject.device.width))
                                                    .build();
                                            sbb.addBid(bid);
                                        }
                                    }
                                }
                                // A seat is added even when none of its bids were usable, so
                                // callers may see seats with zero bids.
                                resp.addSeatbid(sbb.build());
                            }
                        }
                    }

                    callback.onSuccess(resp.build());
                } catch (Exception e) {
                    // Any parse failure is reported through onFailure, and the message may be
                    // null.
                    callback.onFailure(e.getMessage());
                }
            }, error -> {
                // The decoded default is kept only when Volley passes a null error. Otherwise the
                // error's message is used, which may itself be null.
                String errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (error != null) {
                    errorMessage = error.getMessage();
                }
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage);
                AdLogger.logLongVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // This call and the onSuccess above are the listener's only reports, one per
                // request.
                callback.onFailure(errorMessage);
            }));
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * The constructor is private, so getInstance is the only way to get the client. It binds the
     * base class to the application from AdSdk.getApp(), so AdSdk must be set up before first use.
     */
    private GdtS2SBidClient() {
        super(AdSdk.getApp());
    }

    public static GdtS2SBidClient getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first initialized, which happens
     * on the first getInstance call. JVM class initialization makes that happen once, even across
     * threads.
     */
    public static class InstanceHolder {
        private static final GdtS2SBidClient instance = new GdtS2SBidClient();

        private InstanceHolder() {}

        public static GdtS2SBidClient getInstance() {
            return instance;
        }
    }

    /**
     * Returns null; both request routes supply their own complete URLs.
     */
    @Override
    public String getBaseUrl() {
        return null;
    }

    /**
     * Runs the JSON route when bidding is enabled in AdConfigManager and the protobuf route
     * otherwise. The flag is read on every call, so the route can change between requests, and
     * clientIp is dropped on the protobuf route.
     */
    public void requestBid(String sid, String posId, String buyerId, String clientIp,
                           ResultCallback<GDTS2SBiddingBean.Resp> callback) {
        if (AdConfigManager.getInstance().isBidEnabled()) {
            sendJsonBidRequest(sid, posId, buyerId, clientIp, callback);
        } else {
            sendBidRequest(sid, posId, buyerId, callback);
        }
    }
}
