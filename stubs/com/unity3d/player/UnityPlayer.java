// Stand-in for the Unity engine's UnityPlayer, which is not here: it holds the current activity and
// logs each message meant for the game, so a run can read what reached it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
