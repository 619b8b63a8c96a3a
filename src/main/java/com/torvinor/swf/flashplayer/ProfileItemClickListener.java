/*
 * Applies a profile picked from the activity's profileAdapter to gameController, then closes
 * profileDialog.
 */
package com.torvinor.swf.flashplayer;

import android.view.View;
import android.widget.AdapterView;

/** Lays the controller out from the picked profile; Default gives the default layout. */
class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    private final FlashBrowserActivity activity;

    ProfileItemClickListener(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ControllerProfile profile = (ControllerProfile) activity.profileAdapter.getItem(position);
        // Default has no pad; a saved profile always has a pad and a button list, because
        // readLayout sets both.
        if (profile.gamePad == null) {
            activity.layoutControls(false);
        } else {
            GController controller = activity.gameController;
            GamePad pad = profile.gamePad;
            // Values are copied into the controller's own pad and into new buttons, so later edits
            // do not change the picked profile's objects.
            controller.setGamePad(pad.cx, pad.cy, pad.size);
            controller.setGamePadKeys(pad.upKey, pad.downKey, pad.leftKey, pad.rightKey);
            controller.setGamePadVisible(pad.visible);
            controller.clearButtons();
            for (TextColorItem b : profile.buttons) {
                controller.addButton(b.label, b.color, b.cx, b.cy, b.size);
            }
            // currentProfile changes here only for a saved profile.
            activity.currentProfile = profile;
        }
        // The dialog closes in both cases.
        activity.profileDialog.dismiss();
    }
}
