/*
 * Posts a notification whose custom view holds a downloaded picture. run starts a Glide bitmap
 * load; success sets the bitmap into the RemoteViews before posting, and failure posts the same
 * notification unchanged. Posting happens at most once per load and only after the load ends, so
 * the notification does not appear before the picture is resolved.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Runs on the main thread: loads the notification's picture, puts it into the custom view and posts
 * the notification; when the picture can't be had, the notification is posted without it.
 */
public class NotificationImageTask implements Runnable {
    private final NotificationHelper2 helper;
    private final Context context;
    private final String imageUrl;
    private final NotificationManager notificationManager;
    private final int notificationId;
    private final Notification notification;
    private final RemoteViews remoteViews;
    private final int imageViewId;

    public NotificationImageTask(NotificationHelper2 helper, Context context, String imageUrl,
                                 NotificationManager notificationManager, int notificationId,
                                 Notification notification, RemoteViews remoteViews, int imageViewId) {
        this.helper = helper;
        // The application context keeps the Glide request tied to the application's lifetime, not
        // to whichever activity or service created the task.
        this.context = context.getApplicationContext();
        this.imageUrl = imageUrl;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
        this.notification = notification;
        this.remoteViews = remoteViews;
        this.imageViewId = imageViewId;
    }

    @Override
    public void run() {
        // CustomTarget with no size arguments asks Glide for the image at its original size.
        Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The bitmap must be set before notify, because the notification carries this
                // RemoteViews instance.
                remoteViews.setImageViewBitmap(imageViewId, resource);
                post();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load still posts the notification, just without the picture.
                post();
            }

            // There is nothing to undo here: the bitmap was already handed to the RemoteViews.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void post() {
        // With no manager, nothing is posted. Posting again with the same id replaces an earlier
        // notification that has that id.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }
}
