package com.mimeren.player;

import android.content.pm.ResolveInfo;

public interface AppSelectWindow$OnAppSelectedListener
{
    /**
     * info is null when a saved default app was launched without showing the picker.
     */
    public void onAppSelected(ResolveInfo info);
}
