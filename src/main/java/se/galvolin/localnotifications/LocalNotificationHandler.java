/*
 * Schedules one-shot wake-up alarms that broadcast to LocalNotificationReceiver with a title and
 * body, and cancels all of them later. Each alarm's PendingIntent request code is appended to a
 * comma-separated string in the default shared preferences. cancelAllNotifications reads that
 * string back, rebuilds a matching PendingIntent for each code and cancels it, then deletes the
 * stored string. Cancelling also dismisses any notifications already on screen.
 */
package se.galvolin.localnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class LocalNotificationHandler {

    private final static String LOG_TAG = "Unity";
    private final static String SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV = "NotificationRequestCodeCSV";


    public static void scheduleNotification(Activity activity, int timeUntilNotification, String title, String body){
        // A zero delay returns at once, so no alarm is set and no request code is stored; other
        // values, negative ones included, pass through.
        if(timeUntilNotification == 0){
            return;
        }
        Log.d(LOG_TAG, "Schedule notification alarm in " + timeUntilNotification + " seconds with title: " + title + " and text: " + body);

        // Add unique requestCode and put it to shared preferences in order to be able to cancel the pending intent
        int requestCode = (int) Calendar.getInstance().getTimeInMillis();

        // These extra keys must match the ones LocalNotificationReceiver reads when the alarm
        // fires.
        Intent alarmIntent = new Intent(activity, LocalNotificationReceiver.class);
        alarmIntent.putExtra("intentExtraTitle", title);
        alarmIntent.putExtra("intentExtraText", body);
        // PendingIntent matching ignores extras, so the request code is what keeps each alarm's
        // PendingIntent distinct; cancelAllNotifications needs the same code to find it again.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(activity, requestCode, alarmIntent, 0);

        Calendar calendar = Calendar.getInstance();
        // For example, a delay of 60 gives a trigger time one minute after now, in wall-clock
        // milliseconds.
        calendar.add(Calendar.SECOND, timeUntilNotification);
        long triggerAtTime = calendar.getTimeInMillis();

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads the trigger as wall-clock time and wakes the device when it fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingAlarmIntent);

        addRequestCodeToSharedPreferences(activity, "" + requestCode);
        Log.i(LOG_TAG, "Set notification alarm with requestCode " + requestCode);
    }


    /**
     * Dismisses every shown notification of the app, cancels each alarm whose code is stored, then
     * clears the stored list.
     */
    public static void cancelAllNotifications(Activity activity){

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        String notificationAlarms = getNotificationAlarm(activity);

        // The empty string is the default when nothing is stored; without this check,
        // "".split(",") gives one empty entry, which getIntValue would turn into code 0.
        if(! notificationAlarms.equals("")){
            for(String code : notificationAlarms.split(",")){
                int requestCode = getIntValue(code);

                // The rebuilt Intent targets the same receiver and uses the stored code, so it
                // matches the scheduled PendingIntent even without the title and body extras.
                PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(activity, requestCode, new Intent(activity, LocalNotificationReceiver.class), 0);
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingAlarmIntent);
                Log.d(LOG_TAG, "Cancelled alarm with requestCode " + requestCode);
            }
        } else{
            Log.d(LOG_TAG, "NotificationRequestCodes from SharedPrefs was empty, nothing to remove!");
        }

        // The list is removed only after every stored code has been cancelled.
        removeNotificationAlarm(activity);
    }



    /**
     * For example, stored "123,456" plus new code "789" is saved as "123,456,789"; with nothing
     * stored, "789" is saved alone.
     */
    private static void addRequestCodeToSharedPreferences(Context context, String requestCode){
        Log.i(LOG_TAG, "At addRequestCodeToSharedPreferences");
        String notificationRequestCodeCSV = getNotificationAlarm(context);

        if(! notificationRequestCodeCSV.equals("")){
            requestCode = notificationRequestCodeCSV + "," + requestCode;
            Log.i(LOG_TAG, "Added as notificationRequestCodeCSV: " + requestCode);
        }
        setNotificationAlarm(context, requestCode);
    }

    private static void removeNotificationAlarm(Context context){
        // commit() writes synchronously, so the key is gone before the method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV).commit();
    }

    private static void setNotificationAlarm(Context context, String notificationRequestCodeCSV){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV, notificationRequestCodeCSV).commit();
    }

    private static String getNotificationAlarm(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SHARED_PREFS_NOTIFICATIONS_REQUEST_CODE_CSV, "");
    }

    /**
     * A string that does not parse is logged and gives 0.
     */
    private static int getIntValue(String string){
        int value = 0;
        try{
            value = Integer.valueOf(string);
        }catch(NumberFormatException nfe){
            Log.e(LOG_TAG, "Failed to convert time String to int.");
            nfe.printStackTrace();
        }
        return value;
    }
}
