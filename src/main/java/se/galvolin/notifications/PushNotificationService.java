/*
 * A Firebase messaging service whose message handler is empty, so incoming messages are received
 * and do nothing.
 */
package se.galvolin.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotificationService extends FirebaseMessagingService {
    private static final String TAG = "UnityFCM";

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
    }
}
