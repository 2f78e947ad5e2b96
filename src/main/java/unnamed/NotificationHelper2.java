/*
 * Builds and posts system notifications, either as a standard title-and-text notification or as a
 * custom RemoteViews layout with an optional side image, and manages the Android 8.0+ channels
 * they need. A lazily created singleton keeps one NotificationManager for cancelling, channel
 * updates and notifyWithChannel. showNotification and showCustomNotification instead fetch a
 * manager from the passed context on each call. showNotification resolves a sound from a key and
 * fills placeholders in the title and content. It then either hands types 1 and 2 to
 * showCustomNotification or builds a plain notification, and both paths share createBaseBuilder
 * and setupChannel.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.syvetor.basis.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.LinkedList;

public class NotificationHelper2 {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile NotificationHelper2 instance;

    private final NotificationManager notificationManager;
    private NotificationHelper2(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Walks the view tree breadth-first, queuing nested groups. Each TextView whose colour is not
     * pure white overwrites resultColor, so the last such TextView in visit order wins. The result
     * is 0 when none qualifies.
     */
    private int findTextColor(ViewGroup group) {

        LinkedList<ViewGroup> viewGroupList = new LinkedList<>();
        viewGroupList.add(group);

        int resultColor = 0;
        while (viewGroupList.size() > 0) {
            ViewGroup viewGroup = viewGroupList.getFirst();
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                if (viewGroup.getChildAt(index) instanceof ViewGroup) {
                    viewGroupList.add((ViewGroup) viewGroup.getChildAt(index));
                } else if (viewGroup.getChildAt(index) instanceof TextView) {
                    if (((TextView) viewGroup.getChildAt(index)).getCurrentTextColor() != Color.WHITE) {
                        resultColor = ((TextView) viewGroup.getChildAt(index)).getCurrentTextColor();
                    }
                }
            }
            // remove(Object) drops the first match, which is the head just read, so each group is
            // processed once.
            viewGroupList.remove(viewGroup);
        }

        return resultColor;

    }

    /**
     * Only the first caller's context is used, and only to fetch the manager; later contexts are
     * ignored.
     */
    public static NotificationHelper2 getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper2.class) {
                if (instance == null) {
                    instance = new NotificationHelper2(context);
                }
            }
        }
        return instance;
    }

    private Notification.Builder createBaseBuilder(Context context, PendingIntent pendingIntent, Uri soundUri) {
        // The small icon variant depends on the result of
        // DeviceInfoUtils.isSuspiciousEnvironment().
        int smallIconRes = DeviceInfoUtils.isSuspiciousEnvironment() ? R.drawable.business_app_icon_small : R.drawable.business_app_icon_small_white;
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(smallIconRes)
                .setSound(soundUri) // pre-O 生效；8.0+ 使用 channel
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // android L 起可设置锁屏可见性
        if (Build.VERSION.SDK_INT >= 21) {
            // Private visibility hides the notification's content on a secure lock screen.
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        }
        return builder;
    }

    /**
     * Builds an empty notification only to reach the platform's default content layout. From API
     * 24 the layout has to come from the builder, because Notification.contentView is no longer
     * filled in.
     */
    private int getTitleTextColor(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        Notification note = builder.build();

        RemoteViews localView = Build.VERSION.SDK_INT >= 24 ?
                builder.createContentView() : note.contentView;

        int layoutId = localView.getLayoutId();
        ViewGroup localViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        int titleId = android.R.id.title;
        // Prefers the platform title view and otherwise falls back to scanning for any non-white
        // text.
        if (localViewGroup.findViewById(titleId) != null) {
            return ((TextView) localViewGroup.findViewById(titleId)).getCurrentTextColor();
        }
        return findTextColor(localViewGroup);
    }

    /**
     * On 8.0+ this creates the task's channel at high importance and binds the builder to it.
     * Below 8.0 the builder's own setSound applies instead. For a channel id that already exists,
     * the platform keeps the user-facing sound settings, so a new soundUri does not change it.
     */
    private void setupChannel(TaskInfo taskInfo, Uri soundUri, Notification.Builder builder, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = taskInfo.channelId;
            String channelName = taskInfo.channelName;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            setChannelSoundUri(soundUri, notificationChannel);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(taskInfo.channelId);
        }
    }

    /**
     * Silent channels lose sound, lights and vibration. Non-silent ones get the default
     * notification sound and enabled lights and vibration, but with an empty vibration pattern.
     */
    private void applyChannelSound(boolean isSilent, NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isSilent) {
                channel.setSound(null, null);
                channel.setVibrationPattern(new long[]{});
            } else {
                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.setVibrationPattern(new long[]{}); // 如需震动可自行设置
            }
            channel.enableLights(!isSilent);
            channel.enableVibration(!isSilent);
        }
    }

    private void setChannelSoundUri(Uri soundUri, NotificationChannel notificationChannel) {
        // A null Uri leaves the channel's default sound in place.
        if (soundUri == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel.setSound(soundUri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            );
        }
    }

    /**
     * Returns true when the probed default title colour is not within distance 180 of black, and
     * only then does showCustomNotification apply the app's own text colours.
     */
    private boolean isLightTheme(Context context) {
        int titleTextColor = getTitleTextColor(context);

        return !colorsSimilar(Color.BLACK, titleTextColor);
    }

    /**
     * Forces full alpha on both colours, then compares their Euclidean RGB distance with 180.
     * Black against 0x646464 gives sqrt(3·100²) ≈ 173.2, which counts as similar. Black against
     * 0x757575 gives sqrt(3·117²) ≈ 202.6, which does not.
     */
    private boolean colorsSimilar(int color1, int color2) {
        color1 |= 0xff000000;
        color2 |= 0xff000000;
        int diffRed = Color.red(color1) - Color.red(color2);
        int diffGreen = Color.green(color1) - Color.green(color2);
        int diffBlue = Color.blue(color1) - Color.blue(color2);
        return Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue) < 180.0;
    }

    /**
     * Type 1 shows the custom layout with a right image and type 2 with a left image. Type 3 is a
     * plain notification without a large icon, and any other value is a plain notification with
     * the app's large icon.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    // 不同场景的通知铃声key
    private final String iphoneSoundKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final String goldSoundKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final String appNamePlaceholder = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final String tagPlaceholder = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 根据通知铃声key获取对应的Uri
    private Uri getSoundUri(Context context, String soundKey) {
        // Returns null for any key other than the two known ones, so the channel or builder keeps
        // its default sound. soundKey must not be null, since equals is called on it.
        Uri soundUri = null;

        if (soundKey.equals(iphoneSoundKey)) {
            // The Uri joins a scheme prefix, the package name, a separator and the raw resource
            // id.
            soundUri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + R.raw.notify_iphone);
        } else if (soundKey.equals(goldSoundKey)) {
            soundUri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + R.raw.notify_gold);
        }

        return soundUri;
    }

    /**
     * Fills the custom layout with HTML-parsed title and content, and picks the image slot from
     * the type. It recolours the text for a light theme, then builds the notification through the
     * shared builder and channel setup.
     */
    private void showCustomNotification(Context context, TaskInfo taskInfo, int notificationId, final PendingIntent pendingIntent, String title, String content, int type, final String imageUrl, Uri soundUri) {
        int imageRes = 0;
        RemoteViews notification = new RemoteViews(context.getPackageName(), R.layout.notification_custom);
        notification.setTextViewText(R.id.tv_title, Html.fromHtml(title));
        notification.setTextViewText(R.id.tv_content, Html.fromHtml(content));

        // imageRes records which ImageView should receive the downloaded picture; 0 means no image
        // slot.
        switch (type) {
            case typeOne:
                imageRes = R.id.iv_right;
                notification.setViewVisibility(R.id.iv_left, View.GONE);
                notification.setViewVisibility(R.id.iv_right, View.VISIBLE);
                break;
            case typeTwo:
                imageRes = R.id.iv_left;
                notification.setViewVisibility(R.id.iv_left, View.VISIBLE);
                notification.setViewVisibility(R.id.iv_right, View.GONE);
                break;
            default:
                notification.setViewVisibility(R.id.iv_left, View.GONE);
                notification.setViewVisibility(R.id.iv_right, View.GONE);
                break;
        }

        // The theme probe inflates system layouts; if it throws, the layout simply keeps its
        // default colours.
        try {
            if (isLightTheme(context)) {
                notification.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.custom_notification_title_color));
                notification.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.custom_notification_content_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Notification.Builder builder = createBaseBuilder(context, pendingIntent, soundUri);

        builder.setContent(notification);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        setupChannel(taskInfo, soundUri, builder, notificationManager);

        Notification mNotification = builder.build();
        // Replaces the builder's flags with auto-cancel plus ongoing.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;

        // With both an image slot and a URL, posting is left to a NotificationImageTask run on the
        // main thread, which receives the built notification and its RemoteViews. Otherwise the
        // notification is posted now.
        if (imageRes != 0 && !TextUtils.isEmpty(imageUrl)) {
            MainThreadExecutor.post(new NotificationImageTask(this, context, imageUrl, notificationManager, notificationId, mNotification, notification, imageRes));
        } else if (notificationManager != null) {
            notificationManager.notify(notificationId, mNotification);
            PushAutoTrackHelper.onNotify(notificationManager, notificationId, mNotification);
        }
    }

    /**
     * 创建/更新通知渠道
     */
    public void createSilentChannel(TaskInfo taskInfo) {
        // Creates or updates the task's channel with sound, lights and vibration off.
        createOrUpdateChannel(taskInfo, false, true);
    }

    /**
     * 内部展示方法
     *
     * @param soundKey 通知铃声key
     */
    public void showNotification(Context context, TaskInfo taskInfo, int notificationId, PendingIntent pendingIntent, String defaultTitle, String defaultContent, String title, String content, int type, final String imageUrl, String soundKey) {
        // 根据soundKey获取对应的Uri
        Uri soundUri = getSoundUri(context, soundKey);

        // Placeholders are filled only when both title and content are non-empty. Otherwise the
        // defaults are used as given, and even types 1 and 2 fall through to the plain layout.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            String appName = StringDecoder.decode(new byte[]{}, new byte[]{});
            // A stored non-empty app name overrides the built-in one.
            String appNamePre = AppSettings.getInstance().getStringOrNull();
            if (!TextUtils.isEmpty(appNamePre)) {
                appName = appNamePre;
            }

            String tagName = StringDecoder.decode(new byte[]{}, new byte[]{});

            if (title.contains(appNamePlaceholder)) {
                title = title.replace(appNamePlaceholder, appName);
            }

            if (title.contains(tagPlaceholder)) {
                title = title.replace(tagPlaceholder, tagName);
            }

            if (content.contains(appNamePlaceholder)) {
                content = content.replace(appNamePlaceholder, appName);
            }

            if (content.contains(tagPlaceholder)) {
                content = content.replace(tagPlaceholder, tagName);
            }

            // Types 1 and 2 finish in the custom-layout path and skip the plain build below.
            if (type == typeOne || type == typeTwo) {
                showCustomNotification(context, taskInfo, notificationId, pendingIntent, title, content, type, imageUrl, soundUri);
                return;
            }
        } else {
            title = defaultTitle;
            content = defaultContent;
        }

        Notification.Builder builder = createBaseBuilder(context, pendingIntent, soundUri);

        builder.setContentTitle(Html.fromHtml(title));
        builder.setContentText(Html.fromHtml(content));

        // Only type 3 leaves out the large icon.
        if (type != typeThree) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.business_app_icon));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        setupChannel(taskInfo, soundUri, builder, notificationManager);

        Notification notification = builder.build();
        // A risk level of exactly 5 adds the ongoing flag; any other value keeps only auto-cancel.
        int riskLevel = DeviceInfoUtils.getRiskLevel();
        if (riskLevel == 5) {
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
    }

    public void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public void cancel(String tag, int id) {
        if (notificationManager != null) {
            notificationManager.cancel(tag, id);
        }
    }

    /**
     * 创建/更新通知渠道，已存在时只更新，不删除（删除会取消渠道里已展示的通知）
     *
     * @param taskInfo 渠道信息
     * @param isSilent 是否静音
     */
    public void createOrUpdateChannel(TaskInfo taskInfo, boolean isNotifyAgain, boolean isSilent) {
        // Does nothing below 8.0 or when no manager was obtained.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || notificationManager == null) {
            return;
        }
        String channelId = taskInfo.channelId;
        String channelName = taskInfo.channelName;
        // Both branches build an identical fresh channel. Calling createNotificationChannel with
        // an existing id updates that channel in place, so the lookup changes nothing about the
        // outcome.
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        if (channel == null) {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            applyChannelSound(isSilent, channel);
            notificationManager.createNotificationChannel(channel);
        } else {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            applyChannelSound(isSilent, channel);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 通用展示：确保渠道存在并接入后再 notify（Android 8.0+ 必须）
     *
     * @param tag      Manager.cancel 时用的 tag，可为 null
     * @param id       通知 id
     * @param taskInfo 渠道信息
     */
    public void notifyWithChannel(String tag, int id, TaskInfo taskInfo, Notification.Builder builder, boolean isNotifyAgain, boolean isSilent) {
        // The channel must exist and be set on the builder before build(), or 8.0+ will not
        // display the notification. This path uses the singleton's manager, not one fetched from a
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createOrUpdateChannel(taskInfo, isNotifyAgain, isSilent);
            builder.setChannelId(taskInfo.channelId);
        }
        NotificationManager manager = notificationManager;
        Notification notification = builder.build();
        manager.notify(tag, id, notification);
        PushAutoTrackHelper.onNotify(manager, tag, id, notification);
    }

    /**
     * 通用展示默认渠道（tag 为 null）
     */
    public void notifyDefault(int id, TaskInfo taskInfo, Notification.Builder builder, boolean isNotifyAgain, boolean isSilent) {
        // With a null tag, the notification can later be removed with cancel(null, id).
        notifyWithChannel(null, id, taskInfo, builder, isNotifyAgain, isSilent);
    }
}
