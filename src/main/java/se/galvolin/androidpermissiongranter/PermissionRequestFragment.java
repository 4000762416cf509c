/*
 * A short-lived fragment without a view that runs one permission request and reports the result to
 * Unity. newInstance stores the permission name in the arguments. onCreate reads it and either
 * reports success at once and removes itself, or asks the system and waits.
 * onRequestPermissionsResult then sends success or failure to the Unity game object named in
 * PermissionGranter and removes the fragment.
 */
package se.galvolin.androidpermissiongranter;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class PermissionRequestFragment extends Fragment {

    /**
     * The name goes in the arguments rather than a constructor field, because the framework
     * rebuilds fragments with the no-argument constructor.
     */
    static PermissionRequestFragment newInstance(String permissionId)
    {
        PermissionRequestFragment fragment = new PermissionRequestFragment();

        Bundle args = new Bundle();
        args.putString("permissionId", permissionId);
        fragment.setArguments(args);

        return fragment;
    }

    private String m_requestedPermission;
    /**
     * This is set only when a request is made, and it is matched against the code in the result
     * callback.
     */
    private int m_requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String permission = "";
        if (getArguments() != null)
        {
            permission = getArguments().getString("permissionId");
        }

        m_requestedPermission = permission;

        // It starts true so that below Android 6.0, where no check runs, success is reported at
        // once.
        boolean permissionAlreadyGranted = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            permissionAlreadyGranted = PermissionGranter.hasPermission(permission);
            if (!permissionAlreadyGranted)
            {
                // A random code lets onRequestPermissionsResult ignore results meant for other
                // requests. It is not negative, as Android returns no result for a negative code.
                m_requestCode = new Random().nextInt(Integer.MAX_VALUE);
                requestPermissions(new String[]{permission}, m_requestCode);
            }
        }

        if (permissionAlreadyGranted)
        {
            UnityPlayer.UnitySendMessage(PermissionGranter.UNITY_CALLBACK_GAMEOBJECT_NAME, PermissionGranter.UNITY_SUCCESS_CALLBACK_NAME, m_requestedPermission);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A result with another code sends no message, yet the fragment is still removed below.
        if(requestCode == m_requestCode)
        {
            // An empty result array counts as a denial, and only the first entry matters, since
            // one permission is asked for.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                UnityPlayer.UnitySendMessage(PermissionGranter.UNITY_CALLBACK_GAMEOBJECT_NAME, PermissionGranter.UNITY_SUCCESS_CALLBACK_NAME, m_requestedPermission);
            }
            else
            {
                UnityPlayer.UnitySendMessage(PermissionGranter.UNITY_CALLBACK_GAMEOBJECT_NAME, PermissionGranter.UNITY_FAIL_CALLBACK_NAME, m_requestedPermission);
            }
        }

        //Always remove it after request
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

}
