// Stand-in for the ad service's conversion reporter: it logs the report instead of sending it.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("AdWordsConversionReporter", conversionId + " " + label + " " + value + " repeatable=" + isRepeatable);
    }
}
