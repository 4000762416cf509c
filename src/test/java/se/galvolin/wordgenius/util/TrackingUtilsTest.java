/*
 * Checks that the revenue reporters in the wordgenius and wordbrain util packages both pass
 * revenue to the conversion reporter. Its logged lines show the value as a double, so 1.5 stays
 * 1.5 and the integer 2 is logged as 2.0, each marked repeatable.
 */
package se.galvolin.wordgenius.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import se.galvolin.wordgenius.WordGeniusActivity;

@RunWith(RobolectricTestRunner.class)
public class TrackingUtilsTest {

    @Test
    public void bothReportersHandTheRevenueToTheConversionReporter() {
        Robolectric.setupActivity(WordGeniusActivity.class);

        TrackingUtils.reportRevenueAdWords(1.5);
        se.galvolin.wordbrain.util.TrackingUtils.reportRevenueAdWords(2);

        List<String> reports = ShadowLog.getLogsForTag("AdWordsConversionReporter").stream()
                .map(item -> item.msg).collect(Collectors.toList());
        assertEquals(Arrays.asList(
                "YOUR_CONVERSION_ID YOUR_CONVERSION_LABEL 1.5 repeatable=true",
                "YOUR_CONVERSION_ID YOUR_CONVERSION_LABEL 2.0 repeatable=true"), reports);
    }
}
