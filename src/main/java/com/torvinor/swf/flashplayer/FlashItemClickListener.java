/*
 * List click handler that casts the item at the clicked position of the activity's flashAdapter to
 * String and passes it to showFlashChoice; an item that is not a String fails the cast.
 */
package com.torvinor.swf.flashplayer;

import android.view.View;
import android.widget.AdapterView;

class FlashItemClickListener implements AdapterView.OnItemClickListener {
    private final FlashBrowserActivity activity;

    FlashItemClickListener(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showFlashChoice((String) activity.flashAdapter.getItem(position));
    }
}
