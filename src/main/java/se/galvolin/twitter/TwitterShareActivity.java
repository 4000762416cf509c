/*
 * Lets Unity share text, an optional image URI and an optional URL to an installed Twitter app,
 * and get the result back. The static share method looks for the Google Play Twitter package
 * first, then the Amazon one, and starts this activity with the data and the Unity callback target
 * in extras. The activity builds an ACTION_SEND intent aimed at that app's component and starts it
 * for a result. onActivityResult then sends "True" or "False" to the stored game object and
 * method. The callback fields are set in shareOnTwitter and read in onActivityResult, so they only
 * hold values after onCreate has run.
 */
package se.galvolin.twitter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * This activity object is created when a twitter share is initiated.
 *
 * It will start the regular twitter share intent and, when the twitter app returns,
 * a callback to the calling Unity game object tells the Unity App whether the share succeeded.
 */
public class TwitterShareActivity extends Activity {

    /**
     * Lets onActivityResult tell the Twitter result apart from other activity results.
     */
    public static final int TWITTER_REQUEST_CODE = 1337;

    /**
     * Length limits used by canIncludeUrl; a tweet with an image leaves less room for text.
     */
    private static final int MAX_TWEET_LENGTH_WITH_IMAGE = 117;
    private static final int MAX_TWEET_LENGTH = 140;
    private static final String GAMEOBJECT_KEY = "GameObject";
    private static final String CALLBACK_KEY = "Callback";
    private static final String TEXT_KEY = "Text";
    private static final String IMAGE_PATH_KEY = "ImagePath";
    private static final String URL_KEY = "Url";
    private static final String GOOGLE_TWITTER_PACKAGE = "com.twitter.android";
    private static final String AMAZON_TWITTER_PACKAGE = "com.amazon.unifiedsharetwitter";

    private String mCallbackMethod;
    private String mCallingGameObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareOnTwitter(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TWITTER_REQUEST_CODE) {
            // Any result other than RESULT_OK, including the user backing out, is reported as
            // "False".
            if (resultCode != RESULT_OK){
                UnityPlayer.UnitySendMessage(mCallingGameObject, mCallbackMethod, "False");
            }else{
                UnityPlayer.UnitySendMessage(mCallingGameObject, mCallbackMethod, "True");
            }
        }
        // The activity finishes after any result, whatever its request code.
        finish();
    }

    /**
     * If no Twitter app is found, nothing is launched and the Unity callback is never called.
     */
    public static void share(String content, String mediaFileUri, String externalUrl, String gameObject, String callback){

        ResolveInfo info = queryTwitterApp(UnityPlayer.currentActivity.getPackageManager());

        if(info != null){

            Intent intent = new Intent(UnityPlayer.currentActivity, TwitterShareActivity.class);
            intent.putExtra(TEXT_KEY, content);
            // Null or empty values are left out of the extras, so shareOnTwitter's containsKey
            // checks treat them as absent.
            if(mediaFileUri != null && !mediaFileUri.equals("")){
                intent.putExtra(IMAGE_PATH_KEY, mediaFileUri);
            }
            if(externalUrl != null && !externalUrl.equals("")){
                intent.putExtra(URL_KEY, externalUrl);
            }
            intent.putExtra(GAMEOBJECT_KEY, gameObject);
            intent.putExtra(CALLBACK_KEY, callback);

            UnityPlayer.currentActivity.startActivity(intent);
        }
    }

    private void shareOnTwitter(Bundle extras){

        String text = extras.getString(TEXT_KEY);

        if (extras.containsKey(URL_KEY)){
            String url = extras.getString(URL_KEY);
            // For example, 100 characters of text, 1 space and a 20-character URL make 121, which
            // fits the 140 limit but not the 117 limit with an image, so with an image the URL is
            // dropped.
            if (canIncludeUrl(text, url, extras.containsKey(IMAGE_PATH_KEY))){
                text = text + " " + url;
            }
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        if (extras.containsKey(IMAGE_PATH_KEY)){
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(extras.getString(IMAGE_PATH_KEY)));
        }

        // Target callback and game object
        mCallbackMethod = extras.getString(CALLBACK_KEY);
        mCallingGameObject = extras.getString(GAMEOBJECT_KEY);

        ResolveInfo resolveInfo = queryTwitterApp(getPackageManager());

        // An explicit component sends the share straight to the Twitter activity found by the
        // lookup, without showing a chooser.
        final ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                resolveInfo.activityInfo.name);//Twitter package

        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        startActivityForResult(intent, TWITTER_REQUEST_CODE);
    }

    private boolean canIncludeUrl(String text, String url, boolean containsImage){
        int maxLength = containsImage ? MAX_TWEET_LENGTH_WITH_IMAGE : MAX_TWEET_LENGTH;
        return text.length() + 1 + url.length() <= maxLength;
    }

    /**
     * Lists activities that accept a plain-text ACTION_SEND and returns the first one in package
     * pack, or null if none is found.
     */
    private static ResolveInfo resolveApp(String pack, PackageManager pm) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "text");
        final List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);

        ResolveInfo app = null;
        for (ResolveInfo resolveInfo : appList) {
            if(pack.equals(resolveInfo.activityInfo.applicationInfo.packageName))
            {
                app = resolveInfo;
                break;
            }
        }
        return app;
    }

    private static ResolveInfo queryTwitterApp(PackageManager packageManager){
        ResolveInfo twitterApp = resolveApp(GOOGLE_TWITTER_PACKAGE, packageManager);
        if (twitterApp == null){
            twitterApp = resolveApp(AMAZON_TWITTER_PACKAGE, packageManager);
        }
        return twitterApp;
    }

    /**
     * Uses the same lookup as share, so a true result means share will launch the activity.
     */
    public static boolean isTwitterAvailable(){
        Log.d("Unity","isTwitterInstalled");

        ResolveInfo info = queryTwitterApp(UnityPlayer.currentActivity.getPackageManager());

        boolean installed = info != null;
        Log.d("Unity","Twitter installed? " + installed);

        return installed;
    }
}
