package se.galvolin.wordgenius.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Helper class to manage all external twitter app communication
 */
public class TwitterUtil {

    /**
     * Twitter client app namespace
     */
    public static final String TWITTER_APPLICATION_NAME = "com.twitter.android";

    /**
     * Set on every postTwitter call, even when the Twitter app is not found and nothing is posted.
     */
    public static boolean giveHints;

    /**
     * Checks for existance of twitter client app
     */
    public static boolean isTwitterInstalled() {
        // Requires UnityPlayer.currentActivity to be set before this is called.
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        ResolveInfo twitterNativeApp = queryTwitterApp(pm);
        return (twitterNativeApp != null);
    }

    /**
     * Internal helper method to locate twitter app
     */
    private static ResolveInfo queryTwitterApp(PackageManager pm) {
        // Check if twitter app is installed on user's device
        Intent nativeTwitterIntent = new Intent(Intent.ACTION_SEND);
        nativeTwitterIntent.setType("text/plain");
        // Activities are matched on action and MIME type, so this placeholder text does not change
        // which share targets are returned.
        nativeTwitterIntent.putExtra(Intent.EXTRA_TEXT, "text");

        // See if official Twitter app is found
        List<ResolveInfo> activities = pm.queryIntentActivities(nativeTwitterIntent, 0);
        ResolveInfo twitterNativeApp = null;
        for (ResolveInfo info : activities) {
            // The first share activity of the Twitter package wins; its class name is reused later
            // to target exactly that activity.
            if (TWITTER_APPLICATION_NAME.equals(info.activityInfo.applicationInfo.packageName)) {
                twitterNativeApp = info;
                break;
            }
        }
        return twitterNativeApp;
    }

    public static void postTwitter (String twitterMessage, boolean hints) {
        giveHints = hints;
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        ResolveInfo twitterNativeApp = queryTwitterApp(pm);
        if(twitterNativeApp != null) {
            Intent postIntent = new Intent(Intent.ACTION_SEND);
            postIntent.setType("text/plain");
            postIntent.putExtra(Intent.EXTRA_TEXT, twitterMessage);
            ComponentName twitterCmp = new ComponentName(TWITTER_APPLICATION_NAME, twitterNativeApp.activityInfo.name);
            postIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            postIntent.setComponent(twitterCmp);
            // The request code identifies this share when the result returns to the current
            // activity.
            UnityPlayer.currentActivity.startActivityForResult(postIntent, TwitterUtils.TWITTER_REQUEST_CODE);
        }
    }
}
