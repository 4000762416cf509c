/*
 * Handles the alarm broadcast by posting a notification. It makes sure the notification channel
 * exists, builds the notification from the title and text extras set by LocalNotificationHandler,
 * and makes tapping it open the app's launch activity. The channel's visible name is the app's
 * label.
 */
package se.galvolin.localnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "Unity";
    private static final String NOTIFICATION_ICON_NAME = "notification_icon";
    private static final String CHANNEL_ID = "notification_channel";


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(LOG_TAG, "At the onReceive of the RemindNotificationAlarmReceiver");

        // Running this on every broadcast is harmless, because creating a channel whose id already
        // exists does not add a second channel.
        createNotificationChannel(context);
        String packageName = context.getPackageName();

        // Make Unity app launch as intent when clicking the notification
        PendingIntent pendingLaunchUnityAppIntent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(packageName), 0);
        // The icon is looked up by name in the app's own drawables at run time; getIdentifier
        // returns 0 if no such drawable exists.
        int iconIdentifier = context.getResources().getIdentifier(NOTIFICATION_ICON_NAME, "drawable", context.getPackageName());

        Log.d(LOG_TAG, "icon identifier: " + iconIdentifier);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(iconIdentifier);

        builder.setContentTitle(intent.getStringExtra("intentExtraTitle"));
        builder.setContentText(intent.getStringExtra("intentExtraText"));
        // BigTextStyle shows the full body when the notification is expanded, instead of a single
        // truncated line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra("intentExtraText")));
        builder.setDefaults(20);
        builder.setContentIntent(pendingLaunchUnityAppIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        // Using the current time as the notification id means each broadcast posts a new
        // notification rather than replacing the previous one.
        int requestCode = (int) Calendar.getInstance().getTimeInMillis();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(requestCode, builder.build());

        Log.d(LOG_TAG, "Created notification with title: " + intent.getStringExtra("intentExtraTitle") + " text: " + intent.getStringExtra("intentExtraText"));
    }



    private void createNotificationChannel(Context context) {
        // Notification channels exist only from API level 26 (O); on older versions the builder's
        // channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getApplicationName(context), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Uses the label string resource when labelRes is set, and otherwise the application's
     * non-localized label.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
}
