/*
 * Launches system share sheets for generic, email and SMS sharing from Unity and routes the
 * outcome back to a Unity object. Each share call first stores the target game object and method
 * in shared static fields, which handleResult later reads, so a result goes to whichever call ran
 * most recently. Email and SMS are started for a result under their own request codes; the generic
 * share is started with plain startActivity, so no request code comes back for it.
 */
package se.galvolin.wordgenius.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class SocialUtils {
	
	public final static int SMS_REQUEST_CODE = 1339;
	public final static int EMAIL_REQUEST_CODE = 1338;
	
	private static String callingGameObject;
	private static String callbackMethod;
	
	public static void shareTextAndImage(String pSubject, String pURI, String pGameObject, String pCallbackMethod){
		
		callingGameObject = pGameObject;
		callbackMethod = pCallbackMethod;
		
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("*/*");
		File fileIn = new File(pURI);
		Uri u = Uri.fromFile(fileIn);
		share.putExtra(Intent.EXTRA_TEXT, pSubject);
		share.putExtra(Intent.EXTRA_STREAM, u);
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(share, "Share it!"));
	}
	
	public static void emailShare(String pTo, String pSubject, String pBody, String pImage, String pGameObject, String pCallbackMethod){
		
		callingGameObject = pGameObject;
		callbackMethod = pCallbackMethod;

		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
        if (pTo!=null)
        	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { pTo });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, pBody);
        
        // An attachment switches the type to application/image and adds the file as EXTRA_STREAM;
        // otherwise message/rfc822 is used.
        if (pImage != null){
        	File fileIn = new File(pImage);
        	emailIntent.setType("application/image");
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileIn));
        } else {
        	emailIntent.setType("message/rfc822");
        }

        UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), EMAIL_REQUEST_CODE);
		
	}
	
	public static boolean isSMSAvailable(){
		return UnityPlayer.currentActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	public static void smsShare(String pMessage, String pImageFullPath, String pGameObject, String pCallbackMethod){
		
		callingGameObject = pGameObject;
		callbackMethod = pCallbackMethod;
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The text goes under both the sms_body key and EXTRA_TEXT, so receivers that read either
        // key get it.
        sendIntent.putExtra("sms_body", pMessage); 
        sendIntent.putExtra(Intent.EXTRA_TEXT,pMessage);
        if (pImageFullPath!=null){
        	sendIntent.setType("image/*");
        	sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pImageFullPath)));
        } else {
        	sendIntent.setType("text/plain");
        }
        UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(sendIntent, "Send message..."), SMS_REQUEST_CODE);
		
	}
	
	/**
	 * Sends True for RESULT_OK and False for any other code, such as RESULT_CANCELED, to the
	 * object and method saved by the latest share call; pData is not read.
	 */
	public static void handleResult(int pResultCode, final Intent pData) {
		
		switch(pResultCode) {
	        case Activity.RESULT_OK:
	        	UnityPlayer.UnitySendMessage(callingGameObject, callbackMethod, "True");
	            break;
	        default:
	        	UnityPlayer.UnitySendMessage(callingGameObject, callbackMethod, "False");
		}
	}
}
