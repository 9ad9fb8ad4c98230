/*
 * Holds one process-wide instance of screen flags, a quick alarm time and a Volley queue, reached
 * only through getinstance. The fields are plain memory that is never saved. Each new process
 * starts them at false or zero, and they keep whatever the last caller set. Tests reset the flags
 * before each run for that reason.
 */
package tools.soft.musicalarmclock.sooperalarm;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * App-wide state kept in memory while the process lives.
 */
public class MyAppContext {

    /**
     * Null until the first getinstance call. It is static, so it lives as long as the class stays
     * loaded.
     */
    private static MyAppContext globalSingletonContext;

    private boolean isquickAlarmSet;
    private boolean multipleDeleteFlag;
    private boolean showAlarmFlag;
    private boolean stopPressed;
    private boolean snoozePressed;
    private long quickAlarmTime;
    private RequestQueue mRequestQueue;

    private MyAppContext() {

    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance; later
     * calls just return the stored one.
     */
    public static synchronized MyAppContext getinstance() {
        if (globalSingletonContext == null) {
            globalSingletonContext = new MyAppContext();
        }
        return globalSingletonContext;
    }

    public boolean getisquickAlarmSet() {
        return isquickAlarmSet;
    }

    public void setisquickAlarmSet(boolean isquickAlarmSet) {
        this.isquickAlarmSet = isquickAlarmSet;
    }

    public boolean getMultipleDeleteFlag() {
        return multipleDeleteFlag;
    }

    public void setMultipleDeleteFlag(boolean multipleDeleteFlag) {
        this.multipleDeleteFlag = multipleDeleteFlag;
    }

    /**
     * True while AlarmConfigActivity is opened for an alarm that is already stored.
     */
    public boolean getShowAlarmFlag() {
        return showAlarmFlag;
    }

    public void setShowAlarmFlag(boolean showAlarmFlag) {
        this.showAlarmFlag = showAlarmFlag;
    }

    public boolean getStopPressed() {
        return stopPressed;
    }

    public void setStopPressed(boolean stopPressed) {
        this.stopPressed = stopPressed;
    }

    public boolean getSnoozePressed() {
        return snoozePressed;
    }

    public void setSnoozePrressed(boolean snoozePressed) {
        this.snoozePressed = snoozePressed;
    }

    public long getQuickAlarmTime() {
        return quickAlarmTime;
    }

    public void setQuickAlarmTime(long quickAlarmTime) {
        this.quickAlarmTime = quickAlarmTime;
    }

    /**
     * One Volley queue for the whole app, made from the application context on first use.
     */
    public RequestQueue getRequestQueue(Context context) {
        // Only the first call's context is used; later calls return that same queue whatever
        // context they pass.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }
}
