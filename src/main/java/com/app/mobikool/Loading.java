/*
 * Shows and hides one shared ProgressDialog used as a loading spinner. show posts the dialog's
 * creation to the main looper so callers on any thread can use it, and dismiss closes whichever
 * dialog progress holds after a one-second timer.
 */
package com.app.mobikool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class Loading {
    /**
     * Holds the most recent dialog; each show replaces it, so dismiss closes only the latest one.
     */
    public static ProgressDialog progress;
    public static void show(final Context context){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The context is cast to Activity; a finishing activity is skipped so no dialog is
                // shown on a window being torn down.
                if (!((Activity) context).isFinishing()) {
                    try {
                        progress = new ProgressDialog(context);
                        progress.setTitle("");
                        progress.setMessage("Loading ... ");
                        // Not cancelable, so the user cannot close it; only dismiss does.
                        progress.setCancelable(false);
                        progress.setProgress(0);
                        progress.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    public static void dismiss(){
        try {
            // A single 1000 ms countdown, so onFinish runs about one second after dismiss is
            // called.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick( long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The null and isShowing checks let several dismiss calls in a row, such as
                    // from showAd and onAdLoaded, do no harm.
                    if (progress != null && progress.isShowing())
                        progress.dismiss();
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
