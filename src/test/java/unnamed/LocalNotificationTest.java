/*
 * Local notification helpers are checked against Robolectric's NotificationManager shadow.
 * NotificationHelper's static checks and settings launcher are tried with notifications off and
 * from the application context. NotificationHelper2 is a singleton; each test sets its
 * notificationManager field by reflection to the application's manager, so the channels and
 * notifications it makes are the ones the test inspects. A custom shadow makes deleting a channel
 * cancel that channel's notifications, as a device does, so a helper that deleted and remade a
 * channel would lose the first notification.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local notifications. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    /** With notifications turned off for the app no channel counts as enabled. */
    @Test
    public void channelIsNotEnabledWhenNotificationsAreOff() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow reports the app's notifications as disabled.
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(NotificationHelper.areNotificationsEnabled3(app));
        // Even a named channel must count as disabled once the app-wide switch is off.
        assertFalse(NotificationHelper.isChannelEnabled(app, "daily"));
    }

    /** The silent channel is made without sound, lights or vibration. */
    @Test
    public void silentChannelHasNoSoundOrVibration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper2 helper = NotificationHelper2.getInstance(app);
        // Points the singleton at the manager whose shadow this test reads.
        ReflectionHelpers.setField(helper, "notificationManager", nm);
        helper.createSilentChannel(new TaskInfo("Quiet", "quiet"));
        // The channel is found by "quiet", the second TaskInfo argument, so that argument is the
        // channel id.
        NotificationChannel channel = nm.getNotificationChannel("quiet");
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
        assertFalse(channel.shouldShowLights());
    }

    /** The notification settings open from the application context in a new task. */
    @Test
    public void notificationSettingsOpenInNewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK on
        // Android, which the check below requires.
        NotificationHelper.openNotificationSettings(app);
        // Robolectric records started intents instead of launching them, and this takes the latest
        // one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** As on a device: deleting a channel cancels the notifications shown in it. */
    @Implements(NotificationManager.class)
    public static class ChannelDeletingNotificationManager extends ShadowNotificationManager {
        @Implementation
        @Override
        protected void deleteNotificationChannel(String channelId) {
            // The channel is removed first, then every shown notification in it is cancelled by
            // tag and id.
            super.deleteNotificationChannel(channelId);
            for (StatusBarNotification shown : getActiveNotifications()) {
                // equals is called on channelId, so a notification with no channel id is skipped
                // instead of throwing.
                if (channelId.equals(shown.getNotification().getChannelId())) cancel(shown.getTag(), shown.getId());
            }
        }
    }

    /** A second notification in an existing channel leaves the first one shown. */
    @Test
    @Config(shadows = ChannelDeletingNotificationManager.class)
    public void secondNotificationInAChannelKeepsTheFirstShown() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper2 helper = NotificationHelper2.getInstance(app);
        ReflectionHelpers.setField(helper, "notificationManager", nm);
        TaskInfo daily = new TaskInfo("Daily", "daily");
        // Ids 1 and 2 are posted to the same "daily" channel; if the helper deleted the channel
        // before the second, the shadow above would cancel id 1 and leave size 1.
        for (int id = 1; id <= 2; id++) {
            helper.notifyWithChannel(null, id, daily,
                    new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info), false, false);
        }
        assertEquals(2, shadowOf(nm).size());
    }
}
