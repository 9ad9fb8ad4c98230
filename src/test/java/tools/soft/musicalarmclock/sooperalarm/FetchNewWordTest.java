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

    @Test
    public void offlineItAnswersWithTheNextWordOfTheList() {
        FetchNewWord fetch = open(FetchNewWord.class, new Intent(app, FetchNewWord.class)).get();

        assertTrue(fetch.isFinishing());
        assertEquals(13, shadowOf(fetch).getResultCode());
        Intent word = shadowOf(fetch).getResultIntent();
        assertEquals("sanguine", word.getStringExtra("WORD_TITLE"));
        assertEquals("hopeful and confident about what the future will bring", word.getStringExtra("WORD_DEF"));
        assertEquals("SANG-gwin", word.getStringExtra("WORD_PRO"));

        FetchNewWord next = open(FetchNewWord.class, new Intent(app, FetchNewWord.class)).get();
        assertEquals("laconic", shadowOf(next).getResultIntent().getStringExtra("WORD_TITLE"));
    }
}
