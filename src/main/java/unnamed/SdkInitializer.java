/*
 * Gets an id from the cn.shuzilm Main SDK and hands it to an InitCallback, either through onResult
 * or as an error code. initSdk starts a 3000 ms timeout on the main thread and configures Main.
 * After 200 ms on a background thread it asks for the open id and, on matching devices, the HMS id
 * as well. Each answer is stored in a field and calls resolveAndNotify, which waits until every
 * requested id has arrived, picks one, cancels the timeout and reports the result. If the timeout
 * fires first, it reports STATUS_TIMEOUT and clears the callback.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

public class SdkInitializer {

    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAILURE = -1;
    public static final int STATUS_TIMEOUT = 500;  // 超时

    /**
     * 初始化回调接口
     */
    public interface InitCallback {
        void onResult(@NonNull String anmsId);

        void onError(int errorCode);
    }

    private static final String LOG_TAG = StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final long INIT_TIMEOUT_MS = 3000L;

    private String openAnmsId = StringDecoder.decode(new byte[] {}, new byte[] {});
    private String hmsAnmsId = StringDecoder.decode(new byte[] {}, new byte[] {});
    private InitCallback callback;
    private Handler mainHandler;
    private Runnable timeoutRunnable;
    private boolean useHmsId = false;

    public SdkInitializer(InitCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化SDK
     */
    public void initSdk(final Context context, String appKey) {
        mainHandler = new Handler(Looper.getMainLooper());
        timeoutRunnable = () -> onTimeout();
        // The 3000 ms count starts here, so it also covers the 200 ms delay before the id
        // requests.
        mainHandler.postDelayed(timeoutRunnable, INIT_TIMEOUT_MS);

        Main.init(context, appKey);
        Main.setConfig(StringDecoder.decode(new byte[] {}, new byte[] {}),
                StringDecoder.decode(new byte[] {}, new byte[] {}));

        Main.setConfig(StringDecoder.decode(new byte[] {}, new byte[] {}),
                StringDecoder.decode(new byte[] {}, new byte[] {}));

        HandlerUtil.postToBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets both ids before the requests; resolveAndNotify treats a value equal to
                // LOG_TAG as not yet returned.
                openAnmsId = StringDecoder.decode(new byte[] {}, new byte[] {});
                hmsAnmsId = StringDecoder.decode(new byte[] {}, new byte[] {});

                if (DeviceInfo2.isManufacturerMatchAlt()) {
                    // useHmsId is set before either request starts, so an open-id answer that
                    // comes back early already knows to wait for the HMS id.
                    useHmsId = true;

                    Main.getHMSOpenAnmsID(context, new Listener() {
                        @Override
                        public void handler(final String id) {

                            hmsAnmsId = id;
                            triggerResolve(SdkInitializer.this);
                        }
                    });
                } else {
                    useHmsId = false;
                }

                Main.getOpenAnmsID(context, new Listener() {
                    @Override
                    public void handler(final String id) {

                        openAnmsId = id;
                        triggerResolve(SdkInitializer.this);
                    }
                });

            }
        }, 200);

    }

    private void onTimeout() {
        if (callback == null) return;

        callback.onError(STATUS_TIMEOUT);
        AdLogger.logError(null, StringDecoder.decode(new byte[] {}, new byte[] {}));
        callback = null;
    }

    private void resolveAndNotify() {
        // Nothing is reported until the open id has arrived, whichever branch was taken.
        if (LOG_TAG.equals(openAnmsId)) {
            return;
        }

        // 若使用华为id但未返回则不回调
        if (useHmsId && LOG_TAG.equals(hmsAnmsId)) {
            return;
        }

        // The HMS id is used when it has arrived and is not empty; in every other case the open id
        // is used.
        String selectedId = hmsAnmsId;
        if (LOG_TAG.equals(hmsAnmsId) || TextUtils.isEmpty(hmsAnmsId)) {
            selectedId = openAnmsId;
        }

        // The handler is set to null here, so the timeout is cancelled once and any later call
        // skips this block.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
            mainHandler = null;
        }

        // An empty id, or one equal to any of three decoded values, counts as a failure and goes
        // to onError with STATUS_FAILURE.
        if (TextUtils.isEmpty(selectedId) || StringDecoder.decode(new byte[] {}, new byte[] {}).equals(selectedId)
                || StringDecoder.decode(new byte[] {}, new byte[] {}).equals(selectedId)
                || StringDecoder.decode(new byte[] {}, new byte[] {}).equals(selectedId)) {
            AdLogger.logError(null, StringDecoder.decode(new byte[] {}, new byte[] {}) + selectedId);
            // After a timeout the callback is null, so only the log line is written.
            if (callback != null) {
                callback.onError(STATUS_FAILURE);
            }
        } else {
            AdLogger.logError(null, StringDecoder.decode(new byte[] {}, new byte[] {}) + selectedId);
            if (callback != null) {
                callback.onResult(selectedId);
            }
        }
    }

    private static void triggerResolve(SdkInitializer initializer) {
        initializer.resolveAndNotify();
    }

}
