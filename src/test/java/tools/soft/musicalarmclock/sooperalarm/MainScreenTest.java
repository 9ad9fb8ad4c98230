/*
 * Drives MainActivity and AlarmConfigActivity end to end under Robolectric. Alarms are written
 * straight into the database, or created through the add and edit flows. Each test then checks the
 * list rows, the stored rows and the AlarmManager booking that results. Several tests pause the
 * main screen while the config screen runs and then resume it, so the list is reloaded from the
 * database. Quick-alarm tests cover the minutes dialog, the saved minute presets, and the
 * countdown shown in the quicktime view as the main looper's clock is advanced.
 */
package tools.soft.musicalarmclock.sooperalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import tools.soft.musicalarmclock.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Device {

    /**
     * Uses the same application context as the activities under test, so rows written here are the
     * rows they read and rows they write can be asserted here.
     */
    private final DatabaseHandler db = new DatabaseHandler(app);

    /**
     * Builds the 12-hour hour and minute strings by formatting and re-parsing the 24-hour time,
     * and sets the am flag for hours below 12. Only a one-shot alarm (days == 0) gets a target
     * time from CalculateTargetTime; a repeating one stores 0. Days is a bit set; for example 1 |
     * 4 = 5 is listed as "Mon, Wed".
     */
    private void store(long id, String name, int hour24, int minute, int days, int enabled) {
        String[] twelve = TimePickerAndFormatter.getinstance().getHourMinuteFromFormattedTime(
                TimePickerAndFormatter.getinstance().getFormattedTime(hour24, minute));
        long time = days == 0 ? TimePickerAndFormatter.getinstance().CalculateTargetTime(hour24, minute).getTimeInMillis() : 0;
        db.addAlarm(new AlarmData(id, name, twelve[0], twelve[1], days, hour24 < 12 ? 1 : 0, enabled, 0, 1,
                hour24, minute, time, 60, TONE_1, 2, 20, 15, "yny", null, "e"));
    }

    private ActivityController<MainActivity> openMain() {
        // Goes through the package manager's launch intent, so the test also proves MainActivity
        // is what the launcher opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(MainActivity.class, launch);
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.cardList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensWithStoredAlarmsListed() {
        store(-1L, "Gym", 6, 30, 1 | 4, 1);
        // A disabled one-shot alarm with no label; its time-left field is expected to hold a
        // single space.
        store(-2L, null, 21, 15, 0, 0);

        MainActivity main = openMain().get();

        assertEquals(2, list(main).getChildCount());
        View gym = list(main).getChildAt(0);
        assertEquals("06:30", text(gym, R.id.timedisplay12));
        assertEquals("am", text(gym, R.id.ampm));
        assertEquals("Mon, Wed", text(gym, R.id.tvrepeatingDays));
        assertEquals("Gym", text(gym, R.id.labelonlist));
        assertTrue(text(gym, R.id.tvtimeLeft).endsWith(" left"));
        View evening = list(main).getChildAt(1);
        assertEquals("09:15", text(evening, R.id.timedisplay12));
        assertEquals("pm", text(evening, R.id.ampm));
        assertEquals(" ", text(evening, R.id.tvtimeLeft));
        assertTrue(((TextView) main.findViewById(R.id.quicktime)).getText().toString().matches("\\d\\d : \\d\\d"));
        // The ad placeholder must stay empty in tests.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    @Test
    public void addAlarmStoresBooksAndListsIt() {
        ActivityController<MainActivity> mainController = openMain();
        MainActivity main = mainController.get();

        // Shifts the default zone so the local hour is 15 when the add button is pressed, then
        // restores it. For example, at 09 UTC the zone becomes GMT+6. The picker must open preset
        // to the current hour.
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - utcHour)));
        main.findViewById(R.id.alarmaddbutton).performClick();
        // Read before the zone is restored, so it holds the shifted afternoon hour the picker saw.
        int afternoon = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(zone);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(afternoon, shadowOf(picker).getHourOfDay());
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent configure = shadowOf(main).getNextStartedActivity();
        assertEquals(7, configure.getIntExtra("HOUR", -1));
        assertEquals(45, configure.getIntExtra("MINUTE", -1));
        assertEquals("7:45 AM", configure.getStringExtra("FORMATTEDTIME"));
        // The main screen is stopped while settings run so that resuming it later reloads the list
        // from the database.
        mainController.pause().stop();

        AlarmConfigActivity settings = open(AlarmConfigActivity.class, configure).get();
        ((RecyclerView) settings.findViewById(R.id.rvChallenge)).scrollToPosition(1);
        idle();
        settings.findViewById(R.id.ivSetAlarm).performClick();
        idle();
        assertTrue(settings.isFinishing());

        List<AlarmData> stored = db.getAllAlarms();
        assertEquals(1, stored.size());
        AlarmData alarm = stored.get(0);
        assertEquals(7, alarm.getCalhour());
        assertEquals(45, alarm.getCalminute());
        assertEquals(1, alarm.getChallengeMode());
        // The booking must carry the stored alarm and fire at exactly its stored time.
        ShadowAlarmManager.ScheduledAlarm next = booked(13);
        assertNotNull(next);
        assertEquals(alarm.getId(), carried(next).getId());
        assertEquals(alarm.getTime(), next.triggerAtTime);

        mainController.start().resume();
        idle();
        assertEquals(1, list(main).getChildCount());
        assertEquals("07:45", text(list(main).getChildAt(0), R.id.timedisplay12));
    }

    @Test
    public void editAlarmFromItsRowChangesRowAndDb() {
        store(-3L, "Work", 6, 0, 0, 1);
        ActivityController<MainActivity> mainController = openMain();
        MainActivity main = mainController.get();

        // Tapping the row's time area opens the config screen with the row's id in the "alarmid"
        // extra.
        list(main).getChildAt(0).findViewById(R.id.timelistLinearLayout).performClick();
        Intent configure = shadowOf(main).getNextStartedActivity();
        assertEquals(-3L, configure.getLongExtra("alarmid", 0));
        mainController.pause().stop();
        AlarmConfigActivity settings = open(AlarmConfigActivity.class, configure).get();
        assertEquals("06:00 am", ((TextView) settings.findViewById(R.id.tvalarmtime)).getText().toString());

        settings.findViewById(R.id.tvalarmtime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 20:05 should come back on the row as "08:05" with "pm".
        picker.updateTime(20, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((RecyclerView) settings.findViewById(R.id.rvChallenge)).scrollToPosition(1);
        idle();
        settings.findViewById(R.id.ivSetAlarm).performClick();
        idle();

        AlarmData edited = db.getAlarm(-3L);
        // One row only: editing overwrites the existing id and keeps its label instead of adding a
        // new alarm.
        assertEquals(1, db.getCount());
        assertEquals(20, edited.getCalhour());
        assertEquals(5, edited.getCalminute());
        assertEquals("Work", edited.getName());
        mainController.start().resume();
        idle();
        assertEquals(1, list(main).getChildCount());
        assertEquals("08:05", text(list(main).getChildAt(0), R.id.timedisplay12));
        assertEquals("pm", text(list(main).getChildAt(0), R.id.ampm));
    }

    @Test
    public void alarmIconTurnsAlarmOffAndOn() {
        store(-4L, "Nap", 15, 30, 0, 0);
        MainActivity main = openMain().get();

        // Tapping the switch on the disabled alarm enables it in the database, swaps the icon and
        // books it.
        list(main).getChildAt(0).findViewById(R.id.alarmenable).performClick();
        idle();
        assertEquals(R.drawable.switchon, iconOf(list(main).getChildAt(0)));
        assertEquals(1, db.getAlarm(-4L).getIsEnabled());
        assertEquals(-4L, carried(booked(13)).getId());
        assertTrue(text(list(main).getChildAt(0), R.id.tvtimeLeft).endsWith(" left"));
        // A sticky ring event for an unrelated id (-99) must not switch this row's icon off.
        EventBus.getDefault().postSticky(new AlarmAdded(-99L, "ALARM_RANG"));
        idle();
        assertEquals(R.drawable.switchon, iconOf(list(main).getChildAt(0)));

        list(main).getChildAt(0).findViewById(R.id.alarmenable).performClick();
        idle();
        assertEquals(R.drawable.swichoff, iconOf(list(main).getChildAt(0)));
        assertEquals(0, db.getAlarm(-4L).getIsEnabled());
        // Switching it off again removes the booking, since no other alarm is enabled.
        assertNull(booked(13));
    }

    /**
     * Identifies the switch state by the drawable resource the icon was created from.
     */
    private static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.alarmenable)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void deleteBarRemovesTappedRowsUndoesLastAndDeletesRestOnClose() {
        store(-5L, "A", 5, 0, 0, 1);
        store(-6L, "B", 6, 0, 0, 1);
        store(-7L, "C", 7, 0, 0, 1);
        MainActivity main = openMain().get();

        // Delete mode hides the add button until the action mode is closed.
        main.findViewById(R.id.ibdeletebutton).performClick();
        idle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.alarmaddbutton).getVisibility());
        // Each tap in delete mode removes the first row from view: A, then B, leaving C on top.
        list(main).getChildAt(0).findViewById(R.id.timelistLinearLayout).performClick();
        idle();
        list(main).getChildAt(0).findViewById(R.id.timelistLinearLayout).performClick();
        idle();
        assertEquals("C", text(list(main).getChildAt(0), R.id.labelonlist));

        // action1 restores only the last removed row (B) to position 0; A stays pending.
        clickActionItem(main, R.id.action1);
        idle();
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals("B", ((AlarmListAdapter) list(main).getAdapter()).getAlarmFromAlarmList(0).getName());

        // Closing the action mode deletes the still-removed row (A) from the database. The booking
        // then moves to B, the earlier of the two alarms left.
        main.findViewById(R.id.action_mode_close_button).performClick();
        idle();
        List<AlarmData> left = db.getAllAlarms();
        assertEquals(2, left.size());
        assertEquals(-6L, left.get(0).getId());
        assertEquals(-7L, left.get(1).getId());
        assertEquals(-6L, carried(booked(13)).getId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.alarmaddbutton).getVisibility());
    }

    /**
     * Finds action items anywhere in the window's decor view and clicks every one whose menu id
     * matches; with no match nothing is clicked.
     */
    private static void clickActionItem(MainActivity main, int id) {
        for (ActionMenuItemView item : viewsOf(main.getWindow().getDecorView(), ActionMenuItemView.class)) {
            if (item.getItemData().getItemId() == id) {
                item.performClick();
            }
        }
    }

    @Test
    public void quickAlarmBooksCountsDownStopsAndEnds() {
        MainActivity main = openMain().get();
        TextView clock = main.findViewById(R.id.quicktime);

        main.findViewById(R.id.quickalarm).performClick();
        Dialog quick = ShadowDialog.getLatestDialog();
        // The dialog's buttons draw their minute presets as text; the defaults for the first and
        // last are 2 and 30.
        assertEquals("2", drawnText(((ImageView) quick.findViewById(R.id.buzz1)).getDrawable()));
        assertEquals("30", drawnText(((ImageView) quick.findViewById(R.id.buzz5)).getDrawable()));
        long before = System.currentTimeMillis();
        // The third preset books a quick alarm ten minutes ahead, with five seconds allowed for
        // test run time. The saved intent carries the quick flag and ringtone.
        quick.findViewById(R.id.buzz3).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = booked(4);
        assertTrue(Math.abs(alarm.triggerAtTime - before - 10 * 60000) < 5000);
        Intent quickIntent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(1, quickIntent.getIntExtra("quick_alarm_flag", -1));
        assertEquals(TONE_1, quickIntent.getStringExtra("quick_alarm_ringtone"));
        // One second later the clock shows the remaining time as minutes and seconds, e.g. "9 :
        // 59".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString().matches("9 : 5\\d"));

        // The play button cancels the quick booking and hides itself.
        main.findViewById(R.id.quickplayButton).performClick();
        assertNull(booked(4));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.quickplayButton).getVisibility());

        main.findViewById(R.id.quickalarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buzz1).performClick();
        // 121 seconds outlasts the 2-minute preset, so the countdown ends and the clock returns to
        // the hh : mm format with the play button hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(clock.getText().toString().matches("\\d\\d : \\d\\d"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.quickplayButton).getVisibility());
    }

    @Test
    public void quickAlarmMinutesAreSavedCappedAndShown() {
        MainActivity main = openMain().get();
        main.findViewById(R.id.quickalarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editBuzzMinutes).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5};
        ((EditText) edit.findViewById(fields[0])).setText("");
        edit.findViewById(R.id.savebuzz).performClick();
        assertTrue(edit.isShowing());
        assertEquals(-1, main.getSharedPreferences("SUPER_ALARM_PREFERENCES", 0).getInt("buzz1", -1));
        // 200 is above the cap and is saved and shown as 180; the other values are kept as typed.
        String[] typed = {"3", "6", "200", "20", "45"};
        for (int i = 0; i < 5; i++) {
            ((EditText) edit.findViewById(fields[i])).setText(typed[i]);
        }
        edit.findViewById(R.id.savebuzz).performClick();
        idle();

        assertEquals(180, main.getSharedPreferences("SUPER_ALARM_PREFERENCES", 0).getInt("buzz3", 0));
        // Saving reopens the quick-alarm dialog, which redraws its buttons from the saved presets.
        Dialog reopened = ShadowDialog.getLatestDialog();
        int[] buttons = {R.id.buzz1, R.id.buzz2, R.id.buzz3, R.id.buzz4, R.id.buzz5};
        String[] shown = {"3", "6", "180", "20", "45"};
        for (int i = 0; i < 5; i++) {
            assertEquals(shown[i], drawnText(((ImageView) reopened.findViewById(buttons[i])).getDrawable()));
        }
    }

    @Test
    public void timeLeftEveryMinuteAndClockEverySecond() {
        store(-8L, "Tea", 16, 0, 0, 1);
        MainActivity main = openMain().get();
        TextView timeLeft = list(main).getChildAt(0).findViewById(R.id.tvtimeLeft);
        TextView clock = main.findViewById(R.id.quicktime);
        // Stale markers reveal which view a timer has rewritten.
        timeLeft.setText("stale");
        clock.setText("stale");

        // After one second only the clock has been refreshed, so the clock ticks every second and
        // the time-left text does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString().matches("\\d\\d : \\d\\d"));
        assertEquals("stale", timeLeft.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Looked up again because the refresh may rebind the row; after a further minute it shows
        // a " left" text.
        assertTrue(((TextView) list(main).getChildAt(0).findViewById(R.id.tvtimeLeft)).getText().toString().endsWith(" left"));
    }
}
