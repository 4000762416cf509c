package se.galvolin.wordgenius.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class LocalNotificationHandler
{
    private static final String LOG_TAG = "Unity";
    private static final String SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV = "NotificationRequestCodeCSV";

    /**
     * Schedules one broadcast to LocalNotificationReceiver after secondsFromNow and stores its
     * request code so that cancelAllNotifications can find it.
     */
    public static void scheduleNotification(Activity mContext, int secondsFromNow, String title, String text)
    {
        //No need to schedule notifications if there are no parameters set
        if (secondsFromNow == 0)
        {
            return;
        }

        Log.d(LOG_TAG, "Schedule notification alarm in " + secondsFromNow + " seconds with title: " + title + " and text: " + text);

        //Get unique requestCode
        int requestCode = (int) Calendar.getInstance().getTimeInMillis();

        //Create intent for notification
        Intent notificationIntent = new Intent(mContext, LocalNotificationReceiver.class);
        notificationIntent.putExtra("intentExtraTitle", title);
        notificationIntent.putExtra("intentExtraText", text);
        // The request code is the current time in milliseconds cast to int, which keeps only the
        // low 32 bits and can be negative. Each alarm needs its own code to get its own
        // PendingIntent.
        PendingIntent intentForNotification = PendingIntent.getBroadcast(mContext, requestCode,
                notificationIntent, 0);

        //Get Time when notification should be sent
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, secondsFromNow);
        long alarmTime = calendar.getTimeInMillis();

        //Set PendingIntent with AlarmManager to start at specified time
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm is due.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, intentForNotification);

        //Convert requestCode to string, since that's the format we store it in local preferences
        String requestCodeString = "" + requestCode;
        addRequestCodeToSharedPreferences(mContext, requestCodeString);

        Log.i(LOG_TAG, "Set notification alarm with requestCode " + requestCodeString);
    }

    public static void cancelAllNotifications(Activity mContext)
    {
        //Remove all notifications
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // This also clears notifications that are already shown.
        notificationManager.cancelAll();

        //Remove all notifications that hasn't been sent yet
        String notificationRequestCodes = getNotificationAlarm(mContext);
        if (!notificationRequestCodes.equals(""))
        {
            String[] requestCodesToRemove = notificationRequestCodes.split(",");

            for (String requestCodeToRemoveString : requestCodesToRemove)
            {
                //PendingIntent requires the requestCode as int, not String
                int requestCodeToRemove = getIntValue(requestCodeToRemoveString);

                // Extras are ignored when PendingIntents are matched. A bare intent to the same
                // receiver with the stored code therefore finds the scheduled one.
                PendingIntent intentForNotification = PendingIntent.getBroadcast(mContext, requestCodeToRemove,
                        new Intent(mContext, LocalNotificationReceiver.class), 0);
                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(intentForNotification);

                Log.d(LOG_TAG, "Cancelled alarm with requestCode " + requestCodeToRemove);
            }
        }
        else
        {
            Log.d(LOG_TAG, "NotificationRequestCodes from SharedPrefs was empty, nothing to remove!");
        }

        //All scheduled notification are cancelled and no longer needed to be stored
        removeNotificationAlarm(mContext);
    }

    private static void addRequestCodeToSharedPreferences(Context mContext, String requestCode)
    {
        Log.i(LOG_TAG, "At addRequestCodeToSharedPreferences");
        //Get stored requestCodes
        String notificationRequestCodeCSV = getNotificationAlarm(mContext);

        //If there are stored requestCodes, add this new one to the list
        if (!notificationRequestCodeCSV.equals(""))
        {
            // The list grows with every scheduled alarm, including ones that have already fired,
            // until cancelAllNotifications clears it.
            notificationRequestCodeCSV += "," + requestCode;
            Log.i(LOG_TAG, "Added as notificationRequestCodeCSV: " + notificationRequestCodeCSV);
        } //If not, create a new list with a single value
        else
        {
            notificationRequestCodeCSV = requestCode;
        }

        setNotificationAlarm(mContext, notificationRequestCodeCSV);
    }

    private static String getNotificationAlarm(Context c)
    {
        return PreferenceManager.getDefaultSharedPreferences(c).getString(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV, "");
    }
    private static void setNotificationAlarm(Context c, String notifAlarm)
    {
        // commit writes synchronously, so the stored list is current before this returns.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV, notifAlarm).commit();
    }
    private static void removeNotificationAlarm(Context c)
    {
        PreferenceManager.getDefaultSharedPreferences(c).edit().remove(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV).commit();
    }

    /**
     * Returns 0 when a stored entry is not a number. Negative codes such as "-123" parse normally.
     */
    private static int getIntValue(String time)
    {
        int intValue = 0;
        try
        {
            intValue = Integer.valueOf(time);
        }
        catch (NumberFormatException e)
        {
            Log.e(LOG_TAG, "Failed to convert time String to int.");
            e.printStackTrace();
        }

        return intValue;
    }
}
