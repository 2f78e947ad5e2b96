/*
 * Supplies a local file path for a key by serving it from the cache or downloading it from a URL,
 * and can also refresh a key's cached file ahead of time. fetch and prefetch share the pending set
 * so each key has at most one download in flight from either path; both add the key before
 * downloading and remove it in both outcomes. download makes an asynchronous OkHttp call, streams
 * the body into the cache file and reports either the file's absolute path or an error message.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class DownloadManager2 {

    /**
     * Five minutes, 300000 ms; prefetch skips a key whose last attempt is newer than this.
     */
    public static final int RETRY_DELAY_MS = 5 * 60 * 1000;
    private final AdStrategyCache cache;
    /**
     * Keys with a download in flight; wrapped as synchronized because download callbacks clear it
     * from OkHttp's threads.
     */
    private final Set<String> pending;
    /**
     * Time in ms of each key's latest prefetch attempt; fetch neither reads nor writes it.
     */
    private final Map<String, Long> lastAttempt;

    public DownloadManager2(AdStrategyCache cache) {
        this.cache = cache;
        this.pending = Collections.synchronizedSet(new HashSet<>());
        this.lastAttempt = new HashMap<>();
    }

    /**
     * Returns the cached file path or downloads the file if needed
     */
    public void fetch(String key, String srcUrl, ResultCallback<String> callback) {
        // Check cache first
        File cached = cache.getReadableCacheFile(key);
        // A readable cached file wins: no request is made and the callback gets its absolute path
        // at once, on the caller's thread.
        if (cached != null) {
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + key
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
            callback.onSuccess(cached.getAbsolutePath());
            return;
        }

        // Check if already downloading: that download's file isn't ready yet
        if (pending.contains(key)) {
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + key
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A second fetch for the same key fails at once rather than waiting for the download
            // already running.
            callback.onFailure(key + " is already downloading");
            return;
        }

        // Marked before the download starts so later calls see it; the wrapper below removes it on
        // success and on failure so the key can be fetched again.
        pending.add(key);
        
        download(key, srcUrl, new ResultCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                pending.remove(key);
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
            }

            @Override
            public void onFailure(String error) {
                pending.remove(key);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Downloads the file in advance unless it is pending or was attempted recently
     */
    public void prefetch(String key, String srcUrl) {
        if (pending.contains(key)) {
            return;
        }

        Long lastValue = lastAttempt.get(key);
        // A key never attempted counts as last tried at time 0, so its first prefetch always
        // passes the window check.
        long last = lastValue != null ? lastValue : 0L;
        if (System.currentTimeMillis() - last < RETRY_DELAY_MS) {
            return;
        }

        // Stamped before downloading, so a failed download also blocks retries for the whole
        // window: an attempt at t that fails at t+1s makes a prefetch at t+4min return early,
        // while one at t+5min proceeds.
        lastAttempt.put(key, System.currentTimeMillis());
        pending.add(key);

        // Delete the existing cached file
        File old = cache.getReadableCacheFile(key);
        // Once the old file is gone, a fetch during this download reaches the pending check and
        // fails as already downloading.
        if (old != null) {
            cache.deleteFile(old);
        }

        // Prefetch only clears the pending mark; the path or error is dropped.
        download(key, srcUrl, new ResultCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                pending.remove(key);
            }

            @Override
            public void onFailure(String error) {
                pending.remove(key);
            }
        });
    }

    /**
     * Downloads the URL into the cache file in the background
     */
    private void download(String key, String src, ResultCallback<String> callback) {
        // enqueue returns at once, so download never blocks its caller and both callbacks below
        // run on OkHttp's dispatcher threads.
        ServerRequester.getClient()
            .newCall(new Request.Builder().url(src).build())
            .enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    BufferedSink sink = null;
                    boolean isDone = true;
                    String error = null;
                    // A non-2xx status reports "HTTP " plus the code, for example "HTTP 404", and
                    // writes nothing to the cache file.
                    if (!response.isSuccessful()) {
                        // An HTTP error body is not the file.
                        response.close();
                        if (callback != null) {
                            callback.onFailure("HTTP " + response.code());
                        }
                        return;
                    }
                    
                    // The target path comes from the cache for this key, not from the URL.
                    File file = cache.getCacheFile(key);
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            Thread.currentThread().getName() + StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + file.getAbsolutePath());
                    
                    try {
                        sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        error = e.getMessage();
                        isDone = false;
                    } finally {
                        if (sink != null) {
                            sink.close();
                        }
                    }
                    
                    // Success reports the absolute path of the file just written.
                    if (callback != null) {
                        if (isDone) {
                            callback.onSuccess(file.getAbsolutePath());
                        } else {
                            callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                        }
                    }
                }
            });
    }
}
