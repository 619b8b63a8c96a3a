/*
 * Opens an intent with a remembered default app or, failing that, with a chooser popup.
 * showAppSelectView first tries the package and activity saved in default shared preferences,
 * which AppSelectWindow writes when its set-as-default box is ticked; if that launch succeeds, the
 * listener gets null. Otherwise it queries the activities matching the intent, removes this app's
 * own entry and shows AppSelectWindow at the bottom of the screen. The chooser does not launch
 * anything itself; the listener receives the picked ResolveInfo.
 */
package com.mimeren.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import java.util.Iterator;
import java.util.List;

public class AppSelectHelper
{
    public static final String KEY_DEFAULT_PLAYER_PACKAGE = "pref_default_player_package";
    public static final String KEY_DEFAULT_PLAYER_ACTIVITY = "pref_default_player_activity";
    public static final String TAG = "AppSelectHelper";

    /**
     * Changes the list in place and removes at most the first entry whose package equals this
     * app's; the removal happens after the loop so the list is not changed while being iterated.
     */
    private static void filterOutDolphin(Context context, List resolveList)
    {
        String ownPackageName = context.getPackageName();
        ResolveInfo ownItem = null;
        for (Iterator it = resolveList.iterator(); it.hasNext();)
        {
            ResolveInfo info = (ResolveInfo) it.next();
            if (ownPackageName.equals(info.activityInfo.packageName))
            {
                ownItem = info;
                break;
            }
        }
        if (ownItem != null)
        {
            resolveList.remove(ownItem);
        }

    }

    private static boolean launchDefaultApp(Context context, Intent intent) {
        boolean result = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultPackage = prefs.getString(KEY_DEFAULT_PLAYER_PACKAGE, null);
        String defaultActivity = prefs.getString(KEY_DEFAULT_PLAYER_ACTIVITY, null);
        // Both keys must be saved; if only one is present, the chooser is used.
        if (defaultPackage != null && defaultActivity != null)
        {
            Intent testIntent = new Intent();
            testIntent.setClassName(defaultPackage, defaultActivity);
            PackageManager pm = context.getPackageManager();
            // Resolving the saved component first means an uninstalled default falls through to
            // the chooser instead of failing in startActivity.
            ResolveInfo info = pm.resolveActivity(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null)
            {
                // The caller's intent keeps this component only if startActivity succeeds.
                intent.setClassName(defaultPackage, defaultActivity);

                try {
                    context.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    // Without this, queryIntentActivities in showAppSelectView would match only
                    // the component that just failed.
                    intent.setComponent(null);
                }
            }
        }
        return result;
    }

    public static void showAppSelectView(Activity context, AppSelectWindow.OnAppSelectedListener listener,
            Intent intent)
    {
        if (launchDefaultApp(context, intent)) {
            if (listener != null)
                listener.onAppSelected(null);
            return;
        }

        View view = context.getWindow().getDecorView();
        if (view == null)
        {
            throw new RuntimeException("Window decorView is null!");
        }

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveList = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Keeps this app out of its own chooser.
        filterOutDolphin(context, resolveList);

        AppSelectWindow appSelectWindow = new AppSelectWindow(
                context, resolveList, listener);
        appSelectWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
