/*
 * Checks the offline word lookup that FetchNewWord performs off the main thread and hands back as
 * its result. The fetch helper polls until the activity finishes. The test then reads the result
 * code and the word's title, definition and pronunciation extras. A position saved in shared
 * preferences carries the list forward from one launch to the next.
 */
package tools.soft.musicalarmclock.sooperalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FetchNewWordTest extends Device {

    /** Starts FetchNewWord and waits, up to five seconds, for the word it reads off the main thread. */
    private FetchNewWord fetch() throws InterruptedException {
        FetchNewWord fetch = open(FetchNewWord.class, new Intent(app, FetchNewWord.class)).get();
        // Polls up to 250 times at 20 ms, about five seconds. It idles the main looper each round
        // so the result the background read posts back can be delivered and finish the activity.
        for (int i = 0; i < 250 && !fetch.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(fetch.isFinishing());
        return fetch;
    }

    @Test
    public void offlineItAnswersWithTheNextWordOfTheList() throws InterruptedException {
        FetchNewWord fetch = fetch();

        assertEquals(13, shadowOf(fetch).getResultCode());
        Intent word = shadowOf(fetch).getResultIntent();
        assertEquals("sanguine", word.getStringExtra("WORD_TITLE"));
        assertEquals("hopeful and confident about what the future will bring", word.getStringExtra("WORD_DEF"));
        assertEquals("SANG-gwin", word.getStringExtra("WORD_PRO"));

        // A second launch answers "laconic", so each fetch advances the stored position rather
        // than rereading the same entry.
        assertEquals("laconic", shadowOf(fetch()).getResultIntent().getStringExtra("WORD_TITLE"));

        // Writing 32 into WORD_NUMBER makes the next fetch answer "sanguine" again, the word the
        // very first fetch returned.
        app.getSharedPreferences("SUPER_ALARM_PREFERENCES", 0).edit().putInt("WORD_NUMBER", 32).commit();
        assertEquals("sanguine", shadowOf(fetch()).getResultIntent().getStringExtra("WORD_TITLE"));
    }
}
