/*
 * Maps an ad source name to the AdSourceConfig registered with AdPlatformManager and builds
 * objects from the classes it names through reflection. createAdLoader creates a fresh
 * AdLoaderFactory4 and asks it for an AdLoader, while findAdSource creates a fresh PluginBase.
 * Each lookup or instantiation failure ends in null rather than an exception, so callers must
 * check the result.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告加载工厂工具类，负责根据广告源名称创建对应的 AdLoader
 */
public class AdLoaderFactoryUtil {
    /**
     * 创建广告加载器
     *
     * @param context          上下文
     * @param source           广告源
     * @param position         广告位配置
     * @param listener         广告监听器
     * @param sizeParams       广告尺寸参数
     * @param positionStgId    广告位策略 ID
     * @return 对应广告源的 AdLoader，如果没有可用的加载器则返回 null
     */
    public static AdLoader createAdLoader(Context context,
                                          PluginBase source,
                                          PositionConfigBean.PositionConfigItem position,
                                          final AdListener2 listener,
                                          AdParams sizeParams,
                                          String positionStgId) {
        // The log tag wraps positionStgId so that warnings can be traced to a strategy.
        String logTag = StringDecoder.decode(new byte[]{}, new byte[]{}) +
                positionStgId +
                StringDecoder.decode(new byte[]{}, new byte[]{});
        // A null source is looked up under the empty name, which finds a config only if one was
        // registered under that name.
        String sourceName = source != null ? source.getIdentifier() : "";
        AdSourceConfig config = AdPlatformManager.getRegisteredConfig(sourceName);
        // A new factory is created on every call; nothing is cached between loads.
        AdLoaderFactory4 loaderFactory = config != null ? instantiateLoader(config.loaderClass) : null;
        if (loaderFactory != null) {
            return loaderFactory.createLoader(context, source, position, listener, sizeParams, positionStgId);
        } else {
            // 记录未知的广告源
            AdLogger.logWarn(logTag,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // An unknown source name and a factory class that failed to instantiate both end here
            // with the same warning.
            return null;
        }
    }

    /**
     * 实例化指定的 AdLoaderFactory4 类，失败时返回 null
     */
    private static AdLoaderFactory4 instantiateLoader(Class<?> clazz) {
        AdLoaderFactory4 factory = null;
        try {
            // newInstance needs an accessible no-argument constructor. A null class, a failing
            // constructor, or a class that is not an AdLoaderFactory4 all throw inside the try,
            // and each case yields null.
            factory = (AdLoaderFactory4) clazz.newInstance();
        } catch (Exception ignored) {
        }
        return factory;
    }

    /**
     * 找到指定ID的创建AdSource
     *
     * @param sourceName 广告源ID
     * @return 目标AdSource，或者返回null
     */
    public static PluginBase findAdSource(String sourceName) {
        AdSourceConfig config = AdPlatformManager.getRegisteredConfig(sourceName);
        return config != null ? instantiateAdSource(config.adSourceClass) : null;
    }

    /**
     * 根据类，实例化AdSource
     *
     * @param clazz AdSource的类
     * @return 实例化的AdSource，如果没有对应的AdSource，则返回null
     */
    private static PluginBase instantiateAdSource(Class<?> clazz) {
        PluginBase source = null;
        try {
            // A null class is checked explicitly here, and a failed or wrongly typed instantiation
            // is caught below, so both give null.
            source = clazz != null ? (PluginBase) clazz.newInstance() : null;
        } catch (Exception ignored) {

        }
        if (source != null) {
            // Logs the identifier and the instance only when creation succeeded.
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + source.getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + source);
        }
        return source;
    }
}
