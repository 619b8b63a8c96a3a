/*
 * Dialog button handler that loads the URL fixed at construction into the browser through
 * loadAddress, whichever button is pressed.
 */
package com.torvinor.swf.flashplayer;

import android.content.DialogInterface;

class PreviewClickListener implements DialogInterface.OnClickListener {
    private final FlashBrowserActivity activity;
    private final String url;

    PreviewClickListener(FlashBrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadAddress(url);
    }
}
