/*
 * Dialog button handler that hands the URL to the system DownloadManager and tells the user the
 * download began.
 */
package com.torvinor.swf.flashplayer;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.torvinor.swf.flashplayer.util.Toaster;

class DownloadClickListener implements DialogInterface.OnClickListener {
    private final FlashBrowserActivity activity;
    private final String url;

    DownloadClickListener(FlashBrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(url);
        // The file is saved in the public Downloads folder, named after the URL's last path
        // segment: a URL ending in /files/game.swf gives game.swf. The notification stays after
        // the download finishes.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue only queues the download, so the toast appears before any data arrives.
        manager.enqueue(request);
        Toaster.showInfo(activity, activity.getString(R.string.download_started));
    }
}
