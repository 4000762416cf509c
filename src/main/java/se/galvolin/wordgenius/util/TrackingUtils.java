/*
 * Reports a revenue conversion to AdWords under a fixed conversion id and label, sending the
 * amount as its decimal string, for example 1.99 as 1.99.
 */
package se.galvolin.wordgenius.util;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.unity3d.player.UnityPlayer;

public class TrackingUtils {

	private final static String CONVERSION_ID = "YOUR_CONVERSION_ID";
	private final static String LABEL = "YOUR_CONVERSION_LABEL";
	
	public static void reportRevenueAdWords(double value) {
		AdWordsConversionReporter.reportWithConversionId(
				UnityPlayer.currentActivity.getApplicationContext(),
				CONVERSION_ID, LABEL, Double.toString(value), true);
	}
	
	
}
