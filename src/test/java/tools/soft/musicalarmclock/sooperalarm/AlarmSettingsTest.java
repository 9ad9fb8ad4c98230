/*
 * Robolectric tests that work AlarmConfigActivity as a user would, opening it for a new 6:15 AM
 * alarm and clicking or touching its views and dialogs. They then check what DatabaseHandler
 * saved, what AlarmManager booked under request code 13, and the unsaved alarm in the activity's
 * alarmtobestored field. Expected names and URIs come from Device's fake phone. Which challenge
 * card was scrolled to last decides what a set does.
 */
package tools.soft.musicalarmclock.sooperalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import tools.soft.musicalarmclock.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest extends Device {

    /**
     * Reads the same database the activity writes, so saved alarms and ringtone rows can be
     * checked after a set.
     */
    private final DatabaseHandler db = new DatabaseHandler(app);

    private AlarmConfigActivity openNewAlarm() {
        // The three extras give the hour, the minute and the text the time view shows; the first
        // test checks that this text comes back unchanged.
        Intent intent = new Intent(app, AlarmConfigActivity.class)
                .putExtra("HOUR", 6).putExtra("MINUTE", 15).putExtra("FORMATTEDTIME", "6:15 AM");
        return open(AlarmConfigActivity.class, intent).get();
    }

    private static View card(AlarmConfigActivity settings, int position) {
        RecyclerView cards = settings.findViewById(R.id.rvChallenge);
        // Scrolling and then idling makes the RecyclerView bind that position; a card that was
        // never bound gives a null holder. The scroll also changes the current card that the set
        // button acts on.
        cards.scrollToPosition(position);
        idle();
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void saveLabel(AlarmConfigActivity settings, String label) {
        settings.findViewById(R.id.tvalarmlabel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.labeledittext)).setText(label);
        dialog.findViewById(R.id.savelabel).performClick();
    }

    private static int textColor(AlarmConfigActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void timeLabelDaysVibrateAndVolumeAreStored() {
        AlarmConfigActivity settings = openNewAlarm();
        assertEquals("6:15 AM", ((TextView) settings.findViewById(R.id.tvalarmtime)).getText().toString());

        // A label made only of spaces and punctuation is expected to be refused, leaving the label
        // view showing " Wake Up Message ".
        saveLabel(settings, " !? ");
        assertEquals(" Wake Up Message ", ((TextView) settings.findViewById(R.id.tvalarmlabel)).getText().toString());
        saveLabel(settings, "Run 5k");
        // Weekdays sets Monday to Friday, Friday's tap clears it again, and weekend adds Saturday
        // and Sunday. That gives bits 1|2|4|8 plus 32|64, coded 111. With Friday gone the weekdays
        // shortcut is expected grey, while weekend and Thursday, both fully set, are white.
        settings.findViewById(R.id.tvweekdays).performClick();
        settings.findViewById(R.id.tvfriday).performClick();
        settings.findViewById(R.id.tvweekend).performClick();
        assertEquals(Color.parseColor("#455A64"), textColor(settings, R.id.tvweekdays));
        assertEquals(Color.WHITE, textColor(settings, R.id.tvweekend));
        assertEquals(Color.WHITE, textColor(settings, R.id.tvthursday));
        // Vibrate is toggled by a down touch, not a click, and is stored as 1.
        touch(settings.findViewById(R.id.ibvibrate), MotionEvent.ACTION_DOWN, 1, 1);
        ((SeekBar) settings.findViewById(R.id.volume_bar)).setProgress(80);
        // Leaving card 0 is what lets the set save; the next test shows that on card 0 a set only
        // brings up the slide hint.
        card(settings, 1);
        settings.findViewById(R.id.ivSetAlarm).performClick();
        idle();

        AlarmData alarm = db.getAllAlarms().get(0);
        assertEquals("Run 5k", alarm.getName());
        assertEquals(1 | 2 | 4 | 8 | 32 | 64, alarm.getRepeatingDaysMap().getCoded());
        assertEquals(0, alarm.getTime());
        assertEquals(1, alarm.getVibrate());
        assertEquals(80, alarm.getVolumelevel());
        assertEquals(6, alarm.getCalhour());
        assertEquals("06", alarm.getHour());
        assertEquals(1, alarm.getIsAm());
        // TONE_1 comes from Device making it the system's alarm tone.
        assertEquals(TONE_1, alarm.getRingtone());
        // Request code 13 is the booking the saved alarm gets, and its trigger time must lie in
        // the future.
        assertTrue(booked(13).triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void demoCardSetShowsTheSlideHintAndSavesNothing() {
        AlarmConfigActivity settings = openNewAlarm();
        settings.findViewById(R.id.ivSetAlarm).performClick();
        idle();

        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.slide_hint));
        assertEquals(0, db.getCount());
        assertNull(booked(13));
    }

    @Test
    public void cardChoicesReachTheAlarm() {
        // Adds a step counter and an accelerometer to the fake phone and grants the contact, SMS
        // and call permissions up front. The sound card's set then goes through without the
        // permission request shown in a later test.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        AlarmConfigActivity settings = openNewAlarm();

        // snooze3 picks 10 minutes, shown as " 10 Minutes " and stored as snoozeminutes 10;
        // worddiffc3 gives worddiffic "h".
        card(settings, 1).findViewById(R.id.snooze3).performClick();
        assertEquals(" 10 Minutes ", ((TextView) card(settings, 1).findViewById(R.id.snoozeminutes)).getText().toString());
        card(settings, 2).findViewById(R.id.worddiffc3).performClick();
        View arc = card(settings, 3).findViewById(R.id.seekarc);
        // A down touch just right of the arc's top centre gives 15 steps. Dragging to the middle
        // of the right edge and lifting there ends at 25, the stored value.
        touch(arc, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f + 1, 0);
        assertEquals(15, alarmOf(settings).getWalksteps());
        touch(arc, MotionEvent.ACTION_MOVE, arc.getWidth(), arc.getHeight() / 2f);
        touch(arc, MotionEvent.ACTION_UP, arc.getWidth(), arc.getHeight() / 2f);
        View sound = card(settings, 4);
        // sound3 gives soundsleepminutes 20; after tapping sms and call, the stored three-letter
        // flag is expected to be "nyy".
        sound.findViewById(R.id.sound3).performClick();
        sound.findViewById(R.id.sms).performClick();
        sound.findViewById(R.id.call).performClick();
        sound.findViewById(R.id.whatsthisbutton).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.explain_text));
        sound.findViewById(R.id.contactlistbutton).performClick();
        // The contact button starts an ACTION_PICK for a result; returning CONTACT makes the card
        // show that contact's display name from Device's provider.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(CONTACT)));
        assertEquals("Sam Friend", ((TextView) sound.findViewById(R.id.contact)).getText().toString());
        settings.findViewById(R.id.ivSetAlarm).performClick();
        idle();

        AlarmData alarm = db.getAllAlarms().get(0);
        // Mode 4 matches the sound card at position 4, the last one scrolled to.
        assertEquals(4, alarm.getChallengeMode());
        assertEquals(10, alarm.getSnoozeminutes());
        assertEquals("h", alarm.getWorddiffic());
        assertEquals(25, alarm.getWalksteps());
        assertEquals(20, alarm.getSoundsleepminutes());
        assertEquals("nyy", alarm.getSmscallwhatsapp());
        assertEquals(CONTACT, alarm.getContactUri());
    }

    /**
     * Reads the private alarm under edit, which holds the choices before any save. A reflection
     * failure becomes an AssertionError, so the test fails instead of stopping on a checked
     * exception.
     */
    private static AlarmData alarmOf(AlarmConfigActivity settings) {
        try {
            java.lang.reflect.Field field = AlarmConfigActivity.class.getDeclaredField("alarmtobestored");
            field.setAccessible(true);
            return (AlarmData) field.get(settings);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void soundSleeperAsksForAContactThenForPermissions() {
        AlarmConfigActivity settings = openNewAlarm();
        // On the sound card with no contact picked, set only shows the pick-contact hint.
        card(settings, 4);
        settings.findViewById(R.id.ivSetAlarm).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pickcontacthint1));
        assertEquals(0, db.getCount());

        String[] textAndCall = {Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE};
        // Permissions are granted just long enough to pick the contact, then denied. The next set
        // asks for them under request code 1 and saves nothing; once they are granted again, the
        // same set saves.
        shadowOf(app).grantPermissions(textAndCall);
        card(settings, 4).findViewById(R.id.contactlistbutton).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(CONTACT)));
        shadowOf(app).denyPermissions(textAndCall);
        settings.findViewById(R.id.ivSetAlarm).performClick();
        idle();
        assertEquals(1, shadowOf(settings).getLastRequestedPermission().requestCode);
        assertEquals(0, db.getCount());

        shadowOf(app).grantPermissions(textAndCall);
        settings.findViewById(R.id.ivSetAlarm).performClick();
        idle();
        assertEquals(1, db.getCount());
    }

    @Test
    public void ringtoneChooserPlaysMarksKeepsAndTakesBrowsedTracks() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer the app creates, so the last one in the list is
        // the newest preview.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AlarmConfigActivity settings = openNewAlarm();
        TextView chosen = settings.findViewById(R.id.tvSelectedRingTone);
        // Bright Morning is TONE_1's title in the provider, the system default that Device sets.
        assertEquals("Bright Morning", chosen.getText().toString());

        Dialog chooser = openChooser(settings);
        RecyclerView tones = chooser.findViewById(R.id.rvringtonelist);
        assertEquals("Calm Dawn", rowText(tones, 1));
        // A row tap plays that tone at once and highlights the row with the adapter's selected
        // colour; OK then copies the choice to the label and the alarm.
        tones.getChildAt(1).performClick();
        idle();
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, android.net.Uri.parse(TONE_2)), preview.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
        assertEquals(Color.parseColor("#C3426E"), ((ColorDrawable) tones.getChildAt(1).getBackground()).getColor());
        chooser.findViewById(R.id.tvRingtoneok).performClick();
        assertEquals("Calm Dawn", chosen.getText().toString());
        assertEquals(TONE_2, alarmOf(settings).getRingtone());

        chooser = openChooser(settings);
        tones = chooser.findViewById(R.id.rvringtonelist);
        tones.getChildAt(0).performClick();
        idle();
        ShadowMediaPlayer first = players.get(players.size() - 1);
        // Tapping a second row ends the first preview, and cancel then leaves the earlier Calm
        // Dawn choice in place.
        tones.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        chooser.findViewById(R.id.ivRingtonecancel).performClick();
        assertEquals("Calm Dawn", chosen.getText().toString());
        assertEquals(TONE_2, alarmOf(settings).getRingtone());

        chooser = openChooser(settings);
        tones = chooser.findViewById(R.id.rvringtonelist);
        chooser.findViewById(R.id.ivbrowseRingtone).performClick();
        // Without the storage permission, browse only requests it, under request code 2.
        assertEquals(2, shadowOf(settings).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The same track is browsed twice. It is expected once, at row 0 ahead of the two tones,
        // with a single stored ringtone row marked as last selected.
        for (int i = 0; i < 2; i++) {
            chooser.findViewById(R.id.ivbrowseRingtone).performClick();
            Intent browse = shadowOf(settings).getNextStartedActivityForResult().intent;
            shadowOf(settings).receiveResult(browse, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(TRACK)));
            idle();
        }
        assertEquals("Track Seven", rowText(tones, 0));
        assertEquals(3, tones.getAdapter().getItemCount());
        assertEquals(1, db.getAllRingtones().size());
        assertEquals(TRACK, db.lastSlectedRingtone().toString());
        chooser.findViewById(R.id.tvRingtoneok).performClick();
        assertEquals("Track Seven", chosen.getText().toString());
        assertEquals(TRACK, alarmOf(settings).getRingtone());
    }

    @Test
    public void withNoDefaultToneANewAlarmTakesTheDefaultAlarmSound() {
        // With no system alarm tone set, a new alarm falls back to the platform default alarm URI
        // and the label " Default Ringtone ".
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, null);
        AlarmConfigActivity settings = openNewAlarm();
        assertEquals(" Default Ringtone ", ((TextView) settings.findViewById(R.id.tvSelectedRingTone)).getText().toString());
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI.toString(), alarmOf(settings).getRingtone());
    }

    private static Dialog openChooser(AlarmConfigActivity settings) {
        settings.findViewById(R.id.ivWakeUpSong).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String rowText(RecyclerView tones, int position) {
        return ((TextView) tones.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }
}
