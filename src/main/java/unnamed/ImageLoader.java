/*
 * Loads remote animations into LottieAnimationView and images into ImageView through Glide. The
 * path is chosen either by whether an animation URL is given or by how the lowercased URL ends,
 * checked against three fixed suffixes. The short public overloads pass null listeners or a zero
 * size down to loadAnimationWithListeners and loadImageSized. The callback variant turns Lottie or
 * Glide results into LoadCallback success or error. The preload and download helpers only fill the
 * Lottie or Glide caches, and downloadAnimation fetches on a TaskExecutor thread and then picks
 * the Lottie source from the response content type.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.LottieResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

public class ImageLoader {

    /**
     * Suffix that switches Glide to DiskCacheStrategy.DATA in loadImageSized and
     * loadImageWithPlaceholder; it is compared against the lowercased URL.
     */
    private static final String dataCacheSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Suffix that marks a URL as a Lottie animation in preloadAnimation and loadAnimationOrImage.
     */
    private static final String animationSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Second suffix that loadAnimationOrImage also sends down the Lottie path.
     */
    private static final String altAnimationSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 加载动画资源，动画地址为空时，用Glide加载备用图片
     */
    public static void loadAnimationOrFallback(LottieAnimationView lottieAnimationView, String lottieUrl, String gifUrl) {
        // A null callback means the Lottie or Glide result is not reported anywhere.
        loadAnimationOrFallbackWithCallback(lottieAnimationView, lottieUrl, gifUrl, null);
    }

    public static void loadAnimation(LottieAnimationView lottieAnimationView, String url) {
        loadAnimationWithListeners(lottieAnimationView, url, null, null);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        loadImageSized(context, imageView, imageUrl, 0, 0);
    }

    /**
     * An empty url or a null view returns before the view is touched, so its earlier animation and
     * listeners stay as they were. The loaded listener is added alongside any earlier ones, while
     * the failure listener replaces the previous one. setRepeatCount(-1) makes the animation loop
     * indefinitely, and playAnimation starts it once the composition arrives from the network.
     */
    public static void loadAnimationWithListeners(LottieAnimationView lottieAnimationView
            , final String url, final LottieOnCompositionLoadedListener loadedListener
            , final LottieListener<Throwable> failureListener) {
        if (TextUtils.isEmpty(url) || lottieAnimationView == null) {
            return;
        }

        lottieAnimationView.setAnimationFromUrl(url);
        if (failureListener != null) {
            lottieAnimationView.setFailureListener(failureListener);
        }

        if (loadedListener != null) {
            lottieAnimationView.addLottieOnCompositionLoadedListener(loadedListener);
        }

        lottieAnimationView.setRepeatCount(-1);
        lottieAnimationView.playAnimation();
    }

    /**
     * Starts a Lottie fetch for url with the application context and discards the returned task,
     * so the only effect is that Lottie's own cache gets filled.
     */
    public static void downloadToCache(String url) {
        LottieCompositionFactory.fromUrl(AppContextHolder.getContext(), url);
    }

    /**
     * 按地址后缀决定是否使用磁盘数据缓存，宽高都大于0时按指定尺寸加载
     */
    public static void loadImageSized(Context context, final ImageView imageView, final String imageUrl, int width, int height) {
        // An empty URL or a null view does nothing.
        if (!TextUtils.isEmpty(imageUrl) && imageView != null) {
            if (imageUrl.toLowerCase().endsWith(dataCacheSuffix)) {
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                // The override applies only when both sides are positive. loadImage's 0,0 or a
                // size like 300x0 keeps Glide's view-based sizing, while 300x200 decodes at
                // exactly that target size.
                if (width > 0 && height > 0) {
                    requestOptions = requestOptions.override(width, height);
                }
                // Glide.with(context) ties the request to that context's lifecycle.
                Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
            } else {
                RequestOptions requestOptions = new RequestOptions();
                if (width > 0 && height > 0) {
                    requestOptions = requestOptions.override(width, height);
                }
                Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
            }

        }
    }

    /**
     * A non-empty lottieUrl always takes the Lottie path and returns, ignoring gifUrl; Lottie's
     * composition-loaded and failure listeners become callback.success and callback.error.
     * Otherwise Glide loads gifUrl straight into the LottieAnimationView, which is an ImageView,
     * at IMMEDIATE priority.
     */
    public static void loadAnimationOrFallbackWithCallback(LottieAnimationView lottieAnimationView, final String lottieUrl,
                                                           final String gifUrl, final LoadCallback callback) {
        if (!TextUtils.isEmpty(lottieUrl)) {
            loadAnimationWithListeners(lottieAnimationView, lottieUrl, new LottieOnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    if (callback != null) {
                        callback.success();
                    }
                }
            }, new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable result) {
                    if (callback != null) {
                        callback.error();
                    }
                }
            });
            return;
        }

        Glide.with(lottieAnimationView.getContext()).load(gifUrl).priority(Priority.IMMEDIATE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.success();
                        }
                        // Returning false lets Glide still set the drawable on the view after the
                        // callback runs; in onLoadFailed it keeps Glide's normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.error();
                        }
                        return false;
                    }
                })
                .into(lottieAnimationView);
    }

    /**
     * The data-cache branch sets no placeholder. Only other URLs get placeholderResId, used as the
     * error drawable when the load fails and as the fallback drawable for a null model.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String imageUrl, int placeholderResId) {
        if (!TextUtils.isEmpty(imageUrl) && imageView != null) {
            if (imageUrl.toLowerCase().endsWith(dataCacheSuffix)) {
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
            } else {
                RequestOptions requestOptions = new RequestOptions().error(placeholderResId).fallback(placeholderResId);
                Glide.with(context).load(imageUrl).apply(requestOptions).into(imageView);
            }
        }
    }

    /**
     * Only fills caches: URLs ending in animationSuffix go to Lottie's URL cache and all others to
     * Glide's preload. The view is only checked for null, and nothing is shown in it.
     */
    public static void preloadAnimation(Context context, LottieAnimationView lottieAnimationView, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && lottieAnimationView != null) {
            if (imageUrl.toLowerCase().endsWith(animationSuffix)) {
                LottieCompositionFactory.fromUrl(AppContextHolder.getContext(), imageUrl);
            } else {
                Glide.with(context).load(imageUrl).preload();
            }
        }
    }

    /**
     * Both animation suffixes load through Lottie and play with whatever repeat count the view
     * already has; any other URL is loaded as an image through loadImage. Only the URL is
     * lowercased, so a URL ending in upper-case letters still matches a lower-case suffix.
     */
    public static void loadAnimationOrImage(Context context, LottieAnimationView lottieAnimationView, String url) {
        if (!TextUtils.isEmpty(url) && lottieAnimationView != null) {
            if (url.toLowerCase().endsWith(animationSuffix)) {
                lottieAnimationView.setAnimationFromUrl(url);
                lottieAnimationView.playAnimation();
            } else if(url.toLowerCase().endsWith(altAnimationSuffix)){
                lottieAnimationView.setAnimationFromUrl(url);
                lottieAnimationView.playAnimation();
            }
            else {
                loadImage(context, lottieAnimationView, url);
            }
        }
    }

    /**
     * fromUrlSync blocks the calling thread until Lottie has fetched and parsed the composition,
     * and the name is passed to Lottie as a URL. Any exception is printed and leaves the view
     * unchanged.
     */
    public static void loadCachedAnimation(LottieAnimationView lottieAnimationView, final String assetName) {
        try {
            LottieResult<LottieComposition> compositionResult = LottieCompositionFactory.fromUrlSync(AppContextHolder.getContext(), assetName);
            LottieComposition composition = compositionResult.getValue();
            lottieAnimationView.setComposition(composition);
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台下载动画资源，并按响应的内容类型进行播放
     */
    private static void downloadAnimation(final LottieAnimationView lottieAnimationView, final String url){
        // The network work runs inside the TaskExecutor runnable rather than on the caller's
        // thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL fileUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    conn.connect();
                    // Any error stream, or any status other than 200, ends the task without
                    // touching the view.
                    if (conn.getErrorStream() != null || conn.getResponseCode() != 200) {

                        return;
                    }
                    String contentType = conn.getContentType();
                    // The content type is matched by substring, so extra parameters after the type
                    // still match. A type that matches neither branch leaves the view untouched.
                    if(contentType.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                        InputStream inputStream = conn.getInputStream();
                        // The response body is read as a zip archive, which Lottie's fromZipStream
                        // parses into a composition.
                        final ZipInputStream zipStream = new ZipInputStream(inputStream);

                        LottieCompositionFactory.fromZipStream(zipStream,null).addListener(new LottieListener<LottieComposition>() {
                            @Override
                            public void onResult(LottieComposition composition) {
                                lottieAnimationView.setComposition(composition);
                                lottieAnimationView.setRepeatCount(-1);
                                lottieAnimationView.playAnimation();
                                // The streams and the connection are closed only after the
                                // composition result arrives, because parsing reads from them
                                // until then.
                                try {
                                    zipStream.close();
                                    inputStream.close();
                                    conn.disconnect();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }else if(contentType.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                        // This branch does not use the open connection's body: Lottie fetches the
                        // URL again itself, and the connection is disconnected right away.
                        lottieAnimationView.setAnimationFromUrl(url);
                        lottieAnimationView.setRepeatCount(-1);
                        lottieAnimationView.playAnimation();
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
