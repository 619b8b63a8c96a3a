/*
 * Drives the activity's loadingProgress bar from page load progress, showing it below 100 and
 * hiding it at 100.
 */
package com.torvinor.swf.flashplayer;

import android.view.View;

import dolphin.webkit.WebChromeClient;
import dolphin.webkit.WebView;

class WebChromeHandler extends WebChromeClient {
    private final FlashBrowserActivity activity;

    WebChromeHandler(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.loadingProgress.setProgress(newProgress);
        activity.loadingProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
