/*
 * Shows a local notification when a broadcast scheduled by LocalNotificationHandler arrives,
 * taking its title and text from the intent extras "intentExtraTitle" and "intentExtraText".
 * Tapping it opens WordGeniusActivity, and the notification then clears itself.
 */
package se.galvolin.wordgenius.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

import se.galvolin.wordgenius.WordGeniusActivity;

public class LocalNotificationReceiver extends BroadcastReceiver
{
    private static final String LOG_TAG = "Unity";
    private static final String NOTIFICATION_ICON_NAME = "notification_icon";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(LOG_TAG, "At the onReceive of the RemindNotificationAlarmReceiver");

        //Create intent that will be sent when the notification is selected
        Intent resultIntent = new Intent(context, WordGeniusActivity.class);
        // Request code 0 is the same for every notification, so each tap goes to the same activity
        // intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        // The icon is looked up by resource name at run time; getIdentifier gives 0 when no
        // drawable of that name exists.
        int icon = context.getResources().getIdentifier(NOTIFICATION_ICON_NAME, "drawable", context.getPackageName());
        Log.d(LOG_TAG, "icon identifier: " + icon);

        //Create the notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(icon);
        mBuilder.setContentTitle(intent.getStringExtra("intentExtraTitle"));
        mBuilder.setContentText(intent.getStringExtra("intentExtraText"));
        // Only the default light is used, with no sound or vibration.
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);

        //Get notification id which is just current time
        int notificationId = (int) Calendar.getInstance().getTimeInMillis();

        //Show the notification
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the current time in milliseconds cast to int, so notifications
        // arriving at different moments get different ids and do not replace each other.
        mNotifyMgr.notify(notificationId, mBuilder.build());

        Log.d(LOG_TAG, "Created notification with title: " + intent.getStringExtra("intentExtraTitle")
                        + " text: " + intent.getStringExtra("intentExtraText"));
    }
}
