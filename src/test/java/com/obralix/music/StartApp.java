/*
 * Builds MainActivity through its lifecycle up to visible and drains the main looper so posted
 * work has run. It then prints the text of every visible TextView with text, collected by a
 * depth-first walk from the window's decor view.
 */
package com.obralix.music;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obralix.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainActivity and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs the tasks still queued on the main looper, so text set by posted work shows up in
        // the dump.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.print(screen(activity.getWindow().getDecorView()));
    }

    /** The texts of the shown TextViews under view, one a line. */
    public static String screen(View view) {
        String texts = "";
        // A view needs all three checks: it is shown, it has some area on screen, and its text is
        // not empty. This skips hidden or clipped views and blank labels.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()) && ((TextView) view).getText().length() > 0) {
            texts += ((TextView) view).getText() + "\n";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited in index order, so parents come before their children and
                // the output reads in view-tree order.
                texts += screen(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }
}
