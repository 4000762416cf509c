/*
 * Exposes the current Firebase instance ID token to callers and logs each time Firebase refreshes
 * it.
 */
package se.galvolin.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class PushNotificationTokenService extends FirebaseInstanceIdService {
    private static final String TAG = "UnityFCM";

    public static String getToken()
    {
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        if (instance != null) {
            return instance.getToken();
        }

        // Without an instance, an empty string is returned rather than null.
        return "";
    }

    @Override
    public void onTokenRefresh() {
        Log.d(TAG, "Refreshed push token");
    }
}
