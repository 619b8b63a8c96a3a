/*
 * Runs one activity inside Robolectric from the command line and prints what its screen holds.
 * System properties pick the activity class and an optional data URI; without data a MAIN intent
 * is sent. The lifecycle goes past create only if the activity has not finished itself, then
 * pending main-looper work runs, and the name, any latest toast and an indented tree of visible
 * views are printed.
 */
package com.torvinor.swf.flashplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app here, with Robolectric as its host: builds the activity named by -Dactivity
 * (default: the launcher, InputActivity) with the intent data -Ddata, sets it up as Android would
 * and prints what the screen holds. Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", InputActivity.class.getName());
        String data = System.getProperty("data");
        Intent intent = data == null ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        // Class.forName throws if the name is unknown, and asSubclass throws ClassCastException if
        // the class is not an Activity.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        if (!activity.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Runs work posted during startup so the printed state includes its effects.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(name + (activity.isFinishing() ? " (finished)" : ""));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // Ids are printed by their resource entry name rather than their number.
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        // For a WebView the last URL its shadow recorded is printed, or null if nothing was
        // loaded.
        if (view instanceof WebView) {
            line += " loaded " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are printed two spaces deeper than their parent, in child order.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
