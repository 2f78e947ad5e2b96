/*
 * Shows a download's progress as one notification on a low-importance channel, driven by the
 * DownloadListener callbacks. Each instance takes its own notification id from a shared counter
 * and keeps one builder, so start, progress and failure update the same notification, while
 * success removes it. Every callback first looks up the notification manager, which also creates
 * the channel when needed; when no manager is found the callback does nothing.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.File;

/**
 * The progress notification of a download that isn't silent.
 */
public class DownloadNotification implements DownloadListener {

    private static final String CHANNEL_ID = "download";
    /**
     * Shared by all instances and not synchronized; each new instance takes the current value and
     * moves it on by one, starting at 7100.
     */
    private static int nextId = 7100;

    private final int id = nextId++;
    private NotificationCompat.Builder builder;

    private NotificationManager manager() {
        Context context = AppUtils3.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and the channel is created only when none with this id
        // exists yet; later calls find it by id.
        if (nm != null && Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    private NotificationCompat.Builder builder() {
        // Built on first use and reused, so progress and failure calls change the same builder;
        // setOnlyAlertOnce keeps each update from alerting again.
        if (builder == null) {
            builder = new NotificationCompat.Builder(AppUtils3.getApplication(), CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("Downloading")
                    .setOnlyAlertOnce(true);
        }
        return builder;
    }

    @Override
    public void onStart() {
        NotificationManager nm = manager();
        if (nm != null) {
            // The bar stays indeterminate until a progress call gives it a size.
            nm.notify(id, builder().setProgress(100, 0, true).build());
        }
    }

    @Override
    public void onProgress(long current, long total) {
        NotificationManager nm = manager();
        if (nm != null) {
            // Percent is capped at 100, e.g. 30 of 120 bytes gives 3000 / 120 = 25. An unknown
            // total (0 or less) shows 0% on an indeterminate bar.
            int percent = total > 0 ? (int) Math.min(100, current * 100 / total) : 0;
            nm.notify(id, builder().setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
        }
    }

    @Override
    public void onSuccess(File file) {
        NotificationManager nm = manager();
        if (nm != null) {
            nm.cancel(id);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        NotificationManager nm = manager();
        if (nm != null) {
            // A max of 0 with indeterminate false removes the progress bar, leaving the error icon
            // and text.
            nm.notify(id, builder().setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentText("Download failed").build());
        }
    }
}
