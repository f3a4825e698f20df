/*
 * Drives the dashboard through a fresh app start for each test, checking several things. It checks
 * which fragment each tab puts in the container and what the word-of-day and settings buttons
 * open. It checks the counters and the daily alarm set on first open, how the search list reacts
 * to typed text, the heart toggling a word in and out of favourites, and speech for a row. The
 * helpers read everything through the fragment currently in R.id.container, so each one re-reads
 * after any tab change.
 */
package com.dalravik.frenchdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.frenchdictionary.utility.DBTableWord;
import com.dalravik.frenchdictionary.utility.TLStorage;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private DashboardActivity dashboard;

    @Before
    public void startApp() {
        dashboard = App.dashboard();
    }

    private Fragment shown() {
        // The fragment is looked up again on each call because every tab click replaces it with a
        // new instance.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView list() {
        return shown().getView().findViewById(R.id.recycler_view);
    }

    private void type(String text) {
        ((EditText) shown().getView().findViewById(R.id.txtSearch)).setText(text);
        // Setting the text is expected to run the search, and idling lets the new adapter reach
        // the RecyclerView before any count is read.
        App.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int heart(View row) {
        // The drawable is identified by the resource it was inflated from, which tells fav_grey
        // (not a favourite) from fav_red (a favourite).
        return shadowOf(((ImageView) row.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensSearchFirstAndEveryScreenFromItsButtons() {
        assertEquals(FragmentSearch.class, shown().getClass());
        App.click(dashboard.getWindow().getDecorView(), R.id.btnTabFavorite);
        assertEquals(FragmentFavorite.class, shown().getClass());
        App.click(dashboard.getWindow().getDecorView(), R.id.btnTabGames);
        assertEquals(FragmentGames.class, shown().getClass());
        App.click(dashboard.getWindow().getDecorView(), R.id.btnTabSearch);
        assertEquals(FragmentSearch.class, shown().getClass());

        App.click(dashboard.getWindow().getDecorView(), R.id.btnWordsOfDay);
        WordsofdayActivity wod = App.follow(dashboard, WordsofdayActivity.class);
        // The extra records that the list was opened from the dashboard, and WordsOfDayTest relies
        // on it to decide where back leads.
        assertEquals("Dashboard", wod.getIntent().getStringExtra("FROM_ACTIVITY"));
        App.click(dashboard.getWindow().getDecorView(), R.id.btnSettings);
        App.follow(dashboard, SettingsActivity.class);
    }

    @Test
    public void firstOpenStartsCountersAndArmsDailyAlarmAtEight() {
        TLStorage sto = new TLStorage(dashboard);
        assertEquals("0", sto.getValueString("points"));
        assertEquals("0", sto.getValueString("correct"));
        assertEquals("0", sto.getValueString("incorrect"));
        AlarmManager am = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
        // Only the first scheduled alarm is read, which on a fresh start is the one armed in
        // DashboardActivity.onCreate with the default hour 8.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void searchListsPrefixMatchesOrNoticeAndClearsOnEmptyText() {
        type("ab");
        // A prefix matches case-insensitively here: the first row starts with "ab" once
        // lower-cased, even though displayed words are capitalised.
        assertEquals(15, list().getAdapter().getItemCount());
        View row = App.row(list(), 0);
        assertTrue(text(row, R.id.txtWord).toLowerCase().startsWith("ab"));
        assertTrue(!text(row, R.id.txtMeanings).isEmpty());
        assertEquals(View.GONE, row.findViewById(R.id.layoutSynonym).getVisibility());
        View notice = shown().getView().findViewById(R.id.txtNotAvailable);
        assertEquals(View.GONE, notice.getVisibility());

        // A string matching no word empties the list and shows the txtNotAvailable notice instead.
        type("qqzx");
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, notice.getVisibility());

        // An apostrophe in the query must still return rows, here four, the first being "Isn't
        // it".
        type("isn't");
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("Isn't it", text(App.row(list(), 0), R.id.txtWord));
        type("");
        assertEquals(0, list().getAdapter().getItemCount());

        ((FragmentSearch) shown()).txtSearch.getText().append("zebra");
        App.idle();
        App.click(shown().getView(), R.id.btnSearch);
        assertEquals("Zebra", text(App.row(list(), 0), R.id.txtWord));
    }

    @Test
    public void heartMarksAndUnmarksFavouriteShownInFavourites() {
        type("abandon");
        View row = App.row(list(), 0);
        assertEquals(R.drawable.fav_grey, heart(row));
        App.click(row, R.id.btnFav);
        row = App.row(list(), 0);
        assertEquals(R.drawable.fav_red, heart(row));
        // Reading the hdd row back checks that the tap was written to the database, where fav is
        // kept as the string "1".
        DBTableWord stored = ((FragmentSearch) shown()).db.selectActivity("SELECT * FROM hdd WHERE e = 'abandon'").get(0);
        assertEquals("1", stored.fav);

        App.click(dashboard.getWindow().getDecorView(), R.id.btnTabFavorite);
        // Each test starts from fresh app data, so "abandon" is the only favourite and the
        // favourites list holds exactly one row.
        assertEquals(1, list().getAdapter().getItemCount());
        row = App.row(list(), 0);
        assertEquals("Abandon", text(row, R.id.txtWord));
        assertEquals(R.drawable.fav_red, heart(row));
        App.click(row, R.id.btnFav);
        // Un-hearting inside the favourites screen refreshes the list at once, leaving it empty
        // with the notice shown.
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.txtNotAvailable).getVisibility());

        App.click(dashboard.getWindow().getDecorView(), R.id.btnTabSearch);
        type("abandon");
        // The search screen reads fav from the database again, so the word removed in favourites
        // shows a grey heart there too.
        assertEquals(R.drawable.fav_grey, heart(App.row(list(), 0)));
    }

    @Test
    public void speakButtonSpeaksTheRowsWord() {
        type("zebra");
        App.click(App.row(list(), 0), R.id.btnSpeak);
        assertNotNull(dashboard.tts);
        // The row displays "Zebra" but the stored lower-case word "zebra" is what gets spoken.
        assertEquals("zebra", shadowOf(dashboard.tts).getLastSpokenText());
    }
}
