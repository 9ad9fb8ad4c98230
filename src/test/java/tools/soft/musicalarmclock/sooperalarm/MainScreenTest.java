package tools.soft.musicalarmclock.sooperalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tools.soft.musicalarmclock.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensWithStoredAlarmsListed() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addAlarm(new AlarmData(-1L, "Gym", "6", "30", 1 | 4, 1, 1, 0, 1, 6, 30, 0, 60, "content://tone/1", 2, 20, 15, "yny", null, "e"));
        db.addAlarm(new AlarmData(-2L, null, "9", "15", 0, 0, 0, 1, 1, 21, 15, 0, 60, "content://tone/1", 5, 20, 15, "yny", null, "e"));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.cardList);
        assertEquals(2, list.getChildCount());
        View gym = list.getChildAt(0);
        assertEquals("06:30", text(gym, R.id.timedisplay12));
        assertEquals("am", text(gym, R.id.ampm));
        assertEquals("Mon, Wed", text(gym, R.id.tvrepeatingDays));
        assertEquals("Gym", text(gym, R.id.labelonlist));
        View second = list.getChildAt(1);
        assertEquals("09:15", text(second, R.id.timedisplay12));
        assertEquals("pm", text(second, R.id.ampm));
        assertEquals(" ", text(second, R.id.tvtimeLeft));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
