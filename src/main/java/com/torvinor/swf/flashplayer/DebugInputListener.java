/*
 * Click handler that loads whatever text is in the field into the browser through loadAddress,
 * without trimming it.
 */
package com.torvinor.swf.flashplayer;

import android.view.View;
import android.widget.EditText;

class DebugInputListener implements View.OnClickListener {
    private final FlashBrowserActivity activity;
    private final EditText editText;

    DebugInputListener(FlashBrowserActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        activity.loadAddress(editText.getText().toString());
    }
}
