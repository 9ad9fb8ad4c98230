/*
 * Checks, under Robolectric, the app's alarm rules: the bit-coded repeat days, the time formatter,
 * the round trip of AlarmData through a Parcel, the DatabaseHandler's alarm and ringtone rows, and
 * how AlarmEnablerDisabler picks the next alert. Inputs come from the helpers on and alarm. State
 * goes through the db field, and the last test reads the scheduled alert back through booked(13)
 * and carried from Device.
 */
package tools.soft.musicalarmclock.sooperalarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Parcel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Device {

    /**
     * An instance field, so JUnit builds a new handler over app for each test method.
     */
    private final DatabaseHandler db = new DatabaseHandler(app);

    /**
     * Today's date moved to the given weekday of the same week, time of day kept; getNextAlarm
     * reads only the weekday from it here.
     */
    private static Calendar on(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return c;
    }

    /**
     * Only id, repeat days, enabled flag, time and the numeric hour vary; the name is "A" plus the
     * id, so id -9 gives "A-9", and the minute is always 5.
     */
    private static AlarmData alarm(long id, int days, int enabled, long time, int hour) {
        return new AlarmData(id, "A" + id, "7", "05", days, 1, enabled, 1, 2, hour, 5, time, 40, TONE_1, 10, 30, 20, "nyn", CONTACT, "m");
    }

    @Test
    public void repeatingDaysAreCodedCountedAndNamed() {
        // Bit i stands for day i, with 0 as Monday and 6 as Sunday, as the "Mon, Sun" text below
        // shows.
        RepeatingDaysMap days = new RepeatingDaysMap(0);
        assertFalse(days.isRepeatSet());
        assertTrue(days.getNextAlarm(on(Calendar.MONDAY)) <= 0);
        assertEquals("", days.convertToString(false));
        assertEquals("Never", days.convertToString(true));

        // Setting days 0, 4 and 6 and then clearing 4 leaves bits 1 and 64, coded 65.
        days.set(0, true);
        days.set(4, true);
        days.set(6, true);
        days.set(4, false);
        assertEquals(1 | 64, days.getCoded());
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, days.getBooleanArray());
        assertTrue(days.isRepeatSet());
        assertEquals("Mon, Sun", new RepeatingDaysMap(days.getCoded()).convertToString(false));
        // Counts days until the next set day, today included: Sunday gives 0, and Tuesday gives 5,
        // reaching Sunday before the following Monday.
        assertEquals(0, days.getNextAlarm(on(Calendar.SUNDAY)));
        assertEquals(5, days.getNextAlarm(on(Calendar.TUESDAY)));
        days.set(6, false);
        // With only Monday left, Saturday gives 2: Sunday, then Monday.
        assertEquals(2, days.getNextAlarm(on(Calendar.SATURDAY)));
    }

    @Test
    public void targetTimeTwelveHourTextAndDurations() {
        TimePickerAndFormatter formatter = TimePickerAndFormatter.getinstance();
        Calendar now = Calendar.getInstance();
        // The current minute has already begun, so the target moves to tomorrow at the same hour
        // and minute with seconds cleared; the gap is 24 hours less the seconds already gone,
        // hence the bound of 23 hours.
        Calendar target = formatter.CalculateTargetTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue(target.after(now));
        assertTrue(target.getTimeInMillis() - now.getTimeInMillis() > 23 * 3600000L);
        assertEquals(0, target.get(Calendar.SECOND));

        assertEquals("2:05 PM", formatter.getFormattedTime(14, 5));
        // Hour 0 shows as 12 with AM.
        assertEquals("12:00 AM", formatter.getFormattedTime(0, 0));
        assertArrayEquals(new String[]{"2", "05"}, formatter.getHourMinuteFromFormattedTime("2:05 PM"));
        assertEquals(1, formatter.isAm("9:00 AM"));
        assertEquals(0, formatter.isAm("9:00 PM"));

        // 0 ms and 4 min 20 s both fall below a whole bucket, while 26 h 1 min splits into 1 day,
        // 2 hours and 1 minute, with singular unit names for a count of 1.
        assertEquals(" less than a minute ", formatter.getDurationBreakdown(0));
        assertEquals(" less than 5 Minutes ", formatter.getDurationBreakdown((4 * 60 + 20) * 1000L));
        assertEquals("1 day 2 Hours 1 Minute ", formatter.getDurationBreakdown(((26 * 60) + 1) * 60000L));
        try {
            formatter.getDurationBreakdown(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void alarmSurvivesTheParcelRoundTrip() {
        AlarmData sent = alarm(-9L, 1 | 32, 1, 123456789L, 7);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Going through raw bytes makes the read come from a fresh Parcel, not from the one that
        // was written.
        byte[] raw = parcel.marshall();
        Parcel in = Parcel.obtain();
        in.unmarshall(raw, 0, raw.length);
        // unmarshall leaves the position at the end; without this reset, createFromParcel would
        // read past the data.
        in.setDataPosition(0);
        AlarmData got = AlarmData.CREATOR.createFromParcel(in);

        assertEquals(-9L, got.getId());
        assertEquals("A-9", got.getName());
        // 1 | 32 is Monday and Saturday, coded 33.
        assertEquals(33, got.getRepeatingDaysMap().getCoded());
        assertEquals(123456789L, got.getTime());
        assertEquals(7, got.getCalhour());
        assertEquals(5, got.getCalminute());
        assertEquals(1, got.getVibrate());
        assertEquals(40, got.getVolumelevel());
        assertEquals(TONE_1, got.getRingtone());
        assertEquals(2, got.getChallengeMode());
        assertEquals(10, got.getSnoozeminutes());
        assertEquals(30, got.getWalksteps());
        assertEquals(20, got.getSoundsleepminutes());
        assertEquals("nyn", got.getSmscallwhatsapp());
        assertEquals(CONTACT, got.getContactUri());
        assertEquals("m", got.getWorddiffic());
    }

    @Test
    public void databaseKeepsAlarmAndRingtoneRows() throws InterruptedException {
        db.addAlarm(alarm(-1L, 0, 1, 0, 7));
        db.addAlarm(alarm(-2L, 2, 0, 0, 8));
        AlarmData second = db.getAlarm(-2L);
        // The hour text comes from the "7" argument, not the numeric hour 8, and comes back
        // zero-padded as "07".
        assertEquals("07", second.getHour());
        assertEquals("05", second.getMinute());
        second.setName("Renamed");
        db.updateAlarmDetails(second);
        db.updateisEnabledField(-1L, 0);
        assertEquals("Renamed", db.getAlarm(-2L).getName());
        assertEquals(0, db.getAlarm(-1L).getIsEnabled());
        db.deleteAlarm(Arrays.asList(-1L));
        List<AlarmData> left = db.getAllAlarms();
        assertEquals(1, left.size());
        assertEquals(-2L, left.get(0).getId());

        // An empty ringtone table gives null, not an exception.
        assertNull(db.lastSlectedRingtone());
        db.addRingtone(new RingtoneData(0, "One", Uri.parse(TONE_1), 1), app);
        Thread.sleep(2);
        db.addRingtone(new RingtoneData(0, "Two", Uri.parse(TRACK), 0), app);
        // The row added with the flag 1 ("One") is the one reported, though "Two" was added after
        // it.
        assertEquals(TONE_1, db.lastSlectedRingtone().toString());
        // Index 1 is "Two", the second row added, as the name check at the end confirms.
        RingtoneData stored = db.getAllRingtones().get(1);
        db.updateRingtoneDataToTrue(stored);
        assertEquals(TRACK, db.lastSlectedRingtone().toString());
        // Selecting "Two" also clears the flag on "One", so only one row stays selected.
        assertFalse(db.getAllRingtones().get(0).getisSelected());
        assertEquals("Two", db.getRingtone(stored.getId()).getName());
    }

    @Test
    public void nextAlertTakesSnoozeFirstThenEarliestAndSwitchesExpiredOff() {
        long now = System.currentTimeMillis();
        db.addAlarm(alarm(-21L, 0, 1, now + 7200000, 7));
        db.addAlarm(alarm(-22L, 0, 1, now + 3600000, 8));
        // Due soonest, but disabled, so it must not be picked over -22, which is due in one hour.
        db.addAlarm(alarm(-23L, 0, 0, now + 60000, 9));
        AlarmEnablerDisabler.setNextAlert(app);
        assertEquals(-22L, carried(booked(13)).getId());
        assertEquals(now + 3600000, booked(13).triggerAtTime);

        // A saved snooze outranks the earliest enabled alarm, even though -21's own time is later.
        AlarmEnablerDisabler.saveSnoozeAlert(app, -21L, now + 120000);
        assertEquals(-21L, carried(booked(13)).getId());
        assertEquals(now + 120000, booked(13).triggerAtTime);
        // Saving -1 for both id and time clears the snooze, and the earliest enabled alarm, -22,
        // is scheduled again.
        AlarmEnablerDisabler.saveSnoozeAlert(app, -1, -1);
        assertEquals(-22L, carried(booked(13)).getId());

        // Enabled but a minute in the past: setNextAlert must pass over it and switch it off.
        db.addAlarm(alarm(-24L, 0, 1, now - 60000, 6));
        AlarmEnablerDisabler.setNextAlert(app);
        assertEquals(-22L, carried(booked(13)).getId());
        assertEquals(0, db.getAlarm(-24L).getIsEnabled());
        db.addAlarm(alarm(-26L, 0, 1, now - 60000, 6));
        // Switches off only past alarms; -22, still in the future, stays enabled.
        AlarmEnablerDisabler.disableExpiredAlarms(app);
        assertEquals(0, db.getAlarm(-26L).getIsEnabled());
        assertEquals(1, db.getAlarm(-22L).getIsEnabled());

        Calendar in3Days = Calendar.getInstance();
        in3Days.add(Calendar.DATE, 3);
        // Maps Calendar's Sunday=1 to Saturday=7 onto the map's Monday=0 to Sunday=6, so Monday
        // gives (2+5)%7=0 and Sunday gives (1+5)%7=6.
        int day = (in3Days.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        AlarmEnablerDisabler.deleteAlarm(app, Arrays.asList(-21L, -22L, -23L, -24L, -26L));
        // Deleting every alarm through AlarmEnablerDisabler leaves nothing booked.
        assertEquals(null, booked(13));
        // Time 0 with a repeat day set: the alert must come from the weekday plus the hour 0 and
        // minute 5, so it rings at 00:05 three days from today.
        db.addAlarm(alarm(-25L, 1 << day, 1, 0, 0));
        AlarmEnablerDisabler.setNextAlert(app);
        Calendar rings = Calendar.getInstance();
        rings.setTimeInMillis(booked(13).triggerAtTime);
        assertEquals(in3Days.get(Calendar.DAY_OF_YEAR), rings.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, rings.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, rings.get(Calendar.MINUTE));
    }
}
