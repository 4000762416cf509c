/*
 * Shares a title, an optional message and an optional image directly into an installed Twitter
 * app, trying the Google Play package first and the Amazon one second. twitterShare stores the
 * Unity callback target in static fields, builds an ACTION_SEND intent aimed at the resolved
 * activity and starts it for a result under TWITTER_REQUEST_CODE. handleResult then reports True
 * or False to that target. The message is appended to the title only when both fit the length
 * limit.
 */
package se.galvolin.wordgenius.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class TwitterUtils
{
    public final static String GOOGLE_TWITTER_PACKAGE = "com.twitter.android";
    public final static String AMAZON_TWITTER_PACKAGE = "com.amazon.unifiedsharetwitter";
    private final static int MAX_TWEET_LENGTH = 140;
    /**
     * Leaves 140 - 23 = 117 characters when an image is attached.
     */
    private final static int MAX_TWEET_LENGTH_WITH_IMAGE = MAX_TWEET_LENGTH - 23;
    
    private static String callingGameObject;
    private static String callbackMethod;
    
	public static boolean isTwitterAvailable()
	{
		Log.d("Unity","isTwitterInstalled");
		final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		final ResolveInfo appToShareInWith = queryTwitterApp(pm);
        boolean hasTwitter = appToShareInWith != null;
        
        Log.d("Unity","Twitter installed? " + hasTwitter);
		return hasTwitter;
	}
	
	/**
	 * Returns null when neither package has an activity accepting plain-text sends.
	 */
	private static ResolveInfo queryTwitterApp(PackageManager packMan) {
		final ResolveInfo appToShareInWith = GeneralUtils.resolveApp(GOOGLE_TWITTER_PACKAGE, packMan);
    	if(appToShareInWith == null) {
    		return GeneralUtils.resolveApp(AMAZON_TWITTER_PACKAGE, packMan);
    	}
    	return appToShareInWith;
    }
		
	public final static int TWITTER_REQUEST_CODE = 1337;
	
	public static void handleResult(int pResultCode, final Intent pData) {		
		switch(pResultCode) {
	        case Activity.RESULT_OK:
	            UnityPlayer.UnitySendMessage(callingGameObject, callbackMethod, "True");
	            break;
	        default:
	        	UnityPlayer.UnitySendMessage(callingGameObject, callbackMethod, "False");
		}
	}
	
	public static void twitterShare(String pTitle, String pURI, String pMessage, String pGameObject, String pCallbackMethod)
	{
		callingGameObject = pGameObject;
		callbackMethod = pCallbackMethod;
		
		final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		final ResolveInfo appToShareInWith = queryTwitterApp(pm);
		// With no Twitter app, nothing is started and no callback is sent.
		if(appToShareInWith != null){
			String text = pTitle;
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            
            if(pMessage != null) {
	            // The image flag is pURI != null, so an attached image tightens the limit.
	            if(canIncludeUrl(pTitle, pMessage, pURI != null)) {

	                text += " " + pMessage;
	            }
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            
            if(pURI!=null){
            	intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pURI));
            }
            
            // Setting the component sends the intent straight to the Twitter activity instead of
            // showing a chooser.
            final ComponentName name = new ComponentName(appToShareInWith.activityInfo.applicationInfo.packageName, 
                    appToShareInWith.activityInfo.name);
            
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(name);
            UnityPlayer.currentActivity.startActivityForResult(intent,TWITTER_REQUEST_CODE);
		}
	}	
	
	/**
	 * For example, a 60-character title and a 60-character message need 121 characters: too many
	 * with an image (117), but accepted without one (140).
	 */
	private static boolean canIncludeUrl(String title, String url, boolean hasImage) {
        if (hasImage){
            //Title + space + link must fit the shorter limit.
        	if(title.length() + 1 + url.length() > MAX_TWEET_LENGTH_WITH_IMAGE){
        		return false;
        	}
        }else{
        	if(title.length() + 1 + url.length() > MAX_TWEET_LENGTH){
        		return false;
        	}
        }
        return true;
    }
}
