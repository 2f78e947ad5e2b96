/*
 * Shows a download's progress as a status-bar notification. createListener gives each request its
 * own NotificationProgress, and its constructor posts the notification at once. Later callbacks
 * rebuild from the same builder under the same id, so each update replaces the earlier one.
 * Progress reposts only when the whole percentage rises. Success or failure removes the
 * notification, and only success goes on to the completion handler reached through getRunner.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.basis.R;

import java.io.File;
import java.util.UUID;

/**
 * 自定义通知栏进度通知
 */
public class UpdateNotification extends BaseNotificationTask {
    public static final String taskName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String taskTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The inner listener uses this static accessor with UpdateNotification.this to reach the outer
     * instance's downloadTaskBuilder.
     */
    public static DownloadTaskBuilder getRunner(UpdateNotification updateNotification) {
        return updateNotification.downloadTaskBuilder;
    }

    /**
     * Each call returns a new TaskInfo built from the two decoded constants.
     */
    public static TaskInfo createTaskInfo() {
        return new TaskInfo(taskName, taskTag);
    }

    public class NotificationProgress implements DownloadListener {

        public Notification.Builder builder;
        public NotificationManager notificationManager;
        /**
         * Starts at 0 and only ever rises, so a repeated or lower percentage never causes a
         * repost.
         */
        public int lastProgress;
        /**
         * A random id per listener keeps concurrent downloads on separate notifications.
         */
        public int notificationId;

        public NotificationProgress(Activity context) {
            //noinspection ConstantConditions
            notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int icId = DeviceInfoUtils.isSuspiciousEnvironment() ? R.drawable.business_app_icon_small : R.drawable.business_app_icon_small_white;
            // The builder is kept in a field so that onStart and onProgress can rebuild the same
            // content with updated progress.
            builder = new Notification.Builder(context)
                    .setDefaults(8)
                    .setContentTitle(AppUtils2.getAppLabel(context, context.getPackageName()))
                    .setContentText(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setSmallIcon(icId)//设置状态栏小图标
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setVibrate(new long[]{0})//设置震动
                    .setLights(0, 0, 0)//设置关闭指示灯
                    .setSound(null)//设置关闭铃声
                    .setAutoCancel(false);

            // From Android O a notification must name a channel. This one is high-importance but
            // has its sound removed and an empty vibration pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 渠道ID
                String channelId = StringDecoder.decode(new byte[]{}, new byte[]{});
                // 渠道名称
                String channelName = StringDecoder.decode(new byte[]{}, new byte[]{});
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(null, null);
                mChannel.setVibrationPattern(new long[]{});
                notificationManager.createNotificationChannel(mChannel);
                builder.setChannelId(channelId);
            }
            Notification notification = builder.build();
            // At risk level 5 FLAG_ONGOING_EVENT is added, which stops the user from swiping this
            // first notification away.
            if (DeviceInfoUtils.getRiskLevel() == 5) {
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
            } else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }

            // Math.abs leaves Integer.MIN_VALUE negative, and notify accepts that as an id.
            notificationId = Math.abs(UUID.randomUUID().hashCode());
            notificationManager.notify(notificationId, notification);
            // Each notify is followed by the same report to the Sensors Analytics push tracker.
            com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
        }

        @Override
        public void onStart() {
            Notification notification = builder.build();
            notificationManager.notify(notificationId, notification);
            com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
        }

        @Override
        public void onSuccess(File file) {
            // The notification is cancelled before the current top activity is handed to the
            // completion handler.
            notificationManager.cancel(notificationId);
            getRunner(UpdateNotification.this).getCompletionHandler().onComplete(ActivityUtils.getTopActivity());
        }

        @Override
        public void onProgress(long progress, long total) {
            // Float division avoids integer truncation. For example, 512 of 2048 gives 0.25 * 100
            // = 25. A total of 0 yields Infinity, and the cast turns that into Integer.MAX_VALUE.
            int p = (int) ((progress * 1F / total) * 100);
            if (lastProgress < p) {
                lastProgress = p;
                builder.setProgress(100, p, false);
                Notification notification = builder.build();
                notificationManager.notify(notificationId, notification);
                com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // On failure only the notification is removed and the completion handler is not
            // called.
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    public DownloadListener createListener(CacheRequest request, Activity activity) {
        return new NotificationProgress(activity);
    }
}
