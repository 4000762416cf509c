/*
 * Tests device and install details read through GeneralUtils after the game launches. The version
 * and locale come from the package and the configuration, the Android ID from secure settings, and
 * the installer from the application's manifest meta-data.
 */
package se.galvolin.wordgenius.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class GeneralUtilsTest {
    private WordGeniusActivity game;

    @Before
    public void launch() {
        game = Robolectric.setupActivity(WordGeniusActivity.class);
    }

    /**
     * Replaces the application's meta-data in the shadow package info with a bundle holding only
     * the installer key, so each call overwrites the last value.
     */
    private void setInstaller(String installer) {
        Bundle metaData = new Bundle();
        metaData.putString("installer", installer);
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    @Config(qualifiers = "sv-rSE")
    public void deviceInfoComesFromTheManifestAndSettings() {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        assertEquals("1.0", GeneralUtils.getVersion());
        assertEquals("sv_SE", GeneralUtils.getLocale());
        assertEquals("a1b2c3", GeneralUtils.getAndroidId());
        assertFalse(GeneralUtils.isInstalledFromSamsung());
        assertFalse(GeneralUtils.isInstalledFromAmazon());
    }

    @Test
    public void amazonInstallerIsReadFromTheMetaDataInAnyCase() {
        // The capitalised value still matches, so the check ignores case, while a different
        // installer name gives false.
        setInstaller("Amazon");
        assertTrue(GeneralUtils.isInstalledFromAmazon());
        setInstaller("google");
        assertFalse(GeneralUtils.isInstalledFromAmazon());
    }
}
