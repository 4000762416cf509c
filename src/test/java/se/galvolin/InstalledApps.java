/*
 * Registers with Robolectric's shadow package manager an activity named after the given package
 * plus ".ShareActivity" that accepts ACTION_SEND with text/plain data. Code that looks up share
 * targets then finds that package installed, and the returned ComponentName lets a test check
 * which activity an intent was addressed to.
 */
package se.galvolin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Tells Robolectric's package manager that another app with a text share activity is installed. */
public final class InstalledApps {
    private InstalledApps() {}

    public static ComponentName installShareTarget(String packageName) throws Exception {
        ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        packageManager.addIntentFilterForActivity(activity, filter);
        return activity;
    }
}
