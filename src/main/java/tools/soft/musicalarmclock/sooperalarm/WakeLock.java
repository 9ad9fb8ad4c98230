package tools.soft.musicalarmclock.sooperalarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device when an alarm rings. Nothing releases the lock, so it is taken with a timeout
 * that keeps the device awake while the alert screen starts.
 */
public class WakeLock {

    private static final long TIMEOUT = 60 * 1000;

    @SuppressWarnings("deprecation")
    static void acquire(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, Logger.LOGTAG);
        wakeLock.acquire(TIMEOUT);
    }
}
