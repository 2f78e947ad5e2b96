/*
 * Sets up the shared Universal Image Loader singleton once at startup and then creates the
 * download directory. Downloaded images go to an unlimited disk cache rooted at the download path.
 * Their file names come from a hash-code generator that adds a fixed suffix and keeps the URI's
 * last path segment when that segment has a dot suffix. Streams come from a downloader that
 * returns null instead of throwing when opening fails. getConfig hands every display call one
 * shared DisplayImageOptions with memory and disk caching turned on.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 广告SDK初始化器.
 */
public class AdSdkInitializer {

    /**
     * 初始化AdCore.
     */
    public static void init(Context context) {
        // The configuration applies to the process-wide ImageLoader instance, so every later load
        // or display call in the app uses this disk cache and downloader.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(AppConstants.StoragePaths.downloadPath), null, new HashCodeFileNameGenerator() {
                            @Override
                            public String generate(String imageUri) {
                                // Null and empty URIs get the same fixed name with no hash, so all
                                // of them map to one cache file.
                                if (imageUri == null || TextUtils.isEmpty(imageUri)) {
                                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                                }
                                // getLastPathSegment gives null when the URI has no path segments,
                                // such as a bare host; such URIs are named by the hash plus the
                                // fixed suffix only.
                                String name = Uri.parse(imageUri).getLastPathSegment();
                                if (name == null) {
                                    return super.generate(imageUri) + StringDecoder.decode(new byte[]{}, new byte[]{});
                                }
                                // The original segment is kept only when getNameAfterDot returns
                                // something other than null or the whole name. For example,
                                // .../a/photo.jpg becomes hash + suffix + photo.jpg, while a
                                // segment the helper returns unchanged gets hash + suffix only.
                                String suffix = FileUtil.getNameAfterDot(name);
                                if (suffix != null && !suffix.equals(name)) {
                                    return super.generate(imageUri) + StringDecoder.decode(new byte[]{}, new byte[]{}) + name;
                                }
                                return super.generate(imageUri) + StringDecoder.decode(new byte[]{}, new byte[]{});
                            }
                        }
                ))
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    public InputStream getStream(String uri, Object extra) throws IOException {
                        final InputStream open;
                        try {
                            // An IOException while opening is caught here, and the loader receives
                            // a null stream in its place.
                            open = super.getStream(uri, extra);
                        } catch (IOException e) {
                            return null;
                        }
                        return open;
                    }
                }).build());

        // 创建下载目录
        FileUtil.createDirWithMarker(AppConstants.StoragePaths.downloadPath);
    }

    private static boolean hasPermissions() {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{})) && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }



    /**
     * Built once when the class loads; getConfig returns this same instance to every caller.
     */
    private static final DisplayImageOptions config = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayImageOptions getConfig() {
        return config;
    }
}
