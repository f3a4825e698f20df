/*
 * Runs the app's first start under Robolectric without the test helper's inline AsyncTask
 * executor, so the import really proceeds on its own thread. It polls MainActivity until it starts
 * another screen, printing each new progress text along the way. It then opens that screen through
 * App.follow and prints the text of every visible view, walking the view tree depth first.
 */
package com.dalravik.frenchdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): runs MainActivity as the launcher
 * does, lets the first-start import finish on its own thread, opens the screen it starts and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, App.launcher()).setup().get();
        String shown = "";
        Intent next;
        // peekNextStartedActivity leaves the intent queued, so App.follow can still take it
        // afterwards with getNextStartedActivity.
        while ((next = shadowOf(main).peekNextStartedActivity()) == null) {
            // The sleep gives the import thread time to run, and idling the main looper lets its
            // progress updates reach the TextView.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            String progress = ((TextView) main.findViewById(R.id.init)).getText().toString();
            // Prints a line only when the text has changed, so a long import logs each percentage
            // once rather than once every 5 ms.
            if (!progress.equals(shown)) System.out.println("MainActivity: " + (shown = progress));
        }
        DashboardActivity dashboard = App.follow(main, DashboardActivity.class);
        System.out.println(next.getComponent().getShortClassName() + " (" + dashboard.getTitle() + "):");
        print(dashboard.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all of its children, so the listing matches what
        // a person would see.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "\" hint \"" + text.getHint() : "") + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
