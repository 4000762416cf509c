/*
 * Tests the share helpers. Email and SMS shares start a chooser for result with request codes 1338
 * and 1339 and report True on RESULT_OK and False on RESULT_CANCELED to the named game object. The
 * text-and-image share starts a plain chooser, and SMS availability follows the telephony feature.
 * chosen() unwraps the intent that a chooser offers.
 */
package se.galvolin.wordgenius.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import se.galvolin.UnityMessages;
import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialUtilsTest {
    private static final String SCREENSHOT = "/sdcard/screenshot.png";
    private WordGeniusActivity game;

    @Before
    public void launch() {
        game = Robolectric.setupActivity(WordGeniusActivity.class);
    }

    /**
     * Fails unless the intent is an ACTION_CHOOSER, then returns the wrapped intent from
     * EXTRA_INTENT, which holds the actual share data.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void emailAndSmsSharesReportTheirResults() {
        SocialUtils.emailShare("friend@example.org", "Puzzle", "Try this", SCREENSHOT, "Share", "OnEmail");
        IntentForResult email = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1338, email.requestCode);
        Intent mail = chosen(email.intent);
        assertEquals("friend@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Try this", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The screenshot path is sent as a file Uri in EXTRA_STREAM.
        assertEquals(Uri.fromFile(new File(SCREENSHOT)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // receiveResult uses the started intent to find its request code, so this answer reaches
        // the email branch without any result data.
        shadowOf(game).receiveResult(email.intent, Activity.RESULT_OK, null);

        // A null image path still yields an SMS chooser with the text/plain type.
        SocialUtils.smsShare("Try this", null, "Share", "OnSms");
        IntentForResult sms = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1339, sms.requestCode);
        Intent message = chosen(sms.intent);
        assertEquals("Try this", message.getStringExtra("sms_body"));
        assertEquals("text/plain", message.getType());
        shadowOf(game).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);

        // Each answer produces exactly one message, in the order the answers were given.
        assertEquals(Arrays.asList("Share.OnEmail(True)", "Share.OnSms(False)"), UnityMessages.sent());
    }

    @Test
    public void shareTextAndImageStartsAChooserWithTextAndFile() {
        SocialUtils.shareTextAndImage("My puzzle", SCREENSHOT, "Share", "OnShare");

        Intent share = chosen(shadowOf(game).getNextStartedActivity());
        assertEquals("My puzzle", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(SCREENSHOT)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void smsIsAvailableOnlyWithTelephony() {
        // The feature is toggled on the shadow package manager between calls, and isSMSAvailable
        // follows each change.
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(SocialUtils.isSMSAvailable());
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(SocialUtils.isSMSAvailable());
    }
}
