/*
 * Loads one native ad through KsAdSDK inside the inherited bidding-loader flow and keeps it ready
 * for display. onLossSettled queries the SDK load manager with the scene from buildScene, but only
 * through runIfSdkLoaded. The first ad returned is stored in this class's nativeAd, and a
 * KsNativeAdItem wrapping it goes into the inherited nativeAd before the listener is told. Both
 * failure paths call loadNext before onLoadFailed. getAdInfo reads a field declared on the stored
 * ad's runtime class by reflection, so it needs a successful load. It throws NoSuchFieldException
 * if the field is absent and ClassCastException if the value is not an AdInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 快手联盟原生广告加载器
 * <p>
 * 负责加载快手联盟SDK的原生广告（信息流广告）
 */
public class KsNativeAdLoader extends KsBiddingLoader {

    // 快手原生广告实例
    private KsNativeAd nativeAd;

    /**
     * 构造函数
     *
     * @param context      上下文对象
     * @param requestInfo  请求信息
     * @param adConfig     广告位配置项
     * @param callback     广告事件监听器
     * @param params       广告参数
     * @param positionName 广告位名称
     */
    public KsNativeAdLoader(Context context, PluginBase requestInfo, PositionConfigBean.PositionConfigItem adConfig, AdListener2 callback, AdParams params, String positionName) {
        // All shared state lives in KsBiddingLoader; this subclass adds only the KsNativeAd field
        // that the load callback sets.
        super(context, requestInfo, adConfig, callback, params, positionName);
    }

    /**
     * 在SDK可用时发起原生广告加载
     */
    @Override
    public void onLossSettled() {
        // The request is asynchronous, so this method returns before any ad exists; the result
        // arrives later on the NativeAdListener inside loadNativeAd.
        runIfSdkLoaded(() ->
                // 发起原生广告加载
                loadNativeAd());
    }

    /**
     * 加载快手原生广告（信息流广告）
     * <p>
     * 流程：
     * 1. 获取原生广告加载管理器
     * 2. 加载广告数据
     * 3. 处理广告数据并封装为KsNativeAdItem
     * 4. 通知广告加载成功
     */
    private void loadNativeAd() {

        // 获取原生广告加载管理器
        KsAdSDK.getLoadManager()
                // 加载原生广告，传入广告请求配置和监听器
                .loadNativeAd(buildScene()
                                .build(),
                        new KsLoadManager.NativeAdListener() {

                            /**
                             * 广告加载失败回调
                             *
                             * @param code 错误码
                             * @param msg  错误信息
                             */
                            @Override
                            public void onError(int code, String msg) {

                                // 记录加载失败日志
                                AdLogger.logInfo(codeId, StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}));

                                // 完成加载流程
                                loadNext();
                                // 上报加载失败，包含错误码和错误信息
                                onLoadFailed(code + StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}) + msg);
                            }

                            /**
                             * 广告加载成功回调
                             *
                             * @param ads 原生广告列表
                             */
                            @Override
                            public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
                                // 检查广告加载是否成功（列表不为空且第一个元素不为null）
                                if (ads != null && !ads.isEmpty() && ads.get(0) != null) {
                                    // 保存快手原生广告实例
                                    nativeAd = ads.get(0);

                                    // 上报快手广告额外数据
                                    reportExtraData(nativeAd.getMediaExtraInfo());

                                    // 创建KsNativeAdItem
                                    KsNativeAdLoader.super.nativeAd = new KsNativeAdItem(nativeAd, listener);

                                    // 通知广告监听器广告加载成功
                                    if (listener != null) {
                                        // This is reached only when the list is non-null and
                                        // non-empty and its first element is non-null; any further
                                        // ads in the list are ignored. Two fields are set before
                                        // this call: this.nativeAd, the raw KsNativeAd, and
                                        // super.nativeAd, its KsNativeAdItem wrapper. Code
                                        // reacting to onAdLoaded can therefore already show or
                                        // inspect the ad. With a null listener the ad is still
                                        // stored, but nothing is notified.
                                        listener.onAdLoaded();
                                    }

                                } else {
                                    // 广告加载失败（返回空结果或空列表）
                                    // 完成加载流程
                                    loadNext();
                                    // 上报加载失败
                                    onLoadFailed(StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}));
                                }
                            }
                        });
    }

    /**
     * @param activity 当前Activity
     */
    @Override
    public void showAd(Activity activity) {
        // Display is handled entirely by the inherited performShow with the given activity; this
        // class adds no checks of its own.
        performShow(activity);
    }

    /**
     * 获取广告详细信息
     *
     * @return Object 通过反射读取的快手SDK内部AdInfo对象
     * @throws Throwable 反射操作可能抛出的异常
     */
    @Override
    public Object getAdInfo() throws Throwable {
        // 使用反射获取nativeAd中的广告信息字段
        Field f = nativeAd.getClass().getDeclaredField(StringDecoder.decode(
                new byte[]{},
                new byte[]{}));
        // 设置字段可访问（私有字段）
        f.setAccessible(true);
        // 返回广告信息对象
        return (AdInfo) f.get(nativeAd);
    }

    /**
     * @return 固定返回true
     */
    @Override
    public boolean isCompetitive() {
        // Reports this loader as competitive unconditionally, whatever ad was loaded.
        return true;
    }
}
