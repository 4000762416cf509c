/*
 * Tests the LocalNotificationHandler in this package. A scheduled notification becomes a wake-up
 * alarm whose PendingIntent request code is the one recorded in shared preferences. Firing the
 * alarm posts an auto-cancelling notification that opens WordGeniusActivity, and
 * cancelAllNotifications clears alarms, shown notifications and the record together.
 */
package se.galvolin.wordgenius.notification;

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
     * Returns the comma-separated request codes, or an empty string when none are recorded.
     */
    private String recordedCodes() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("NotificationRequestCodeCSV", "");
    }

    @Test
    public void alarmPostsTheNotificationThatOpensWordGenius() {
        LocalNotificationHandler.scheduleNotification(activity, 3600, "Come back", "Your words wait");

        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // With one alarm scheduled, the record holds a single code with no comma, so it must equal
        // the alarm's PendingIntent request code as text.
        assertEquals(recordedCodes(), "" + shadowOf(alarm.operation).getRequestCode());
        alarms.fireAlarm(alarm);
        idleMainLooper();

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your words wait", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(se.galvolin.wordbrain.resources.R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertEquals(WordGeniusActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Masking the flags checks only the auto-cancel bit, so other flags may be set as well.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void zeroDelaySchedulesNothingAndCancelClearsEverything() throws InterruptedException {
        // Cancelling first clears any earlier record before the count of two codes is checked.
        LocalNotificationHandler.cancelAllNotifications(activity);
        LocalNotificationHandler.scheduleNotification(activity, 0, "Never", "shown");
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        LocalNotificationHandler.scheduleNotification(activity, 60, "First", "one");
        Thread.sleep(2); // request codes are the wall-clock millisecond
        LocalNotificationHandler.scheduleNotification(activity, 120, "Second", "two");
        assertEquals(2, recordedCodes().split(",").length);
        // Only one of the two alarms fires, so cancel is checked against both a shown notification
        // and a still-pending alarm.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idleMainLooper();

        LocalNotificationHandler.cancelAllNotifications(activity);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notificationManager).size());
        assertEquals("", recordedCodes());
    }
}
