/*
 * Follows an alarm from booking through ringing to the alert screens and the sound service. Alarms
 * are stored and booked through AlarmEnablerDisabler. The test fires the AlarmManager booking and
 * then inspects the activity, service, notification and broadcasts that result. Each challenge
 * mode is checked against the screen it opens, with fallback to the classic screen when the needed
 * sensors or permissions are absent. Later tests drive snooze, dismiss, the word puzzle, step
 * counting, the sleeper text-and-call, and silencing after 30 minutes, all with virtual
 * main-looper time.
 */
package tools.soft.musicalarmclock.sooperalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import tools.soft.musicalarmclock.R;

@RunWith(RobolectricTestRunner.class)
public class RingingTest extends Device {

    /**
     * The three permissions mode 4 depends on. Granting all of them lets it open the text screen;
     * denying them makes it fall back to the classic screen.
     */
    private static final String[] TEXT_AND_CALL = {Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE};

    private final DatabaseHandler db = new DatabaseHandler(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /** Stores an alarm due in a second (or minutesAgo before now) and books it as the app does. */
    private AlarmData bookAlarm(long id, int mode, int days, int snooze, long minutesAgo) {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MILLISECOND, 1000 - (int) (minutesAgo * 60000));
        AlarmData alarm = new AlarmData(id, "Wake", "7", "00", days, 1, 1, 1, mode, due.get(Calendar.HOUR_OF_DAY),
                due.get(Calendar.MINUTE), days == 0 ? due.getTimeInMillis() : 0, 70, TONE_2, snooze, 15, 10, "yyn", CONTACT, "e");
        db.addAlarm(alarm);
        AlarmEnablerDisabler.setNextAlert(app);
        return alarm;
    }

