/*
 * Base for the Robolectric tests, standing in for a phone. Before each test it clears sticky
 * EventBus events and the MyAppContext flags, which are process-wide and so outlive a single test.
 * It also registers Provider for the media and contacts authorities, makes TONE_1 the system alarm
 * tone and gives ShadowMediaPlayer info for any source. Screens go through open, which records
 * them so @After can close each one. The other helpers read AlarmManager's shadow, drawn text and
 * view trees.
 */
package tools.soft.musicalarmclock.sooperalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * The phone the tests run on: alarm tones and a music track in MediaStore (the first tone is the
 * default alarm tone), one contact with a number, playable media; and the app's in-memory state
 * cleared, with every screen a test opens closed after it.
 */
public abstract class Device {

    /**
     * Each URI is a key in Provider.ROWS; its authority routes queries to Provider through the
     * registrations in setUpDevice.
     */
    static final String TONE_1 = "content://media/internal/audio/media/1";
    static final String TONE_2 = "content://media/internal/audio/media/2";
    static final String TRACK = "content://media/external/audio/media/7";
    static final String CONTACT = "content://com.android.contacts/contacts/5";

    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpDevice() {
        EventBus.getDefault().removeAllStickyEvents();
        MyAppContext state = MyAppContext.getinstance();
        state.setShowAlarmFlag(false);
        state.setisquickAlarmSet(false);
        state.setMultipleDeleteFlag(false);
        state.setStopPressed(false);
        state.setSnoozePrressed(false);
        Robolectric.setupContentProvider(Provider.class, "media");
        Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, TONE_1);
        // Every data source reports a 1000 ms duration and a 0 ms preparation delay;
        // ShadowMediaPlayer fails on a source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Runs the lifecycle in order, so each screen's teardown code runs.
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> ActivityController<T> open(Class<T> type, android.content.Intent intent) {
        // setup() drives the activity through create, start and resume until it is visible; idling
        // afterwards lets posted work run before the test looks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The booked alert with this request code, or null. */
    ShadowAlarmManager.ScheduledAlarm booked(int requestCode) {
        // Matches on the PendingIntent's request code and returns the first match.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm that a booked alert carries as raw parcel bytes. */
    static AlarmData carried(ShadowAlarmManager.ScheduledAlarm alarm) {
        // After unmarshall the read position sits at the end of the data, so it is rewound to 0
        // before CREATOR reads the fields.
        byte[] raw = shadowOf(alarm.operation).getSavedIntent().getByteArrayExtra("intent.extra.alarm_raw");
        Parcel in = Parcel.obtain();
        in.unmarshall(raw, 0, raw.length);
        in.setDataPosition(0);
        return AlarmData.CREATOR.createFromParcel(in);
    }

    /** The text a TextDrawable draws. */
    static String drawnText(Drawable drawable) {
        StringBuilder text = new StringBuilder();
        // The bounds give the drawable an area to draw into. The Canvas override records only
        // drawText calls, so shapes and other drawing leave no trace.
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas() {
            @Override
            public void drawText(String drawn, float x, float y, Paint paint) {
                text.append(drawn);
            }
        });
        return text.toString();
    }

    /**
     * Depth-first, root before its children, with the root included when it matches.
     */
    static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** MediaStore's tones and track, and the contacts provider's one contact. */
    public static class Provider extends ContentProvider {

        /**
         * Insertion order is query order, so the tones come out as TONE_1 then TONE_2.
         */
        private static final Map<String, Object[]> ROWS = new LinkedHashMap<>();
        private static final List<String> COLUMNS = Arrays.asList("_id", "title", "is_alarm", "display_name",
                "has_phone_number", "contact_id", "data1");

        static {
            // Values line up with COLUMNS. is_alarm is 1 for both tones and 0 for the track, and
            // the phone row links to contact 5 through contact_id "5".
            ROWS.put(TONE_1, new Object[]{1, "Bright Morning", 1, null, null, null, null});
            ROWS.put(TONE_2, new Object[]{2, "Calm Dawn", 1, null, null, null, null});
            ROWS.put(TRACK, new Object[]{7, "Track Seven", 0, null, null, null, null});
            ROWS.put(CONTACT, new Object[]{5, null, null, "Sam Friend", "1", null, null});
            ROWS.put("content://com.android.contacts/data/phones/9", new Object[]{9, null, null, "Sam Friend", null, "5", "5550101"});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null projection returns every column.
            String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map.Entry<String, Object[]> row : ROWS.entrySet()) {
                String rowUri = row.getKey();
                boolean one = rowUri.equals(uri.toString());
                boolean listed = rowUri.startsWith(uri.toString() + "/")
                        && (selection == null || !selection.contains("is_alarm") || Integer.valueOf(1).equals(row.getValue()[2]))
                        && (args == null || args[0].equals(row.getValue()[5]));
                if (one || listed) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        int column = COLUMNS.indexOf(columns[i]);
                        // A column not in COLUMNS comes back as itself with its quotes dropped
                        // when it is a quoted literal, so 'x' gives x; otherwise it is null.
                        values[i] = column >= 0 ? row.getValue()[column]
                                : columns[i].startsWith("'") || columns[i].startsWith("\"") ? columns[i].substring(1, columns[i].length() - 1) : null;
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are accepted and ignored: insert returns null and delete and update report 0
         * rows, so ROWS never changes.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
