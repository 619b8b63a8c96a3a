// Stand-in for the Facebook Audience Network SDK's InterstitialAd: no network; a load succeeds on the main looper, show has nothing to display.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    /**
     * Dismisses at once; the SDK's show returns boolean and dismisses when the user closes it.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
