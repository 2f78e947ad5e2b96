/*
 * Bridges the Umeng social SDK's WeChat requests to the app's ResultCallback3. getUserInfo asks
 * UMShareAPI for WeChat platform info and turns the returned string map into a CallbackResult,
 * while logout deletes the stored WeChat authorization. Each listener forwards completion, error
 * and cancel to the callback and ignores onStart. With a null callback the SDK request still runs,
 * but its outcome is dropped.
 */
package unnamed;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 微信授权登录处理
 */
public class WeChatAuthHelper {

    /**
     * 获取用户信息
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void getUserInfo(final Activity activity, final ResultCallback3 callback) {
        UMShareAPI api = UMShareAPI.get(activity);
        api.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Each field is looked up by its own decoded key; a key the map lacks leaves that
                // field null rather than failing.
                if (callback != null) {
                    CallbackResult result = new CallbackResult();
                    result.openId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.unionId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.accessToken = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.refreshToken = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.expiresIn = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    result.nickname = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.gender = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.iconUrl = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.province = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.city = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    result.country = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (callback != null) {
                    // The message joins decoded text, the SDK's error code and the throwable's
                    // message; a null throwable contributes an empty string, so only the code and
                    // surrounding text remain.
                    callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + (throwable == null ? "" : throwable.getMessage()));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 登出
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public static void logout(final Activity activity, final ResultCallback3 callback) {
        UMShareAPI api = UMShareAPI.get(activity);
        api.deleteOauth(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (callback != null) {
                    // Success carries no data, so onResult receives null and the callback must
                    // accept a null result.
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (callback != null) {
                    // Unlike getUserInfo, this error message is fixed text and carries neither the
                    // code nor the throwable.
                    callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
