/*
 * Launches the game's launcher activity and checks that it runs inside WordBrainApplication and
 * that UnityPlayer.currentActivity holds that same activity instance.
 */
package se.galvolin.wordbrain;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityStartsInsideTheApplication() {
        WordGeniusActivity activity = Robolectric.setupActivity(WordGeniusActivity.class);

        assertTrue(activity.getApplication() instanceof WordBrainApplication);
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
