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

import org.junit.Test;
import org.junit.runner.RunWith;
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
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(NotificationHelper.areNotificationsEnabled3(app));
        assertFalse(NotificationHelper.isChannelEnabled(app, "daily"));
    }

    /** The silent channel is made without sound, lights or vibration. */
    @Test
    public void silentChannelHasNoSoundOrVibration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper2 helper = NotificationHelper2.getInstance(app);
        ReflectionHelpers.setField(helper, "notificationManager", nm);
        helper.createSilentChannel(new TaskInfo("Quiet", "quiet"));
        NotificationChannel channel = nm.getNotificationChannel("quiet");
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
        assertFalse(channel.shouldShowLights());
    }

    /** The notification settings open from the application context in a new task. */
    @Test
    public void notificationSettingsOpenInNewTask() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationHelper.openNotificationSettings(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
