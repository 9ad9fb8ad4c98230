package tools.soft.musicalarmclock.sooperalarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;

import java.util.Calendar;
import java.util.List;

public class AlarmEnablerDisabler {
    /**
     * Create a date + time that matches the alarm
     * Assumes that the time set was in the past (i.e, for scheduling the alarm
     */

    static Calendar calculateAlarm(int calhr, int calmin, RepeatingDaysMap repeatDays) {
        // Start with "now", building from that. Thus, the current day
        System.out.println("-- AlarmEnablerDisabler -- calculateAlarm");

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);

        // if current time is later than alarm time, then it must have been
        // for the next day or later
        if (calhr < nowHour || (calhr == nowHour && calmin <= nowMinute)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, calhr);
        c.set(Calendar.MINUTE, calmin);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Only a positive count moves the date forward to a repeat day; 0 or less keeps the date
        // computed above.
        int skipCount = repeatDays.getNextAlarm(c);
        if (skipCount > 0)
            c.add(Calendar.DAY_OF_WEEK, skipCount);

        return c;
    }

    /**
     * Returns the enabled alarm with the smallest time, or null when the list is empty or none is
     * enabled. An alarm stored with time 0 gets a fresh time on this object only; the computed
     * time is not saved to the database here. An enabled alarm whose time has passed is switched
     * off and never returned.
     */
    static public AlarmData calculateNextAlert(final Context context) {
        System.out.println("-- AlarmEnablerDisabler -- calculateNextAlert");

        // Starting at Long.MAX_VALUE means any enabled alarm's time replaces it.
        long minTime = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        AlarmData earliestAlarm = null;

        List<AlarmData> alarmsList = new DatabaseHandler(context).getAllAlarms(); // all_alarms db data

        for (int i = 0; i < alarmsList.size(); i++) {

            final AlarmData alarmobj = alarmsList.get(i); // alarm obj of an alarm row

            if (alarmobj.getIsEnabled() == 1) { // if alarm enabled

                System.out.println(" -- Found Alarm to activate! -- ");

                if (alarmobj.getTime() == 0) {
                    System.out.println(" -- in here 1 ");
                    alarmobj.setTime(calculateAlarm(alarmobj.getCalhour(), alarmobj.getCalminute(), alarmobj.getRepeatingDaysMap()).getTimeInMillis());
                }

                else if (alarmobj.getTime() < now) {
                    System.out.println(" -- in here 2 ");
                    // Alarm time has passed; disable it in the db and leave it out.
                    enableAlarmInternal(context, alarmobj, false);
                    continue;
                }

                if (alarmobj.getTime() < minTime) {
                    System.out.println(" -- in here 3");
                    minTime = alarmobj.getTime();
                    earliestAlarm = alarmobj; // earliest Alarm
                }
            }
        }
        return earliestAlarm; // the next set alarm
    }

    private static void clearSnoozePreference(Context context, final SharedPreferences prefs) {
        System.out.println("-- AlarmEnablerDisabler -- clearSnoozePreference ");

        final long alarmId = prefs.getLong("ALARM_ID_FOR_SNOOZING", -1L);
        if (alarmId != -1L) {
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel((int) alarmId);
        }

        final SharedPreferences.Editor ed = prefs.edit();
        ed.remove("ALARM_ID_FOR_SNOOZING");
        ed.remove("SNOOZE_MINUTES");
        // commit() writes synchronously, so the cleared snooze is stored before the caller
        // reschedules.
        ed.commit();
    }

    public static void deleteAlarm(final Context context, final List<Long> alarmIds) {
        System.out.println("-- AlarmEnablerDisabler -- deleteAlarm");

        for (int i = 0; i < alarmIds.size(); i++) {
            // Remove the snooze alarm
            disableSnoozeAlert(context, alarmIds.get(i));
        }

        // Snoozes are cleared before the rows are deleted. setNextAlert then replaces or cancels
        // any alert that pointed at a deleted alarm.
        final DatabaseHandler mDH = new DatabaseHandler(context);
        mDH.deleteAlarm(alarmIds);
        setNextAlert(context);
    }

    static void disableAlert(final Context context) {
        System.out.println("-- AlarmEnablerDisabler -- disableAlert");

        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Request code 13 and this action must match enableAlert so cancel() finds the same
        // PendingIntent. Extras are not part of that match.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 13, new Intent("tools.soft.musicalarmclock.ALARM_ALERT"), PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }

    public static void disableExpiredAlarms(final Context context) {
        System.out.println("-- AlarmEnablerDisabler -- disableExpiredAlarms");

        final DatabaseHandler dh = new DatabaseHandler(context);
        final List<AlarmData> alarms = dh.getAllAlarms();

        final long now = System.currentTimeMillis();
        for (int i = 0; i < alarms.size(); i++) {
            final AlarmData alarmobj = alarms.get(i);
            // Time 0 is skipped because repeating alarms are stored with time 0.
            if (alarmobj.getTime() != 0 && alarmobj.getTime() < now) {
                Logger.v("** DISABLE " + alarmobj.getId() + " now " + now + " set " + alarmobj.getTime());
                enableAlarmInternal(context, alarmobj, false);
            }
        }
    }

    // Remove the snooze alarm after deleting the alarm
    static void disableSnoozeAlert(final Context context, final long id) {
        System.out.println("-- AlarmEnablerDisabler -- disableSnoozeAlert");

        final SharedPreferences prefs = context.getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
        final long snoozeId = prefs.getLong("ALARM_ID_FOR_SNOOZING", -1L);

        if (snoozeId == -1L) {
            System.out.println(" no SNOOZE set ");
            return;
        }

        if (snoozeId == id) {
            // This is the same id as the one in the snooze preference so clear it out.
            clearSnoozePreference(context, prefs);
        }
    }

    public static void enableAlarm(final Context context, final long id, final boolean enabled) {
        System.out.println("-- AlarmEnablerDisabler -- enableAlarm");

        final DatabaseHandler dh = new DatabaseHandler(context);
        final AlarmData alarm = dh.getAlarm(id);
        enableAlarmInternal(context, alarm, enabled);
        setNextAlert(context);
    }

    private static void enableAlarmInternal(final Context context, AlarmData alarm, boolean enabled) {
        System.out.println("-- AlarmEnablerDisabler -- enableAlarmInternal");


        // update alarm db
        final DatabaseHandler dh = new DatabaseHandler(context);
        System.out.println(" -- bool value -- " + enabled);
        System.out.println(" -- Update DB with value " + (enabled ? 1 : 0));
        dh.updateisEnabledField(alarm.getId(), (enabled ? 1 : 0));

        // Disabling only clears the flag; the stored time is left as it was.
        if (enabled) {
            // Fix up the date time since this will
            // be wrong if we are rearming an alarm

            alarm.setTime(!alarm.getRepeatingDaysMap().isRepeatSet() ?  // non-repeating alarms
                            calculateAlarm(alarm.getCalhour(), alarm.getCalminute(), alarm.getRepeatingDaysMap()).getTimeInMillis()
                            : 0
            ); // repeating alarms get time 0


            dh.updateAlarmDetails(alarm); // update alarm time in db
        }
    }

    private static void enableAlert(final Context context, final AlarmData alarm,
                                    final long atTimeInMillis) {
        System.out.println("-- AlarmEnablerDisabler -- enable laert");

        final AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Logger.v("** setAlert id " + alarm.getId() + " atTime " + atTimeInMillis);

        final Intent intent = new Intent("tools.soft.musicalarmclock.ALARM_ALERT");

        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // The alarm travels as raw parcel bytes, so the receiver must read them back with the same
        // AlarmData parcel layout.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra("intent.extra.alarm_raw", out.marshall());
        out.recycle();

        // FLAG_CANCEL_CURRENT replaces any earlier alert, so at most one alarm broadcast is
        // pending at a time.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 13,intent, PendingIntent.FLAG_CANCEL_CURRENT);

        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender); // schedules the alarm broadcast
    }

    private static boolean enableSnoozeAlert(final Context context) {
        System.out.println("-- AlarmEnablerDisabler -- enableSnoozeAlert");

        /// See if there are any snoozes active.
        final SharedPreferences prefs = context.getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);

        final long alarmSnoozeId = prefs.getLong("ALARM_ID_FOR_SNOOZING", -1L);

        System.out.println(" -- SNOOZED ID -- " + alarmSnoozeId);

        if (alarmSnoozeId == -1L) return false;

        // SNOOZE_MINUTES holds an absolute time in milliseconds, used directly as the trigger
        // time.
        final long time = prefs.getLong("SNOOZE_MINUTES", -1L);

        System.out.println(" -- snooze id for alarm -- " + alarmSnoozeId);

        final DatabaseHandler dh = new DatabaseHandler(context);

        final AlarmData alarm = dh.getAlarm(alarmSnoozeId);

        alarm.setTime(time);
        enableAlert(context, alarm, time);
        return true;
    }

    static void saveSnoozeAlert(final Context context, final long snoozeAlarmId, final long time) {
        System.out.println("-- AlarmEnablerDisabler -- saveSnoozeAlert");

        final SharedPreferences prefs = context.getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);

        // An id of -1 means no snooze: the preference is cleared instead of saved.
        if (snoozeAlarmId == -1L) {
            clearSnoozePreference(context, prefs);
        } else {
            final SharedPreferences.Editor ed = prefs.edit();
            System.out.println(" -- saving snooze id -- " + snoozeAlarmId);

            ed.putLong("ALARM_ID_FOR_SNOOZING", snoozeAlarmId);
            ed.putLong("SNOOZE_MINUTES", time);
            ed.apply();
        }

        // Set the next alert after updating the snooze.
        setNextAlert(context);
    }

    public static void setNextAlert(final Context context) {
        System.out.println("-- AlarmEnablerDisabler -- setNextAlert");

        // A pending snooze takes precedence over every regular alarm.
        if (!enableSnoozeAlert(context)) {
            final AlarmData alarm = calculateNextAlert(context); // next time generated of alarm
            if (alarm != null) {
                enableAlert(context, alarm, alarm.getTime());
            } else {
                // No next alarm found
                AlarmEnablerDisabler.disableAlert(context);
            }
        }
    }
}
