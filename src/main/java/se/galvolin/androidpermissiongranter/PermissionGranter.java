/*
 * Static entry points, called from Unity, for checking and requesting Android runtime permissions.
 * grantPermission hands the request to a PermissionRequestFragment. That fragment reports the
 * outcome to a Unity game object, using the three callback names held here. hasPermission answers
 * directly.
 */
package se.galvolin.androidpermissiongranter;

import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionGranter
{
    public static String UNITY_CALLBACK_GAMEOBJECT_NAME = "AndroidPermissions";
    public static String UNITY_SUCCESS_CALLBACK_NAME = "OnPermissionGranted";
    public static String UNITY_FAIL_CALLBACK_NAME = "OnPermissionDenied";

    public static void grantPermission(String permissionId)
    {
        PermissionRequestFragment fragment = PermissionRequestFragment.newInstance(permissionId);

        FragmentTransaction transaction = UnityPlayer.currentActivity.getFragmentManager().beginTransaction();
        // Container id 0 adds the fragment without a view, so it serves only to run the request
        // and receive its result.
        transaction.add(0, fragment);
        transaction.commit();
    }

    public static boolean hasPermission(String permissionId)
    {
        // Below Android 6.0, permissions are granted at install, so every check passes.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }
        else
        {
            int permissionCheck = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permissionId);
            return permissionCheck == PackageManager.PERMISSION_GRANTED;
        }
    }
}
