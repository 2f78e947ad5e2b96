/*
 * Wraps one Baidu content-feed entry (BaiduInfoData) so a multi-type list adapter can show it.
 * Nearly every getter forwards straight to the wrapped object, and getItemType picks a layout
 * constant from the underlying IBasicCPUData. Click and impression callbacks are also forwarded so
 * the SDK records them; clicks are additionally reported to Sensors Data view-click tracking.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.talratra.guang.content.baidu.BaiduInfoData;
import com.talratra.guang.content.base.ContentType;
import com.talratra.guang.content.base.info.InfoData;
import com.talratra.guang.content.base.info.InfoType;

import java.util.List;

/**
 * 百度信息流item实现项
 */
public class BaiduInfoItem implements MultiItemEntity, InfoData {
    /**
     * Layout keys returned by getItemType; the three-image layout also serves as the fallback for
     * entries with no usable image list.
     */
    public static final int TYPE_THREE_IMAGE = 0;
    public static final int TYPE_SINGLE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Must be non-null, because every accessor dereferences it without a check.
     */
    private final BaiduInfoData baiduInfo;

    public BaiduInfoItem(BaiduInfoData baiduInfo) {
        this.baiduInfo = baiduInfo;
    }

    public String getAppBrandName() {
        return baiduInfo.getAppBrandName();
    }

    public String getAppVersion() {
        return baiduInfo.getAppVersion();
    }

    public int getCommentCount() {
        return baiduInfo.getCommentCount();
    }

    public String getAuthor() {
        return baiduInfo.getAuthor();
    }

    public BaiduInfoData getBaiduInfo() {
        return baiduInfo;
    }

    @SensorsDataInstrumented
    public void onAdClick(View view) {
        // The wrapped entry handles the click first, then the same view is reported to Sensors
        // Data click tracking.
        baiduInfo.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public String getAppPermissionUrl() {
        return baiduInfo.getAppPermissionUrl();
    }

    @Override
    public int getItemType() {
        // Chooses the layout from the raw SDK object. The type string is compared with two decoded
        // values, and because && binds tighter than ||, the first value alone yields TYPE_VIDEO
        // while the second also needs a non-empty video URL. getType() must not return null, since
        // equals is called on it.
        IBasicCPUData iBasicCPUData = baiduInfo.getmNative();
        String type = iBasicCPUData.getType();
        List<String> imageUrls = iBasicCPUData.getImageUrls();
        List<String> smallImageUrls = iBasicCPUData.getSmallImageUrls();
        if (type.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) || type.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                && !TextUtils.isEmpty(iBasicCPUData.getVUrl())) {
                return TYPE_VIDEO;
        }
        else if (smallImageUrls != null && smallImageUrls.size() >= 3 || imageUrls != null && imageUrls.size() >= 3) {
            return TYPE_THREE_IMAGE;
        } else if (smallImageUrls != null && smallImageUrls.size() == 1 || imageUrls != null && imageUrls.size() == 1) {
            return TYPE_SINGLE_IMAGE;
        } else {
            return TYPE_THREE_IMAGE;
        }
    }

    public int getVideoDuration() {
        return baiduInfo.getVideoDuration();
    }

    public long getHotCount() {
        return baiduInfo.getHotCount();
    }

    public String getVideoThumbImage() {
        return baiduInfo.getVideoThumbImage();
    }

    public List<String> getSmallImages() {
        return baiduInfo.getSmallImages();
    }

    public int getVideoPlayCount() {
        return baiduInfo.getVideoPlayCount();
    }

    public String getAppPrivacyUrl() {
        return baiduInfo.getAppPrivacyUrl();
    }

    public String getAppPackageName() {
        return baiduInfo.getAppPackageName();
    }

    public ContentType getContentType() {
        return baiduInfo.getType();
    }

    public String getUpdateTime() {
        return baiduInfo.getUpdateTime();
    }

    public String getLabel() {
        return baiduInfo.getLabel();
    }

    public String getTitle() {
        return baiduInfo.getTitle();
    }

    public String getHotTitle() {
        return baiduInfo.getHotTitle();
    }

    public boolean isAppDownload() {
        return baiduInfo.isAppDownload();
    }

    public List<String> getImages() {
        return baiduInfo.getImages();
    }

    public String getHotImage() {
        return baiduInfo.getHotImage();
    }

    public String getAppPublisher() {
        return baiduInfo.getAppPublisher();
    }

    /**
     * Forwards the impression to the wrapped entry; unlike onAdClick, it reports nothing to
     * Sensors Data.
     */
    public void onAdImpression(View view) {
        baiduInfo.onImpression(view);
    }

    public InfoType getInfoType() {
        return baiduInfo.getInfoType();
    }
}
