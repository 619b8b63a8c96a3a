/*
 * Shows a toast with the given text, using the short duration for information and the long one for
 * errors.
 */
package com.torvinor.swf.flashplayer.util;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void showInfo(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The long duration keeps error text on screen longer than info text.
     */
    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
