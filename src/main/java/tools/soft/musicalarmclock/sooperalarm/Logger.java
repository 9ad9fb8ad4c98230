/*
 * Sends error and verbose messages to the Android log under one shared AlarmClock tag, with an
 * optional exception for errors.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.util.Log;

public class Logger {

    public static final String LOGTAG = "AlarmClock";

    static final boolean LOGV = true;

    static void e(final String text, Exception e) {
        Log.e(LOGTAG, text, e);
    }

    static void e(final String text) {
        Log.e(LOGTAG, text);
    }

    
    static void v(final String text) {
        Log.v(LOGTAG, text);
    }

}