    /** AlarmManager fires the booked alert; the alert screen it starts, or null. */
    private Intent ring() {
        alarmManager().fireAlarm(booked(13));
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * setClass changes the passed intent itself, which is why callers hand over a copy when the
     * same alert is opened more than once.
     */
    private <T extends Activity> T openAlert(Class<T> type, Intent alert) {
        return open(type, alert.setClass(app, type)).get();
    }

    @Test
    public void eachModeOpensItsScreenOrFallsBackToClassic() {
        // Columns: mode, add step and motion sensors, grant the text and call permissions,
        // expected screen. Sensors, once added, stay for the later cases.
        Object[][] cases = {
                {1, false, false, AlarmAlertLockScreen.class},
                {2, false, false, AlarmWordAlert.class},
                {3, false, false, AlarmAlertLockScreen.class},
                {3, true, false, AlarmWalkAlert.class},
                {4, false, true, AlarmTextAlert.class},
                {4, false, false, AlarmAlertLockScreen.class},
        };
        long id = -100L;
        for (Object[] c : cases) {
            if ((Boolean) c[1]) {
                shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
                shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            }
            if ((Boolean) c[2]) {
                shadowOf(app).grantPermissions(TEXT_AND_CALL);
            } else {
                shadowOf(app).denyPermissions(TEXT_AND_CALL);
            }
            // Pre-decrement gives each case a fresh id, -101 to -106.
            bookAlarm(--id, (Integer) c[0], 0, 5, 0);
            Intent alert = ring();
            assertEquals("mode " + c[0], ((Class<?>) c[3]).getName(), alert.getComponent().getClassName());
            assertEquals(id, ((AlarmData) alert.getParcelableExtra("intent.extra.alarmdata")).getId());
            // Deleting each case's alarm keeps the next setNextAlert booking only the new one.
            db.deleteAlarm(java.util.Collections.singletonList(id));
        }
    }

    @Test
    public void ringingOneShotIsSwitchedOffStartsSoundAndPostsOngoingNotification() {
        AlarmData alarm = bookAlarm(-11L, 1, 0, 5, 0);
        assertNotNull(ring());

        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A one-shot alarm is disabled once it has rung.
        assertEquals(0, db.getAlarm(-11L).getIsEnabled());
        Intent sound = shadowOf(app).getNextStartedService();
        assertEquals("tools.soft.musicalarmclock.ALARM_ALERT", sound.getAction());
        assertEquals("tools.soft.musicalarmclock", sound.getPackage());
        assertEquals(alarm.getId(), ((AlarmData) sound.getParcelableExtra("intent.extra.alarmdata")).getId());
        // The ongoing notification is posted under the alarm id cast to int.
        Notification ongoing = shadowOf(notifications).getNotification(-11);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void repeatingAlarmIsBookedAgainAndStaleOneIsIgnored() {
        // 127 has all seven low day bits set.
        int everyDay = 127;
        bookAlarm(-12L, 1, everyDay, 5, 0);
        assertNotNull(ring());
        assertNotNull(shadowOf(app).getNextStartedService());
        assertEquals(1, db.getAlarm(-12L).getIsEnabled());
        // A repeating alarm stays enabled and is booked again for its next day.
        assertEquals(-12L, carried(booked(13)).getId());

        db.deleteAlarm(java.util.Collections.singletonList(-12L));
        // A one-shot due 31 minutes ago is not booked by setNextAlert.
        AlarmData late = bookAlarm(-13L, 1, 0, 5, 31);
        assertNull(booked(13));
        // Delivers the stale alarm straight to the receiver as marshalled parcel bytes. The
        // receiver must start neither a screen nor the sound service for it.
        Parcel raw = Parcel.obtain();
        late.writeToParcel(raw, 0);
        new AlarmReceiver().onReceive(app, new Intent("tools.soft.musicalarmclock.ALARM_ALERT").putExtra("intent.extra.alarm_raw", raw.marshall()));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void soundServicePlaysToneLoudlyWithVibrationUntilStopped() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player the service creates so the current one can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        bookAlarm(-14L, 1, 0, 5, 0);
        ring();
        Intent start = shadowOf(app).getNextStartedService();

        // startId 1 starts playback from the intent's alarm data.
        ServiceController<AlarmSoundService> service = Robolectric.buildService(AlarmSoundService.class, start).create().startCommand(0, 1);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, android.net.Uri.parse(TONE_2)), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals(0.7f, shadowOf(player).getLeftVolume(), 0.001f);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Repeat index 0 means the vibration pattern loops from its start.
        assertEquals(0, shadowOf(vibrator).getRepeat());

        // A second start command ends the player; destroying the service leaves the latest player
        // ended and stops vibration.
        service.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void classicScreenSnoozesRingsAgainAndDismisses() {
        bookAlarm(-15L, 1, 0, 2, 0);
        AlarmAlertLockScreen screen = openAlert(AlarmAlertLockScreen.class, ring());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The greeting switches at hour 12 and hour 16, and the text is padded with spaces.
        String greeting = hour < 12 ? " Good Morning " : hour < 16 ? " Good Afternoon " : " Good Evening ";
        assertEquals(greeting, ((TextView) screen.findViewById(R.id.wakeupmsg)).getText().toString());
        assertEquals("Wake", ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.quickalarmdismiss).getVisibility());

        long before = System.currentTimeMillis();
        // Snooze closes the screen, stops the sound service, marks the notification "Alarm
        // Snoozed" and rebooks two minutes ahead, the snooze value given to bookAlarm.
        screen.findViewById(R.id.snooze).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("tools.soft.musicalarmclock.ALARM_ALERT", shadowOf(app).getNextStoppedService().getAction());
        assertEquals("Alarm Snoozed", shadowOf(shadowOf(notifications).getNotification(-15)).getContentText().toString());
        assertTrue(Math.abs(booked(13).triggerAtTime - before - 2 * 60000) < 5000);

        AlarmAlertLockScreen again = openAlert(AlarmAlertLockScreen.class, ring());
        assertEquals(-15L, again.mAlarm.getId());
        again.findViewById(R.id.dismiss).performClick();
        assertTrue(again.isFinishing());
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(notifications).getNotification(-15));

        // Without alarm extras the title is empty, yet dismiss still finishes and stops the sound
        // service.
        AlarmAlertLockScreen noAlarm = open(AlarmAlertLockScreen.class, new Intent(app, AlarmAlertLockScreen.class)).get();
        assertEquals("", ((TextView) noAlarm.findViewById(R.id.alertTitle)).getText().toString());
        noAlarm.findViewById(R.id.dismiss).performClick();
        assertTrue(noAlarm.isFinishing());
        assertNotNull(shadowOf(app).getNextStoppedService());

        // Just leaving the screen (pause and stop) finishes it and stops the sound.
        ActivityController<AlarmAlertLockScreen> left = Robolectric.buildActivity(AlarmAlertLockScreen.class, new Intent(app, AlarmAlertLockScreen.class)).setup();
        left.pause().stop();
        assertTrue(left.get().isFinishing());
        assertNotNull(shadowOf(app).getNextStoppedService());
        left.destroy();
    }

