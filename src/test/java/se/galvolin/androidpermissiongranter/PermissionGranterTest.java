/*
 * Tests the storage permission bridge against a freshly launched game activity. If the permission
 * is already held, the grant is reported at once. Otherwise the system permission request starts,
 * and its answer, fed back through the activity, becomes one message to the game. askAndroid and
 * answer drive the two halves of that exchange, and UnityMessages shows what reached the game.
 */
package se.galvolin.androidpermissiongranter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import se.galvolin.UnityMessages;
import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionGranterTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private WordGeniusActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(WordGeniusActivity.class);
    }

    /**
     * Running the main looper lets the posted request start the system dialog. The recorded start
     * gives the intent and request code that answer needs to route the result back.
     */
    private IntentForResult askAndroid() {
        PermissionGranter.grantPermission(STORAGE);
        idleMainLooper();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Android returns a result only for a request code of 0 or more.
        assertTrue(request.requestCode >= 0);
        return request;
    }

    /**
     * Delivers the dialog's result, lets posted work run, and then requires that no fragment stays
     * attached, so each request leaves the activity as it found it.
     */
    private void answer(IntentForResult request, Intent result) {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idleMainLooper();
        assertEquals(0, fragments());
    }

    private int fragments() {
        return activity.getFragmentManager().getFragments().size();
    }

    /**
     * Builds the extras a permission dialog returns: one permission name and its matching grant
     * code at the same index.
     */
    private static Intent userAnswer(int grant) {
        return new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant});
    }

    @Test
    public void userGrantingThePermissionIsReportedToTheGame() {
        assertFalse(PermissionGranter.hasPermission(STORAGE));
        IntentForResult request = askAndroid();
        assertEquals(0, UnityMessages.sent().size());

        // The shadow application's permission state is set here, as the system would do on a
        // grant, so the later hasPermission check can become true.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        answer(request, userAnswer(PackageManager.PERMISSION_GRANTED));

        assertTrue(PermissionGranter.hasPermission(STORAGE));
        assertEquals(Collections.singletonList("AndroidPermissions.OnPermissionGranted(" + STORAGE + ")"), UnityMessages.sent());
    }

    @Test
    public void alreadyGrantedIsReportedAtOnceWithoutAskingAndroid() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);

        PermissionGranter.grantPermission(STORAGE);
        idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, fragments());
        assertEquals(Collections.singletonList("AndroidPermissions.OnPermissionGranted(" + STORAGE + ")"), UnityMessages.sent());
    }

    @Test
    public void deniedOrEmptyAnswersAreReportedAsDenied() {
        answer(askAndroid(), userAnswer(PackageManager.PERMISSION_DENIED));
        // A null result carries no grant codes at all, and the bridge reports that the same way as
        // an explicit denial.
        answer(askAndroid(), null);

        String denied = "AndroidPermissions.OnPermissionDenied(" + STORAGE + ")";
        assertEquals(Arrays.asList(denied, denied), UnityMessages.sent());
    }
}
