/*
 * Static helpers that answer device and app questions for the Unity side. Each one reads from
 * UnityPlayer.currentActivity, so it needs a live activity. They report the installer tag from the
 * manifest meta-data, the current locale, the Android ID and the version name, and resolveApp
 * finds a package among plain-text ACTION_SEND handlers.
 */
package se.galvolin.wordgenius.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Locale;

public class GeneralUtils
{
    /**
     * Reads the manifest meta-data key installer. Any failure, including absent meta-data, is
     * logged and leaves installer null, so the result is false. The match ignores case, so Amazon
     * or AMAZON also count.
     */
    public static boolean isInstalledFromAmazon() {
    	
    	String installer = null;
    	try {
    		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			installer = appInfo.metaData.getString("installer");
	        
		} catch (Exception e) {
			Log.e("Unity", "Failed to load meta-data, Error: " + e.getMessage());            
		}	
    	
    	return installer!=null && installer.equalsIgnoreCase("amazon");
    }
    
    public static boolean isInstalledFromSamsung() {
    	return false;
	}
    
    public static String getLocale()
	{
		Log.d("Unity","getLocale");
		Locale curLocale = UnityPlayer.currentActivity.getResources().getConfiguration().locale;
		Log.d("Unity",curLocale.toString());
		// Locale.toString joins language and country with an underscore, for example en_US.
		return curLocale.toString();
	}
    
    public static String getAndroidId()
	{
		return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
    
    public static String getVersion()
	{
		PackageInfo pInfo;
		try {
        	pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
		} catch (Throwable e) {
			e.printStackTrace();
			// A failed lookup yields the string -1 rather than null, so callers always get text.
			return "-1";
		}
    	return pInfo.versionName;
	}
    
    public static ResolveInfo resolveApp(String packageToLookup, PackageManager packMan) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "text");
        List<ResolveInfo> resInfos = packMan.queryIntentActivities(intent, 0);
        ResolveInfo appToReturn = null;
        // Only the first activity from the matching package is returned, or null if that package
        // accepts no plain-text sends.
        for (ResolveInfo resInfo : resInfos) {
            if (packageToLookup.equals(resInfo.activityInfo.applicationInfo.packageName)) {
                appToReturn = resInfo;
                break;
            }
        }
        return appToReturn;
    }
}
