/*
 * Logs a debug message when the application starts and loads the android.os.AsyncTask class,
 * ignoring any throwable raised while loading it.
 */
package se.galvolin.wordbrain;

import android.app.Application;
import android.util.Log;

public class WordBrainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.d("Unity", "WordBrainApplication");
            // Class.forName also runs the class's static initializers, here on the thread that
            // calls onCreate.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
    }
}
