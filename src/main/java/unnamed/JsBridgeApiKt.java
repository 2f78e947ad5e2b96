/*
 * Static helpers behind a JavaScript bridge: each method reads its arguments from a JSONObject
 * sent by the page, then either returns a value or answers through a dsbridge CompletionHandler
 * with a JSON string. Both download methods follow one path: a CacheRequest carries the url, file
 * name and silent flag, a TaskHolder is set up with a cache directory, file check and
 * notification, and the pair is enqueued on the shared DownloadQueue. getNetworkType builds on
 * isEthernetConnected and getActiveNetworkInfo. showUnifiedLoadingDialog returns the dialog, which
 * the caller keeps and later passes to dismissLoadingDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.syvetor.basis.base.dialog.LoadingV2Dialog;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.net.download.update.NotificationInstallCreator;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public final class JsBridgeApiKt {
    /**
     * Returns null when the system service lookup yields no ConnectivityManager, so callers must
     * null-check before reading the type.
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Utils.getApp()
                .getSystemService(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Fire-and-forget: nothing is reported back to the page. A missing url becomes an empty
     * string, and a missing file name becomes the current time in milliseconds, so two calls in
     * the same millisecond without names would share a name.
     */
    public static void downloadAndInstall(JSONObject params) {
        boolean silent = params.optBoolean(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}), false);
        String url = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}), "");
        String fileName = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}), String.valueOf(System.currentTimeMillis()));
        CacheRequest request = new CacheRequest();
        request.setSilent(silent);
        request.setUrl(url);
        request.setFileName(fileName);
        TaskHolder task = TaskHolder.create();
        task.setCacheDirectory(new DefaultCacheDirectory());
        // Silent downloads show no progress notification
        if (!silent) {
            task.setNotification(new DownloadNotification());
        }
        // Unlike downloadFile, this task gets an install creator, so a finished download is handed
        // on for installation rather than only stored.
        task.setInstallCreator(new NotificationInstallCreator());
        task.setFileCheck(new RequiredFileCheck());
        DownloadQueue.instance().enqueue(request, task);
    }

    /**
     * When the array key is absent, nothing is scheduled and the handler is never completed.
     * Otherwise the scan runs off the calling thread, and the handler is completed from the
     * executor thread.
     */
    public static void queryExistingFiles(JSONObject params, CompletionHandler handler) {
        JSONArray files = params.optJSONArray(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        if (files != null) {
            int length = files.length();
            // Any exception, such as a non-object array element, ends the whole scan in the catch
            // below, and no reply is sent.
            TaskExecutor.execute(() -> {
                try {
                    JSONArray existing = new JSONArray();
                    for (int index = 0; index < length; index++) {
                        JSONObject item = files.getJSONObject(index);
                        String url = item.optString(RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}), "");
                        // The file name falls back to the url, and the directory key has its own
                        // default, mirroring how downloadFile names and places files, so the same
                        // item finds the same cached file.
                        String fileName = item.optString(RequestBodyUtils.decode(new byte[]{}, new byte[]{}), url);
                        File[] directoryFiles = CacheFileManager.getDirectory(item.optString(RequestBodyUtils.decode(new byte[]{}, new byte[]{}),
                                RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}))).listFiles();
                        if (directoryFiles != null) {
                            for (File file : directoryFiles) {
                                // Compares against the cache name CacheFileManager derives from
                                // the requested name, not the raw name, and ignores directories
                                // with that name.
                                if (file.getName().equals(CacheFileManager.getCacheFileName(fileName)) && !file.isDirectory()) {
                                    if (AppUtils2.hasPackageArchive(AppUtils3.getApplication(), file.getAbsolutePath())) {
                                        existing.put(item);
                                    }
                                    // Stops at the first name match even when it is not a valid
                                    // package archive, so one item is added at most once.
                                    break;
                                }
                            }
                        }
                    }
                    JSONObject result = new JSONObject();
                    result.put(RequestBodyUtils.decode(new byte[]{},
                            new byte[]{}), existing);
                    // Matching items are put back unchanged, so the page receives its own objects
                    // for the files that exist.
                    handler.complete(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Unlike downloadAndInstall, this always shows progress through the handler and installs
     * nothing. Missing file name and directory fall back to the url and a fixed default.
     */
    public static void downloadFile(JSONObject params, CompletionHandler handler) {
        String url = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}), "");
        String fileName = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}), url);
        String directory = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}),
                RequestBodyUtils.decode(new byte[]{}, new byte[]{}));
        // With an empty url nothing is enqueued and the handler gets no reply.
        if (!TextUtils.isEmpty(url)) {
            CacheRequest request = new CacheRequest();
            request.setSilent(false);
            request.setUrl(url);
            request.setFileName(fileName);
            TaskHolder task = TaskHolder.create();
            task.setCacheDirectory(new CacheFileManager(directory));
            task.setFileCheck(new RequiredFileCheck());
            // Reports download state to JS: 0 started, 1 progress, 2 done, -1 failed
            task.setNotification(new DownloadListenerWrapper(new DownloadListener() {
                @Override
                public void onStart() {
                    JSONObject result = new JSONObject();
                    try {
                        result.put(RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}), 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Start and progress use setProgressData so the JS callback stays open; only
                    // success and failure call complete, which ends the exchange.
                    handler.setProgressData(result.toString());
                }

                @Override
                public void onSuccess(File file) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put(RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}), 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.complete(result.toString());
                }

                @Override
                public void onProgress(long current, long total) {
                    JSONObject result = new JSONObject();
                    // For example, current 512 and total 1024 give ratio 0.5, and 50.0 is passed
                    // to the format string.
                    double ratio = (double) current / total;
                    // A ratio above 1, when more bytes arrive than the reported total, is replaced
                    // by a fixed label instead of a percentage over 100.
                    String percent = ratio > 1.0
                            ? RequestBodyUtils.decode(new byte[]{}, new byte[]{})
                            : String.format(RequestBodyUtils.decode(new byte[]{},
                            new byte[]{}), Double.valueOf(ratio * 100.0))
                            + RequestBodyUtils.decode(new byte[]{}, new byte[]{});
                    try {
                        result.put(RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}), current);
                        result.put(RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}), total);
                        result.put(RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}), percent);
                        result.put(RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}), 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.setProgressData(result.toString());
                }

                @Override
                public void onFailure(Throwable e) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put(RequestBodyUtils.decode(new byte[]{},
                                new byte[]{}), -1);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    handler.complete(result.toString());
                }
            }));
            DownloadQueue.instance().enqueue(request, task);
        }
    }

    /**
     * Does nothing for a null params object or an empty path. Any exception from parsing or
     * navigation is printed and swallowed.
     */
    public static void openRoute(JSONObject params, NavCallback callback) {
        if (params == null) {
            return;
        }
        String path = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        boolean withCallback = params.optBoolean(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            Postcard postcard = ARouter.getInstance().build(Uri.parse(path));
            if (withCallback) {
                // Only this branch passes the callback, so the caller hears the navigation outcome
                // only when the page asks for it.
                postcard.navigation(null, callback);
            } else {
                postcard.navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with an empty JSON object once the login provider runs its callback, so the page
     * learns only that login finished.
     */
    public static void requestLogin(Context context, CompletionHandler handler) {
        ComponentManager.Companion.getInstance().getLoginProvider().login(context, () -> handler.complete(new JSONObject().toString()));
    }

    /**
     * Reads, removes and stores use the same MmkvJsonCache, so keys written through isJsonFlagSet
     * can be read here.
     */
    public static String getCacheValue(JSONObject params) {
        return MmkvJsonCache.getValue(params);
    }

    /**
     * Serializes whatever the user provider returns using fastjson, not org.json.
     */
    public static String getUserInfoJson() {
        return JSON.toJSONString(ComponentManager.Companion.getInstance().getUserProvider().getUserInfo());
    }

    public static void removeCacheValue(JSONObject params) {
        MmkvJsonCache.removeValue(params);
    }

    /**
     * Skips a null params object or an empty message. The toast is posted to the main thread
     * because bridge calls may arrive on another thread.
     */
    public static void showToast(JSONObject params) {
        if (params == null) {
            return;
        }
        String message = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MainThreadExecutor.post(() -> ToastHelper.makeText(AppUtils3.getApplication(), message, 0).show());
    }

    /**
     * Queries the ethernet network directly rather than the active network, so it can report true
     * while another network is active.
     */
    public static boolean isEthernetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Utils.getApp()
                .getSystemService(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        boolean connected = false;
        if (connectivityManager == null) {
            return false;
        }
        // 9 is ConnectivityManager.TYPE_ETHERNET
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(9);
        if (networkInfo == null) {
            return false;
        }
        NetworkInfo.State state = networkInfo.getState();
        if (state == null) {
            return false;
        }
        // CONNECTING also counts, so a link that is still coming up reports true.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            connected = true;
        }
        return connected;
    }

    /**
     * Returns the result of MmkvJsonCache.putValue, so the value is stored as a side effect of the
     * call.
     */
    public static boolean isJsonFlagSet(JSONObject params) {
        return MmkvJsonCache.putValue(params);
    }

    /**
     * Reuses the given dialog if any; otherwise it is built on the context's activity, falling
     * back to the top tracked activity. Returns null when neither exists.
     */
    public static LoadingV2Dialog showUnifiedLoadingDialog(Context context, LoadingV2Dialog dialog, JSONObject params) {
        if (dialog == null) {
            Activity activity = ActivityUtils.getActivityByContext(context);
            if (activity == null) {
                activity = ActivityTracker.getInstance().getTopActivity();
            }
            if (activity != null) {
                dialog = new LoadingV2Dialog(activity);
            }
        }
        if (dialog != null) {
            // Missing keys reset the image to an empty string and cancelable to false, so settings
            // from an earlier call do not carry over.
            if (params != null) {
                String imageUrl = params.optString(RequestBodyUtils.decode(new byte[]{},
                        new byte[]{}), "");
                boolean cancelable = params.optBoolean(RequestBodyUtils.decode(new byte[]{},
                        new byte[]{}), false);
                dialog.setImageUrl(imageUrl);
                dialog.setCancelable(cancelable);
            }
            dialog.show();
        }
        return dialog;
    }

    /**
     * Completes synchronously on the calling thread with a single boolean entry. A missing package
     * name is read as an empty string.
     */
    public static void checkPackageInstalled(Context context, JSONObject params, CompletionHandler handler) {
        String packageName = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        JSONObject result = new JSONObject();
        try {
            if (PackageUtils.isPackageInstalled(context, packageName)) {
                result.put(RequestBodyUtils.decode(new byte[]{},
                        new byte[]{}), true);
            } else {
                result.put(RequestBodyUtils.decode(new byte[]{},
                        new byte[]{}), false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(result.toString());
    }

    // Adds a timestamp, encrypts the JSON and returns it Base64-encoded (NO_WRAP)
    public static String encryptParams(JSONObject params) {
        // Mutates the caller's object: the timestamp stays in params even after the call.
        try {
            params.put(RequestBodyUtils.decode(new byte[]{},
                    new byte[]{}), System.currentTimeMillis());
            // The JSON text is encoded with the platform default charset, passed through
            // ByteCompressor.compress with level 3, then Base64-encoded.
            byte[] encrypted = ByteCompressor.compress(params.toString().getBytes(), 3);
            return new String(Base64.encode(encrypted, 2), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the plain JSON, now including the timestamp, is returned instead of
            // the encoded form.
            return params.toString();
        }
    }

    public static void dismissLoadingDialog(LoadingV2Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The duration defaults to 500 ms when the key is missing or not a number, and nothing happens
     * on devices without a vibrator.
     */
    public static void vibrate(JSONObject params) {
        int duration = params.optInt(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}), 500);
        Vibrator vibrator = (Vibrator) AppUtils3.getApplication()
                .getSystemService(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(duration);
        }
    }

    /**
     * Returns false for a null params object or an empty value; otherwise it returns
     * AppUtils3.isPermissionGranted for that value.
     */
    public static boolean isFilePresent(JSONObject params) {
        if (params == null) {
            return false;
        }
        String value = params.optString(RequestBodyUtils.decode(new byte[]{},
                new byte[]{}));
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return AppUtils3.isPermissionGranted(AppUtils3.getApplication(), value);
    }

    /**
     * Returns a JSON object string with one entry. It is empty when there is no connection, and
     * the initial default label when the active network is null or unavailable.
     */
    public static String getNetworkType() {
        String type = RequestBodyUtils.decode(new byte[]{},
                new byte[]{});
        if (NetworkUtils.isConnected()) {
            // Ethernet is checked first, so it takes precedence over whatever getActiveNetworkInfo
            // reports.
            if (isEthernetConnected()) {
                type = RequestBodyUtils.decode(new byte[]{},
                        new byte[]{});
            } else {
                NetworkInfo info = getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // 1 is TYPE_WIFI, 0 is TYPE_MOBILE; mobile subtypes are grouped by generation
                    if (info.getType() == 1) {
                        type = RequestBodyUtils.decode(new byte[]{},
                                new byte[]{});
                    } else if (info.getType() == 0) {
                        // Each group of TelephonyManager network subtypes maps to one label, for
                        // example 13 (LTE) and 18 (IWLAN) share one and 20 (NR) has its own.
                        switch (info.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                            case 16:
                                type = RequestBodyUtils.decode(new byte[]{},
                                        new byte[]{});
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                            case 17:
                                type = RequestBodyUtils.decode(new byte[]{},
                                        new byte[]{});
                                break;
                            case 13:
                            case 18:
                                type = RequestBodyUtils.decode(new byte[]{},
                                        new byte[]{});
                                break;
                            case 20:
                                type = RequestBodyUtils.decode(new byte[]{},
                                        new byte[]{});
                                break;
                            default:
                                {
                                    // Unknown subtypes are classified by name: three names pick
                                    // one label and anything else gets the other.
                                    String subtypeName = info.getSubtypeName();
                                    type = !subtypeName.equalsIgnoreCase(RequestBodyUtils.decode(new byte[]{}, new byte[]{}))
                                            && !subtypeName.equalsIgnoreCase(RequestBodyUtils.decode(new byte[]{}, new byte[]{}))
                                            && !subtypeName.equalsIgnoreCase(RequestBodyUtils.decode(new byte[]{}, new byte[]{}))
                                            ? RequestBodyUtils.decode(new byte[]{},
                                            new byte[]{})
                                            : RequestBodyUtils.decode(new byte[]{},
                                            new byte[]{});
                                    break;
                                }
                        }
                    } else {
                        // Active networks that are neither wifi nor mobile get a single catch-all
                        // label.
                        type = RequestBodyUtils.decode(new byte[]{},
                                new byte[]{});
                    }
                }
            }
        } else {
            type = "";
        }
        JSONObject result = new JSONObject();
        try {
            result.put(RequestBodyUtils.decode(new byte[]{}, new byte[]{}),
                    type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Converts the window cutout height from pixels to dp. The result comes from the cutout
     * height, not from the display density.
     */
    public static double getActivityDensity(Activity activity) {
        return DisplayHelper.pxToDp(WindowUtils.getCutoutHeight(activity));
    }
}
