/*
 * Models a server bid request as plain public fields that fastjson maps to wire names through
 * @JSONField. Nested static classes describe the impressions and their video spec, the app, the
 * device with its geo and id extension, and the SDK extension flags. Each class has a public
 * no-argument constructor so fastjson can build it when parsing. Fields marked @Nullable are
 * optional, while the primitive int fields always carry a value, 0 when unset.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 服务器竞价请求体
 */
public class BidRequest {


    /**
     * Request-level id; each Imp carries its own id as well.
     */
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "imp")
    public List<Imp> imp;

    public BidRequest() {
    }

    @JSONField(name = "app")
    public AppInfo app;

    @JSONField(name = "device")
    public Device device;

    @JSONField(name = "ext")
    public ExtInfo ext;

    @JSONField(name = "cur")
    @Nullable
    public List<String> cur;

    public static class Imp {

        /**
         * One entry per requested ad slot in the imp list.
         */
        public Imp() {
        }

        @JSONField(name = "id")
        public String id;
        @JSONField(name = "tagid")
        public String tagId;   //广告位Id
        @JSONField(name = "video")
        @Nullable
        public Video video; //视频类型否则可以为空
        @JSONField(name = "bidfloorcur")
        public String bidFloorCur;


        public static class Video {
            public Video() {
            }

            /**
             * Integer rather than int, so an unset duration can stay null and be omitted, while w
             * and h below always serialize, as 0 when unset.
             */
            @JSONField(name = "minduration")
            @Nullable
            public Integer minDuration;//视频最小时长

            @JSONField(name = "maxduration")
            @Nullable
            public Integer maxDuration;//视频最大时长

            @JSONField(name = "w")
            public int w;//视频宽度

            @JSONField(name = "h")
            public int h;//视频高度
        }

    }

    public static class AppInfo {

        public AppInfo() {
        }

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        @Nullable
        public String name;  //		应用名称						string

        @JSONField(name = "bundle")
        public String bundle;//		应用包名						string
    }

    public static class Device {

        public Device() {
        }

        @JSONField(name = "ua")
        public String ua;      //		设备的 UA						string

        @JSONField(name = "geo")
        @Nullable
        public Geo geo;        //		位置信息对象					Object <geo>

        @JSONField(name = "ext")
        public DeviceExt ext;  //		设备 id 信息					<ext>

        @JSONField(name = "ip")
        public String ip;      //		设备IP地址						string

        @JSONField(name = "ipv6")
        public String ipv6;    //		设备IPv6地址					string

        @JSONField(name = "ifa")
        public String ifa;     //		广告主标识						string

        @JSONField(name = "didmd5")
        public String didMd5;  //		设备的 imei 的 md5 值			string

        /**
         * A primitive int, so an unset connection type is sent as 0.
         */
        @JSONField(name = "connectiontype")
        public int connectionType;  // 设备的网络类型						integer

        @JSONField(name = "model")
        @Nullable
        public String model;   //		设备模型						string

        @JSONField(name = "language")
        @Nullable
        public String language;//		设备语言						string

        @JSONField(name = "make")
        @Nullable
        public String make;    //		设备制造商						string

        @JSONField(name = "osv")
        @Nullable
        public String osv;     //		操作系统版本					string

        /**
         * The wire names w and h map to width and height here.
         */
        @JSONField(name = "w")
        public int width;           //		屏幕宽度(像素)					integer

        @JSONField(name = "h")
        public int height;          //		屏幕高度(像素)					integer

        @JSONField(name = "devicetype")
        @Nullable
        public String deviceType;

        @JSONField(name = "os")
        @Nullable
        public String os = StringDecoder.decode(new byte[]{},
                new byte[]{}); //		操作系统						string

        public static class Geo {
            public Geo() {
            }

            /**
             * Coordinates are kept as strings, not numbers, and are written under the keys long
             * and lat.
             */
            @JSONField(name = "long")
            public String longitude;  //经度

            @JSONField(name = "lat")
            public String latitude;   //纬度

            @JSONField(name = "country")
            public String country;    //国家

        }

        public static class DeviceExt {
            public DeviceExt() {
            }

            @JSONField(name = "oaid")
            public String oaid;             // 开放设备匿名标识符	string

            @JSONField(name = "android_id")
            public String androidId;        // Android id	string

            @JSONField(name = "time_zone")
            @Nullable
            public String timeZone;         // 时区	string
        }
    }

    public static class ExtInfo {
        public ExtInfo() {
        }

        @JSONField(name = "opensdk_ver")
        @Nullable
        public String openSdkVer;
        /**
         * Boolean wrappers let each flag stay null, meaning not set, instead of defaulting to
         * false.
         */
        @JSONField(name = "wx_installed")
        @Nullable
        public Boolean wxInstalled;       // 设备是否安装微信  bool
        @JSONField(name = "support_h265")
        @Nullable
        public Boolean supportH265;       // 设备是否支持播放 h265 格式视频 bool
        @JSONField(name = "support_splash_zoomout")
        @Nullable
        public Boolean supportSplashZoomout; // 是否支持开屏 zoomout 广告 bool
        @JSONField(name = "buyer_id")
        public String buyerId;
    }
}
