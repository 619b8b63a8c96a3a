/*
 * Robolectric tests for a video player chooser and an add-on download prompt. The chooser test
 * registers three activities that handle the same file video intent, opens the popup grid from
 * AppSelectHelper, and checks that the app's own package is not offered. It also checks that a
 * pick with the default box ticked is stored in the default shared preferences and that the next
 * call then starts that player directly. The prompt tests cover the OK and cancel buttons, the
 * labels sent to the tracker, a null activity, and the bubble popup, which is reused rather than
 * opened twice.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerLibraryTest {
    private static final String URL = "https://example.com/downloader";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/clip.mp4"));
    private final List<String> labels = new ArrayList<>();
    /**
     * Keeps only the label of each tracking call, in call order, so a test can compare the exact
     * sequence of events.
     */
    private final OnTrackListener tracker = (c, a, label, v) -> labels.add(label);

    private static PopupWindow latest() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Registers pkg's Player activity both as a resolver for the video intent and as a known
     * component; the label becomes the title shown in the grid.
     */
    private void player(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Player";
        info.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(video, info);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Player"));
    }

    @Test
    public void pickedPlayerWithTheBoxTickedBecomesTheDefault() {
        player(activity.getPackageName(), "Own");
        player("com.example.one", "One");
        player("com.example.two", "Two");
        List<ResolveInfo> picked = new ArrayList<>();

        AppSelectHelper.showAppSelectView(activity, picked::add, video);
        PopupWindow window = latest();
        GridView grid = (GridView) window.getContentView().findViewById(R.id.app_grid);
        // Three players are registered but only two are listed, because the one in the test's own
        // package is left out; position 1 is therefore Two.
        assertEquals(2, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("Two", ((TextView) item.findViewById(R.id.title)).getText().toString());
        ((CheckBox) window.getContentView().findViewById(R.id.select_app_default)).setChecked(true);
        grid.performItemClick(item, 1, 1);

        assertEquals("com.example.two", picked.get(0).activityInfo.packageName);
        assertFalse(window.isShowing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("com.example.two", prefs.getString(AppSelectHelper.KEY_DEFAULT_PLAYER_PACKAGE, null));
        assertEquals("com.example.two.Player", prefs.getString(AppSelectHelper.KEY_DEFAULT_PLAYER_ACTIVITY, null));

        // With a default saved, the second call must start the stored component at once, pass null
        // to the callback and create no new popup, so latest still returns the first window.
        AppSelectHelper.showAppSelectView(activity, picked::add, new Intent(video));
        assertEquals(new ComponentName("com.example.two", "com.example.two.Player"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertNull(picked.get(1));
        assertSame(window, latest());
    }

    /**
     * Opens the prompt and returns its window, failing unless showPrompt reports success and the
     * window is showing.
     */
    private PopupWindow prompt() {
        assertTrue(AddonDownloadWindow.showPrompt(activity, URL, tracker));
        assertTrue(latest().isShowing());
        return latest();
    }

    @Test
    public void promptOpensTheUrlOrCancelsAndReportsEach() {
        PopupWindow window = prompt();
        window.getContentView().findViewById(R.id.btn_prompt_ok).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(URL, started.getDataString());
        assertFalse(window.isShowing());

        prompt().getContentView().findViewById(R.id.btn_prompt_cancel).performClick();
        // Each prompt reports show_up once when it opens, followed by the label of the button that
        // closed it.
        assertEquals(Arrays.asList("show_up", "download", "show_up", "cancel"), labels);
        window = prompt();
        // dismissPrompt takes no window, yet it must close the third prompt, the one opened just
        // before.
        AddonDownloadWindow.dismissPrompt();
        assertFalse(window.isShowing());
    }

    @Test
    public void promptWithoutActivityFails() {
        // A null activity makes showPrompt return false instead of opening a window.
        assertFalse(AddonDownloadWindow.showPrompt(null, URL, tracker));
    }

    @Test
    public void bubbleShowsOnceUntilDismissed() {
        View anchor = activity.findViewById(android.R.id.content);
        assertTrue(AddonDownloadWindow.showBubble(activity, anchor));
        PopupWindow bubble = latest();
        // A second showBubble while the first is still up returns true but must not create another
        // popup.
        assertTrue(AddonDownloadWindow.showBubble(activity, anchor));
        assertSame(bubble, latest());
        assertTrue(bubble.isShowing());
        AddonDownloadWindow.dismissBubble();
        assertFalse(bubble.isShowing());
    }
}
