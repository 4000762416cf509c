/*
 * Tests the Twitter share flow. The game's share call starts TwitterShareActivity, which sends an
 * ACTION_SEND intent to an installed share target and reports the result to the game as a True or
 * False message. share() runs both starts and keeps the share activity in a field so tests can
 * answer it. InstalledApps decides which share targets exist.
 */
package se.galvolin.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import se.galvolin.InstalledApps;
import se.galvolin.UnityMessages;
import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareActivityTest {
    private static final String TEXT = "x".repeat(100);
    private static final String URL_16 = "https://ab.cd/ef";
    private WordGeniusActivity game;
    private TwitterShareActivity shareActivity;

    @Before
    public void launch() {
        game = Robolectric.setupActivity(WordGeniusActivity.class);
    }

    /** Shares as the game does, lets Android start the share activity, and returns what it sent to Twitter. */
    private IntentForResult share(String image, String url) {
        TwitterShareActivity.share(TEXT, image, url, "Share", "OnTwitter");
        Intent started = shadowOf(game).getNextStartedActivity();
        // The intent the game started is replayed to build the share activity, and creating it is
        // enough for it to start its share intent for result.
        shareActivity = Robolectric.buildActivity(TwitterShareActivity.class, started).create().get();
        return shadowOf(shareActivity).getNextStartedActivityForResult();
    }

    @Test
    public void shareSendsTextAndImageToTwitterAndReportsSuccess() throws Exception {
        ComponentName twitter = InstalledApps.installShareTarget("com.twitter.android");
        assertTrue(TwitterShareActivity.isTwitterAvailable());

        IntentForResult tweet = share("content://media/1", URL_16);

        // The intent is addressed to the installed activity's component rather than left for
        // Android to resolve.
        assertEquals(twitter, tweet.intent.getComponent());
        assertEquals(Intent.ACTION_SEND, tweet.intent.getAction());
        assertEquals(TEXT + " " + URL_16, tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://media/1"), tweet.intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // A RESULT_OK answer with no data still finishes the share activity and reports True.
        shadowOf(shareActivity).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        assertTrue(shareActivity.isFinishing());
        assertEquals(Arrays.asList("Share.OnTwitter(True)"), UnityMessages.sent());
    }

    @Test
    public void urlIsKeptOnlyWhenItFitsTheLimitForTextWithOrWithoutImage() throws Exception {
        InstalledApps.installShareTarget("com.twitter.android");
        String url17 = URL_16 + "g";
        String url39 = URL_16 + "g".repeat(23);
        String url40 = url39 + "g";

        // With 100 characters of text, the URL is kept only while text, space and URL fit 140
        // characters, and an image takes a further 23. So with an image, 100 + 1 + 16 = 117 is the
        // most allowed and the 17-character URL is dropped. Without an image (empty or null), 100
        // + 1 + 39 = 140 fits and 141 does not.
        assertEquals(TEXT, share("content://media/1", url17).intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(TEXT + " " + url39, share("", url39).intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(TEXT, share(null, url40).intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void amazonTwitterIsTheFallbackAndACancelledShareReportsFalse() throws Exception {
        // Only the fallback package is installed here, so the intent goes to its activity, and
        // with no URL the text is sent alone.
        ComponentName amazon = InstalledApps.installShareTarget("com.amazon.unifiedsharetwitter");

        IntentForResult tweet = share(null, null);
        assertEquals(amazon, tweet.intent.getComponent());
        assertEquals(TEXT, tweet.intent.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(shareActivity).receiveResult(tweet.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Share.OnTwitter(False)"), UnityMessages.sent());
    }

    @Test
    public void withoutTwitterNothingStarts() {
        assertFalse(TwitterShareActivity.isTwitterAvailable());
        TwitterShareActivity.share(TEXT, null, null, "Share", "OnTwitter");
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
