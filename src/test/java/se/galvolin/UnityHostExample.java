package se.galvolin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import se.galvolin.androidpermissiongranter.PermissionGranter;
import se.galvolin.localnotifications.LocalNotificationHandler;
import se.galvolin.wordgenius.WordGeniusActivity;

/**
 * The start: Android launches the game's activity under Robolectric, then this does what the
 * game's C# scripts do and prints the plugins' log, where the Unity messages show under the tag UnityPlayer.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGamesPart() {
        WordGeniusActivity activity = Robolectric.setupActivity(WordGeniusActivity.class);

        // Before sharing a screenshot the game asks for storage; the player allows it in Android's dialog.
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PermissionGranter.grantPermission(storage);
        idleMainLooper();
        IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity.getApplication()).grantPermissions(storage);
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{storage})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));

        LocalNotificationHandler.scheduleNotification(activity, 3600, "Daily puzzle", "A new puzzle is waiting");

        // The player types a word on the hidden keyboard and presses Done.
        activity.showKeyboard("", "KeyboardInput", "OnTextChanged", "OnDone", false, "en");
        EditText field = (EditText) activity.getWindow().getDecorView().findFocus();
        for (char key : "WORD".toCharArray()) {
            field.append(String.valueOf(key));
        }
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("Unity")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
