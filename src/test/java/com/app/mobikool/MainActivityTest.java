/*
 * Robolectric tests of an activity that loads and shows interstitial ads on two paths, driven by
 * button taps. Each test builds a fresh activity through start, taps buttons, and then checks log
 * lines under the tags Ads_admob and Ads_fb and the shared static spinner Loading.progress. start
 * can register the package com.facebook.katana as installed, which the Ads_fb path needs before it
 * will load.
 */
package com.app.mobikool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Loading.progress is static and outlives a test, so it is set back to null first; a spinner
     * left over from an earlier test would otherwise decide the isShowing checks. Registering a
     * PackageInfo with the shadow package manager makes com.facebook.katana appear installed.
     */
    private MainActivity start(boolean facebookInstalled) {
        Loading.progress = null;
        if (facebookInstalled) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.facebook.katana";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper for two simulated seconds runs work the click posted, including
        // delayed tasks, so ad callbacks have logged before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private boolean logged(String tag, String msg) {
        // A log line matches only if its message equals msg exactly, not if it merely contains it.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void admobLoadAndShowShowsTheAdAndClosesTheSpinner() {
        tap(start(false), R.id.loadandshow);
        assertTrue(logged("Ads_admob", "onAdOpened"));
        // The tap must have created the spinner; if Loading.progress were still null this line
        // would throw instead of failing the assertion.
        assertFalse(Loading.progress.isShowing());
    }

    @Test
    public void facebookLoadAndShowShowsTheAdAndClosesTheSpinner() {
        tap(start(true), R.id.loadandshowfb);
        assertTrue(logged("Ads_fb", "onInterstitialDisplayed"));
        assertFalse(Loading.progress.isShowing());
    }

    @Test
    public void facebookWithoutItsAppNeverLoads() {
        // Without the package installed, neither the load tap nor the show tap may log a load or a
        // display under Ads_fb.
        MainActivity activity = start(false);
        tap(activity, R.id.load_adsfb);
        tap(activity, R.id.show_adsfb);
        assertFalse(logged("Ads_fb", "onAdLoaded"));
        assertFalse(logged("Ads_fb", "onInterstitialDisplayed"));
    }

    @Test
    public void showBeforeLoadShowsNothing() {
        // Show taps with nothing loaded must leave both tags with no log lines at all, even with
        // the package installed.
        MainActivity activity = start(true);
        tap(activity, R.id.show_ads);
        tap(activity, R.id.show_adsfb);
        assertTrue(ShadowLog.getLogsForTag("Ads_admob").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Ads_fb").isEmpty());
    }
}