    @Test
    public void noSnoozeAndQuickAlarmShowOnlyDismiss() throws Exception {
        // Snooze of 0 hides the snooze button and shows the quick-dismiss one instead.
        bookAlarm(-16L, 1, 0, 0, 0);
        AlarmAlertLockScreen noSnooze = openAlert(AlarmAlertLockScreen.class, ring());
        // Cleared so the next started service read is the quick alarm's.
        shadowOf(app).clearStartedServices();
        assertEquals(View.INVISIBLE, noSnooze.findViewById(R.id.snooze).getVisibility());
        assertEquals(View.VISIBLE, noSnooze.findViewById(R.id.quickalarmdismiss).getVisibility());

        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class)).get();
        main.setQuickAlarm(5);
        alarmManager().fireAlarm(booked(4));
        idle();
        Intent quick = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertLockScreen.class.getName(), quick.getComponent().getClassName());
        // The quick alarm rings with TONE_1; its notification uses id 0 and reopens the screen
        // with snooze hidden.
        assertEquals(TONE_1, ((AlarmData) shadowOf(app).getNextStartedService().getParcelableExtra("intent.extra.alarmdata")).getRingtone());
        shadowOf(notifications).getNotification(0).contentIntent.send();
        idle();
        AlarmAlertLockScreen fromNotification = openAlert(AlarmAlertLockScreen.class, shadowOf(app).getNextStartedActivity());
        assertEquals(View.INVISIBLE, fromNotification.findViewById(R.id.snooze).getVisibility());
        AlarmAlertLockScreen quickScreen = openAlert(AlarmAlertLockScreen.class, quick);
        assertEquals(View.INVISIBLE, quickScreen.findViewById(R.id.dismiss).getVisibility());
        // Quick-dismiss clears the app-wide quick-alarm flag and closes the screen.
        quickScreen.findViewById(R.id.quickalarmdismiss).performClick();
        assertFalse(MyAppContext.getinstance().getisquickAlarmSet());
        assertTrue(quickScreen.isFinishing());
    }

    @Test
    public void cancelSnoozeClearsItAndBooksTheNextAlarm() throws Exception {
        bookAlarm(-17L, 1, 0, 5, 0);
        AlarmAlertLockScreen screen = openAlert(AlarmAlertLockScreen.class, ring());
        // Stored without rebooking, so only the snooze of -17 is booked at first.
        AlarmData later = new AlarmData(-18L, "Later", "11", "00", 0, 0, 1, 0, 1, 23, 0,
                System.currentTimeMillis() + 3600000, 50, TONE_1, 5, 15, 10, "yyn", null, "e");
        db.addAlarm(later);
        screen.findViewById(R.id.snooze).performClick();
        assertEquals(-17L, carried(booked(13)).getId());

        // Tapping the snooze notification cancels the snooze: the saved snoozing id resets to -1,
        // the notification goes and the later alarm -18 is booked.
        shadowOf(notifications).getNotification(-17).contentIntent.send();
        idle();
        assertEquals(-1L, app.getSharedPreferences("SUPER_ALARM_PREFERENCES", 0).getLong("ALARM_ID_FOR_SNOOZING", -1L));
        assertNull(shadowOf(notifications).getNotification(-17));
        assertEquals(-18L, carried(booked(13)).getId());
    }

    @Test
    public void wordScreenShowsTodaysWordAndDismissesWhenSpelled() throws Exception {
        bookAlarm(-19L, 2, 0, 5, 0);
        AlarmWordAlert screen = openAlert(AlarmWordAlert.class, ring());
        assertEquals("ebullient", ((TextView) screen.findViewById(R.id.wordtitle)).getText().toString());
        String definition = ((TextView) screen.findViewById(R.id.worddefiniton)).getText().toString();
        assertEquals("bubbling over with cheerful excitement and lively enthusiasm", definition);
        assertEquals("ih-BUL-yunt", ((TextView) screen.findViewById(R.id.wordpronoun)).getText().toString());
        // jumbleWord is private, so it is read by reflection.
        java.lang.reflect.Field field = AlarmWordAlert.class.getDeclaredField("jumbleWord");
        field.setAccessible(true);
        String word = (String) field.get(screen);
        // Spaces pad both sides so only a whole word of the definition matches.
        assertTrue((" " + definition + " ").contains(" " + word + " "));
        List<ImageView> tiles = viewsOf(screen.findViewById(R.id.wordjumblelayout), ImageView.class);
        tiles.addAll(viewsOf(screen.findViewById(R.id.wordjumblelayout2), ImageView.class));
        // One tile per letter across the two rows; words of 3 to 5 letters are used.
        assertEquals(word.length(), tiles.size());
        assertTrue(word.length() >= 3 && word.length() <= 5);

        TextView solved = screen.findViewById(R.id.solvedword);
        // The first wrong tap shows " WRONG! " and the second " WRONG AGAIN! "; spelling the word
        // in order then closes the screen and clears its notification.
        tileFor(tiles, wrongLetter(word)).performClick();
        assertEquals(" WRONG! ", solved.getText().toString());
        tileFor(tiles, wrongLetter(word)).performClick();
        assertEquals(" WRONG AGAIN! ", solved.getText().toString());
        for (char letter : word.toCharArray()) {
            assertFalse(screen.isFinishing());
            tileFor(tiles, letter).performClick();
        }
        assertTrue(screen.isFinishing());
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(notifications).getNotification(-19));
    }

    /**
     * Any letter differing from the first is wrong for the first tap. A word made of one repeated
     * letter has none, so the helper throws.
     */
    private static char wrongLetter(String word) {
        for (char letter : word.toCharArray()) {
            if (letter != word.charAt(0)) {
                return letter;
            }
        }
        throw new AssertionError(word);
    }

    /**
     * Matches a tile by its drawn uppercase letter and returns the first match.
     */
    private static View tileFor(List<ImageView> tiles, char letter) {
        for (ImageView tile : tiles) {
            if (drawnText(tile.getDrawable()).equals(String.valueOf(letter).toUpperCase())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + letter);
    }

    @Test
    public void walkScreenCountsStepsPenalisesShakingAndDismisses() throws Exception {
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(stepCounter);
        shadowOf(sensors).addSensor(accelerometer);
        bookAlarm(-20L, 3, 0, 5, 0);
        Intent alert = ring();
        AlarmWalkAlert screen = openAlert(AlarmWalkAlert.class, new Intent(alert));

        for (int i = 0; i < 10; i++) {
            step(stepCounter);
        }
        // Two readings 150 ms apart with a jump of 30 on each axis count as shaking. The hint
        // appears and the listener is removed for five seconds.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(150);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 30}).build());
        assertEquals(" Stop Shaking Start walking! ", ((TextView) screen.findViewById(R.id.walkHint)).getText().toString());
        assertFalse(shadowOf(sensors).hasListener(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(sensors).hasListener(screen));

        // After the pause, fifteen more steps leave the screen open and the sixteenth closes it.
        for (int i = 0; i < 15; i++) {
            step(stepCounter);
            assertFalse(screen.isFinishing());
        }
        step(stepCounter);
        assertTrue(screen.isFinishing());
        assertNotNull(shadowOf(app).getNextStoppedService());

        // A slow push that only the 400 ms window catches; the screen then closes with the
        // penalty pending.
        ActivityController<AlarmWalkAlert> pushed = Robolectric.buildActivity(AlarmWalkAlert.class, new Intent(alert).setClass(app, AlarmWalkAlert.class)).setup();
        long start = System.currentTimeMillis();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(450);
        // The push grows with the elapsed time at 0.06 per ms, e.g. 450 ms gives 27, so it is
        // always the same rate of change.
        float push = 0.06f * (System.currentTimeMillis() - start);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{push, 0, 0}).build());
        assertEquals(" Stop Shaking Start walking! ", ((TextView) pushed.get().findViewById(R.id.walkHint)).getText().toString());
        pushed.pause().stop().destroy();
        // Even after the five-second pause the destroyed screen must not register its listener
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shadowOf(sensors).hasListener(pushed.get()));

        ActivityController<AlarmWalkAlert> ended = Robolectric.buildActivity(AlarmWalkAlert.class, new Intent(alert).setClass(app, AlarmWalkAlert.class)).setup();
        // An "alarm_terminated" broadcast carrying this alarm closes its walk screen.
        app.sendBroadcast(new Intent("alarm_terminated").putExtra("intent.extra.alarmdata", (AlarmData) alert.getParcelableExtra("intent.extra.alarmdata")));
        idle();
        assertTrue(ended.get().isFinishing());
        ended.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(ended.get()));

        // Without alarm extras the title stays empty.
        AlarmWalkAlert noAlarm = open(AlarmWalkAlert.class, new Intent(app, AlarmWalkAlert.class)).get();
        assertEquals("", ((TextView) noAlarm.findViewById(R.id.alertTitle)).getText().toString());
    }

    private void step(Sensor stepCounter) {
        // Each event reports one step.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{1}).build());
    }

    @Test
    public void soundSleeperTextsAndCallsTheContactUnlessDismissed() {
        shadowOf(app).grantPermissions(TEXT_AND_CALL);
        bookAlarm(-21L, 4, 0, 5, 0);
        Intent alert = ring();
        AlarmTextAlert dismissed = openAlert(AlarmTextAlert.class, new Intent(alert));
        // Dismissing in time means no text is sent even after 11 minutes.
        dismissed.findViewById(R.id.dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // Leaving the screen also finishes it and cancels the text.
        ActivityController<AlarmTextAlert> left = Robolectric.buildActivity(AlarmTextAlert.class, new Intent(alert).setClass(app, AlarmTextAlert.class)).setup();
        left.pause().stop();
        assertTrue(left.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        left.destroy();

        // The original alert is reused last, after the copies. Left open for ten minutes, the
        // screen texts the contact, starts a call to the same number and finishes.
        AlarmTextAlert asleep = openAlert(AlarmTextAlert.class, alert);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("5550101", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());
        assertTrue(asleep.isFinishing());
    }

    @Test
    public void alarmLeftRingingIsSilencedItsNotificationReplacedAndItsScreenClosed() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A one-hour tone, so playback cannot end on its own within the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        bookAlarm(-22L, 1, 0, 5, 0);
        Intent alert = ring();
        AlarmAlertLockScreen screen = openAlert(AlarmAlertLockScreen.class, alert);
        Robolectric.buildService(AlarmSoundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // Still open at 29 minutes. At 30 minutes an "alarm_terminated" broadcast names the alarm,
        // the player ends and the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent killed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("alarm_terminated", killed.getAction());
        assertEquals(-22L, ((AlarmData) killed.getParcelableExtra("intent.extra.alarmdata")).getId());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        assertTrue(screen.isFinishing());
        // The ongoing notification is replaced by a dismissable, auto-cancelling "Alarm silenced
        // after 30 minutes" one under the same id.
        Notification replaced = shadowOf(notifications).getNotification(-22);
        assertEquals(0, replaced.flags & Notification.FLAG_ONGOING_EVENT);
        assertTrue((replaced.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("Super Alarm", shadowOf(replaced).getContentTitle().toString());
        assertEquals("Alarm silenced after 30 minutes", shadowOf(replaced).getContentText().toString());
    }

    @Test
    public void statusReceiverAnswersCheckAlarmStatus() {
        Intent check = new Intent("check_alarm_status");
        // Exactly one receiver is registered for the action.
        assertEquals(1, shadowOf(app).getReceiversForIntent(check).size());
        AlarmStatusReceiver receiver = (AlarmStatusReceiver) shadowOf(app).getReceiversForIntent(check).get(0);
        // The stored status is preset before the receiver answers. Afterwards the incoming
        // intent's flags are exactly FLAG_INCLUDE_STOPPED_PACKAGES.
        app.getSharedPreferences("SUPER_ALARM_PREFERENCES", 0).edit().putInt("ALARM_STATUS", 99).commit();
        receiver.onReceive(app, check);
        assertEquals(Intent.FLAG_INCLUDE_STOPPED_PACKAGES, check.getFlags());
    }
}
