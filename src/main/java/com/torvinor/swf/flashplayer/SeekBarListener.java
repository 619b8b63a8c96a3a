/*
 * Slider handler that applies each new controller opacity at once and saves it.
 */
package com.torvinor.swf.flashplayer;

import android.content.Context;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final FlashBrowserActivity activity;

    SeekBarListener(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user and programmatic changes alike, because fromUser is not checked. The value
        // goes to the env preferences as controller_alpha, and apply writes it in the background.
        activity.controllerAlpha = progress;
        activity.applyControllerAlpha();
        activity.getSharedPreferences("env", Context.MODE_PRIVATE).edit()
                .putInt("controller_alpha", progress).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
