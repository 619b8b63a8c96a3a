/*
 * Dialog button handler that closes the browser activity by finishing it, whatever button it is
 * attached to.
 */
package com.torvinor.swf.flashplayer;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    private final FlashBrowserActivity activity;

    ExitClickListener(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
