/*
 * A single shared instance keeps the URLs in progress in a synchronized set: enqueue adds the URL
 * before any work, and each path that ends the download removes it, directly or through fail. The
 * HTTP call completes on OkHttp's callback thread, where the body is streamed to the temp file,
 * moved and checked. Every listener and finish call is posted to the main-looper handler, so they
 * run on the UI thread in the order they were posted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file for a page or an update: the file is written to the task's temp file, checked by its file
 * check, moved to its cache file, then installed by its install creator. Progress goes to the task's
 * notification on the main looper. One download per URL at a time; an existing checked file is not fetched again.
 */
public class DownloadQueue {

    private static final DownloadQueue INSTANCE = new DownloadQueue();

    /**
     * Holds a URL from enqueue until its download succeeds, fails or is skipped; add answering
     * false is what rejects a duplicate.
     */
    private final Set<String> running = Collections.synchronizedSet(new HashSet<>());
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadQueue instance() {
        return INSTANCE;
    }

    /** Starts the download; answers false when the request has no URL or the same URL is downloading. */
    public boolean enqueue(CacheRequest request, TaskHolder task) {
        // Read before the request check so that the failure for a missing URL can still reach the
        // notification.
        final DownloadListener listener = task.getNotification();
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            post(() -> {
                if (listener != null) {
                    listener.onFailure(new IllegalArgumentException("no download url"));
                }
            });
            return false;
        }
        final String url = request.getUrl();
        if (!running.add(url)) {
            return false;
        }
        // When the task has no cache directory, a DefaultCacheDirectory decides both paths.
        FileCache cache = task.getCacheDirectory() != null ? task.getCacheDirectory() : new DefaultCacheDirectory();
        final File target = cache.getCacheFile(request);
        final File temp = cache.getTempFile(request);
        // A file already at the target that passes the task's check is used as it is: the URL is
        // released and finish runs without any request.
        if (target.exists() && passes(task, target)) {
            running.remove(url);
            post(() -> finish(task, target));
            return true;
        }
        // onStart is posted before the request is built, so a bad URL still shows onStart first,
        // then onFailure.
        post(() -> {
            if (listener != null) {
                listener.onStart();
            }
        });
        Request httpRequest;
        try {
            // OkHttp's builder throws IllegalArgumentException for a URL it can't parse; the URL
            // must then be released here, because no callback will run.
            httpRequest = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            running.remove(url);
            post(() -> {
                if (listener != null) {
                    listener.onFailure(e);
                }
            });
            return false;
        }
        ServerRequester.getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(url, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the body on every path, and any exception,
                // including the HTTP status one thrown here, goes to fail.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    write(body, temp, listener);
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // When temp and target are the same file nothing is moved; otherwise the old
                    // target is deleted first, so the rename never has to replace an existing
                    // file.
                    if (!temp.equals(target)) {
                        target.delete();
                        if (!temp.renameTo(target)) {
                            throw new IOException("can't move " + temp + " to " + target);
                        }
                    }
                    // The check runs after the move, on the final file; a file that fails is
                    // deleted, so a later enqueue downloads again instead of reusing it.
                    if (!passes(task, target)) {
                        target.delete();
                        throw new IOException("downloaded file failed its check: " + target.getName());
                    }
                    // The URL is released before finish is posted, so a new enqueue of the same
                    // URL may start while finish still waits on the main thread.
                    running.remove(url);
                    post(() -> finish(task, target));
                } catch (Exception e) {
                    fail(url, listener, e);
                }
            }
        });
        return true;
    }

    public boolean isRunning(String url) {
        return running.contains(url);
    }

    /**
     * Streams the body in 8 KB chunks and posts progress at most every 200 ms; the first chunk
     * always posts, because lastPost starts at 0. A final post after the loop brings the bar to
     * its end: with an unknown length (-1) the byte count is sent as the total, e.g. 5000 of 5000,
     * which shows 100%.
     */
    private void write(ResponseBody body, File temp, DownloadListener listener) throws IOException {
        File parent = temp.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        final long total = body.contentLength();
        long done = 0;
        long lastPost = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new java.io.FileOutputStream(temp)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (listener != null && now - lastPost >= 200) {
                    lastPost = now;
                    // Copied into a final local because the lambda runs later on the main thread,
                    // after done has moved on.
                    final long current = done;
                    post(() -> listener.onProgress(current, total));
                }
            }
        }
        if (listener != null) {
            final long current = done;
            post(() -> listener.onProgress(current, total > 0 ? total : current));
        }
    }

    /**
     * A task without a file check accepts any file; otherwise the file is handed over through the
     * check's public field, and any exception from verify counts as a failed check.
     */
    private static boolean passes(TaskHolder task, File file) {
        FileCheckTask check = task.getFileCheck();
        if (check == null) {
            return true;
        }
        try {
            check.file = file;
            check.verify();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on the main thread: the listener hears of success before the install creator gets the
     * file.
     */
    private void finish(TaskHolder task, File file) {
        if (task.getNotification() != null) {
            task.getNotification().onSuccess(file);
        }
        if (task.getInstallCreator() != null) {
            task.getInstallCreator().install(AppUtils3.getApplication(), file);
        }
    }

    /**
     * Releases the URL first so a retry can be enqueued at once; the failure itself reaches the
     * listener later, on the main thread.
     */
    private void fail(String url, DownloadListener listener, Throwable e) {
        running.remove(url);
        post(() -> {
            if (listener != null) {
                listener.onFailure(e);
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
