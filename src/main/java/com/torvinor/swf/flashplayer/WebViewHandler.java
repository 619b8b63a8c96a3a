/*
 * Watches page loads for swf resources. A new page clears the found list and hides flashButton,
 * each swf resource is added to the list and shows the button, and pageLoading follows the page's
 * start and finish.
 */
package com.torvinor.swf.flashplayer;

import android.graphics.Bitmap;
import android.view.View;

import dolphin.webkit.WebView;
import dolphin.webkit.WebViewClient;

import java.util.Locale;

class WebViewHandler extends WebViewClient {
    private final FlashBrowserActivity activity;

    WebViewHandler(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.currentUrl = url;
        activity.urlText.setText(url);
        activity.pageLoading = true;
        activity.flashUrls.clear();
        activity.flashButton.setVisibility(View.GONE);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Locale.US keeps lower-casing independent of the device language. Only URLs ending in
        // .swf match, so one with a query such as game.swf?v=2 does not.
        if (url.toLowerCase(Locale.US).endsWith(".swf")) {
            activity.flashUrls.add(url);
            activity.flashButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.pageLoading = false;
    }
}
