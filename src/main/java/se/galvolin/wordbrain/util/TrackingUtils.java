/*
 * Reports a revenue amount as an AdWords conversion, using the Unity player's current activity
 * context and the fixed conversion id and label.
 */
package se.galvolin.wordbrain.util;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.unity3d.player.UnityPlayer;

public class TrackingUtils {

    private static final String CONVERSION_ID = "YOUR_CONVERSION_ID";
    private static final String LABEL = "YOUR_CONVERSION_LABEL";

    public static void reportRevenueAdWords(double value)
    {
        // The amount is sent as text from Double.toString, so 1.5 becomes "1.5";
        // UnityPlayer.currentActivity must already be set when this runs.
        AdWordsConversionReporter.reportWithConversionId(UnityPlayer.currentActivity.getApplicationContext(), CONVERSION_ID, LABEL, Double.toString(value), true);
    }
}
