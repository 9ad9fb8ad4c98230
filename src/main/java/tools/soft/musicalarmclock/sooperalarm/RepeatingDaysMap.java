package tools.soft.musicalarmclock.sooperalarm;

import java.util.Calendar;

/**
 * The days of the week an alarm repeats on, held as one coded int: bit i is day i, with day 0
 * Monday through day 6 Sunday. The coded value is what the database and the parcel store.
 */
public class RepeatingDaysMap {

    private static final String[] DAY_NAMES = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    private int mDays;

    RepeatingDaysMap(int coded) {
        mDays = coded;
    }

    public int getCoded() {
        return mDays;
    }

    public void set(int day, boolean on) {
        if (on) {
            mDays |= (1 << day);
        } else {
            mDays &= ~(1 << day);
        }
    }

    private boolean isSet(int day) {
        return (mDays & (1 << day)) != 0;
    }

    // Monday first
    public boolean[] getBooleanArray() {
        boolean[] days = new boolean[7];
        for (int i = 0; i < 7; i++) {
            days[i] = isSet(i);
        }
        return days;
    }

    public boolean isRepeatSet() {
        return mDays != 0;
    }

    /**
     * Days from c's weekday to the next set day: 0 when c's own day is set, -1 when no day is set.
     */
    public int getNextAlarm(Calendar c) {
        if (mDays == 0) {
            return -1;
        }
        // Calendar counts Sunday as 1 and Monday as 2, so this turns Monday into day 0.
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int dayCount = 0;
        while (!isSet((today + dayCount) % 7)) {
            dayCount++;
        }
        return dayCount;
    }

    /**
     * The set days for the alarm row, e.g. "Mon, Wed, Sun". With no day set: "" or, when showNever
     * is true, "Never".
     */
    public String convertToString(boolean showNever) {
        if (mDays == 0) {
            return showNever ? "Never" : "";
        }
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (isSet(i)) {
                if (days.length() > 0) {
                    days.append(", ");
                }
                days.append(DAY_NAMES[i]);
            }
        }
        return days.toString();
    }
}
