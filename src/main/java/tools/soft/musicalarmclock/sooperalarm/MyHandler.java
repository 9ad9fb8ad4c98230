package tools.soft.musicalarmclock.sooperalarm;

import android.app.Activity;
import android.util.Log;

/**
 * Uncaught-exception handler of the alert screen: logs the throwable and closes the screen.
 */
public class MyHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    MyHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.e(" -- uncaught exception in " + thread.getName() + " -- " + Log.getStackTraceString(throwable));
        activity.finish();
    }
}
