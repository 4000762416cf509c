/*
 * Tests scheduling local notifications through the alarm service. scheduleNotification turns a
 * delay in seconds into a wake-up alarm and records its request code in default shared
 * preferences. Firing that alarm posts the notification, and cancelAllNotifications clears the
 * alarms, the shown notifications and the record. launch gives each test a fresh activity, the
 * shadow alarm manager and the notification manager.
 */
package se.galvolin.localnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationHandlerTest {
    private WordGeniusActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notificationManager;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(WordGeniusActivity.class);
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        notificationManager = activity.getSystemService(NotificationManager.class);
    }

    /**
     * The request codes are kept comma-separated under NotificationRequestCodeCSV, and an empty
     * string means none are recorded.
     */
    private String recordedCodes() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("NotificationRequestCodeCSV", "");
    }

    @Test
    public void alarmPostsTheNotificationOnItsChannelOpeningTheApp() {
        long before = System.currentTimeMillis();
        LocalNotificationHandler.scheduleNotification(activity, 60, "Daily puzzle", "A new puzzle waits");

        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The delay is added to the wall clock in milliseconds. With clocks read before and after
        // the call, a 60 second delay and before = 1000 require a trigger of at least 61000.
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);

        // fireAlarm sends the alarm's PendingIntent, and idling the main looper lets it be handled
        // so the notification is posted before it is read.
        alarms.fireAlarm(alarm);
        idleMainLooper();

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Daily puzzle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new puzzle waits", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(se.galvolin.wordbrain.resources.R.drawable.notification_icon, notification.getSmallIcon().getResId());
        // The notification names its channel, and a channel with that id and display name must
        // also exist in the notification manager.
        assertEquals("notification_channel", notification.getChannelId());
        assertEquals("Word Game", notificationManager.getNotificationChannel("notification_channel").getName());
        assertEquals(WordGeniusActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void zeroDelaySchedulesNothingAndCancelClearsShownAndScheduledNotifications() throws InterruptedException {
        // Cancelling first empties any earlier record, so the count checked below starts from
        // zero.
        LocalNotificationHandler.cancelAllNotifications(activity);
        LocalNotificationHandler.scheduleNotification(activity, 0, "Never", "shown");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("", recordedCodes());

        LocalNotificationHandler.scheduleNotification(activity, 60, "First", "one");
        Thread.sleep(2); // request codes are the wall-clock millisecond
        LocalNotificationHandler.scheduleNotification(activity, 120, "Second", "two");
        // Two codes joined by a comma split into two entries, one for each alarm that was
        // scheduled.
        assertEquals(2, recordedCodes().split(",").length);
        assertEquals(2, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idleMainLooper();
        // Only the fired alarm has posted, and the second is still pending. Cancel must therefore
        // remove both a shown notification and a scheduled alarm.
        assertEquals(1, shadowOf(notificationManager).size());

        LocalNotificationHandler.cancelAllNotifications(activity);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notificationManager).size());
        assertEquals("", recordedCodes());
    }
}
