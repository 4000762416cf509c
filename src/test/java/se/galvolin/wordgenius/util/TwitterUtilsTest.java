/*
 * Checks, under Robolectric, how TwitterUtils and TwitterUtil hand a tweet to an installed Twitter
 * app. Each test installs a share target package, or none, then calls a share method and reads the
 * activity-for-result that the game activity started. The tests check which component is chosen,
 * the request code, the text and image extras, and how the message is trimmed against the title.
 * They also check that results fed back to the activity become callback messages, read in order
 * from UnityMessages.
 */
package se.galvolin.wordgenius.util;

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
public class TwitterUtilsTest {
    /**
     * A 100-character title makes the trimming limits easy to read: the text is the title, one
     * space, then the message.
     */
    private static final String TITLE = "t".repeat(100);
    private WordGeniusActivity game;

    @Before
    public void launch() {
        // The tests read started activities from this activity's shadow, so each share must be
        // started from it.
        game = Robolectric.setupActivity(WordGeniusActivity.class);
    }

    private IntentForResult share(String image, String message) {
        TwitterUtils.twitterShare(TITLE, image, message, "Share", "OnTwitter");
        // Yields null when no activity was started, as when no Twitter app is installed.
        return shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void twitterShareSendsToTwitterAndTheResultReachesTheCallback() throws Exception {
        ComponentName twitter = InstalledApps.installShareTarget("com.twitter.android");
        assertTrue(TwitterUtils.isTwitterAvailable());

        IntentForResult tweet = share("content://media/2", "#words");
        assertEquals(1337, tweet.requestCode);
        assertEquals(twitter, tweet.intent.getComponent());
        assertEquals(TITLE + " #words", tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The image string comes back parsed as a Uri in the stream extra.
        assertEquals(Uri.parse("content://media/2"), tweet.intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Results are routed to the callback as True for RESULT_OK and False for RESULT_CANCELED,
        // in the order they arrive.
        shadowOf(game).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        shadowOf(game).receiveResult(share(null, null).intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Share.OnTwitter(True)", "Share.OnTwitter(False)"), UnityMessages.sent());
    }

    @Test
    public void messageIsKeptOnlyWhenItFitsTheLimitForTitleWithOrWithoutImage() throws Exception {
        InstalledApps.installShareTarget("com.twitter.android");

        // With an image, 100 + 1 + 16 = 117 characters keeps the message, but 118 with a
        // 17-character message leaves only the title.
        assertEquals(TITLE + " " + "m".repeat(16), share("content://media/2", "m".repeat(16)).intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(TITLE, share("content://media/2", "m".repeat(17)).intent.getStringExtra(Intent.EXTRA_TEXT));
        // Without an image the limit is higher: 100 + 1 + 39 = 140 keeps the message, and 141
        // drops it.
        assertEquals(TITLE + " " + "m".repeat(39), share(null, "m".repeat(39)).intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(TITLE, share(null, "m".repeat(40)).intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void amazonTwitterIsTheFallback() throws Exception {
        // Only the Amazon package is installed, so it counts as available and becomes the share's
        // component.
        ComponentName amazon = InstalledApps.installShareTarget("com.amazon.unifiedsharetwitter");
        assertTrue(TwitterUtils.isTwitterAvailable());
        assertEquals(amazon, share(null, null).intent.getComponent());
    }

    @Test
    public void withoutTwitterNothingStarts() {
        assertFalse(TwitterUtils.isTwitterAvailable());
        assertFalse(TwitterUtil.isTwitterInstalled());
        // No share target is installed here, so the share starts no activity.
        assertNull(share(null, "#words"));
        TwitterUtil.postTwitter("I found 12 words", true);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void postTwitterSendsTheMessageToTwitter() throws Exception {
        ComponentName twitter = InstalledApps.installShareTarget("com.twitter.android");
        assertTrue(TwitterUtil.isTwitterInstalled());

        TwitterUtil.postTwitter("I found 12 words", true);

        IntentForResult tweet = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1337, tweet.requestCode);
        assertEquals(twitter, tweet.intent.getComponent());
        // Unlike twitterShare, the message goes out as given, with no title in front of it.
        assertEquals("I found 12 words", tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
