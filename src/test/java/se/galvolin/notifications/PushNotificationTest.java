/*
 * Tests the push token service and the messaging services. The token is read after the game
 * launches. Intents carrying the token-refresh and messaging actions are then delivered to the
 * service that the manifest declares for each action.
 */
package se.galvolin.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import se.galvolin.UnityMessages;
import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** Starts the service that the manifest names for the action, as Firebase does. */
    @SuppressWarnings("unchecked")
    private static void deliver(Intent intent) throws ClassNotFoundException {
        // Limiting the query to the app's own package makes only its manifest entries match, and
        // exactly one service must handle each action.
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(intent.setPackage("se.galvolin.wordbrain"), 0);
        assertEquals(1, services.size());
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        // Builds the service with the intent, creates it, and then calls onStartCommand with flags
        // 0 and start id 1, as the system would on a first start.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void tokenIsKeptAndRefreshAndMessagesReachTheirServices() throws Exception {
        Robolectric.setupActivity(WordGeniusActivity.class);
        String token = PushNotificationTokenService.getToken();
        assertFalse(token.isEmpty());
        // A second call returns the same value, so the token is kept rather than made anew on each
        // read.
        assertEquals(token, PushNotificationTokenService.getToken());

        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        assertEquals("Refreshed push token", ShadowLog.getLogsForTag("UnityFCM").get(0).msg);

        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("body", "A new puzzle"));
        assertTrue(UnityMessages.sent().isEmpty());
    }
}
