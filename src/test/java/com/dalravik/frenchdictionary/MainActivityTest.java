/*
 * Checks MainActivity's first-start import into the hdd table and its resumption. The import runs
 * in parts, each of which leaves an "init" flag in TLStorage when done. The tests use the highest
 * row id as the measure of how much was imported. They also check that a launch carrying a
 * "package" extra opens that app's store page after the dashboard.
 */
package com.dalravik.frenchdictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalravik.frenchdictionary.utility.TLStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String progress(MainActivity main) {
        return ((TextView) main.findViewById(R.id.init)).getText().toString();
    }

    @Test
    public void firstStartImportsAllPartsThenLaterStartsGoStraightToDashboard() {
        MainActivity first = App.main(App.launcher());
        // A full import ends with the progress text at 100%, and the highest id is then 17304.
        assertEquals("Initializing...(100%)", progress(first));
        assertEquals(17304, first.db.getMaxId());
        App.follow(first, DashboardActivity.class);

        MainActivity later = App.main(App.launcher());
        // With every part already flagged, a later start shows no percentage and leaves the table
        // as it was.
        assertEquals("Initializing...", progress(later));
        assertEquals(17304, later.db.getMaxId());
        App.follow(later, DashboardActivity.class);
    }

    @Test
    public void startAfterInterruptedImportRedoesOnlyUnflaggedParts() {
        TLStorage sto = new TLStorage(RuntimeEnvironment.getApplication());
        // Flags init1 to init5 as done, as if a first start had been killed after five parts.
        for (int part = 1; part <= 5; part++) sto.setValueString("init" + part, "1");

        MainActivity main = App.main(App.launcher());
        // Only the eight unflagged parts are imported, so the highest id is 17304 - 5 × 1332 =
        // 10644.
        assertEquals(17304 - 5 * 1332, main.db.getMaxId());
        assertEquals("1", sto.getValueString("init13"));
        App.follow(main, DashboardActivity.class);
    }

    @Test
    public void startWithPackageExtraOpensItsStorePage() {
        MainActivity main = App.main(App.launcher().putExtra("package", "org.example.reader"));
        // The dashboard is still started first; the store intent is the one started after it.
        App.follow(main, DashboardActivity.class);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.reader", store.getDataString());
    }
}
