/*
 * Button handler of the name dialog; the dialog stays open on an empty name or a failed insert, so
 * the user can try again.
 */
package com.torvinor.swf.flashplayer;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torvinor.swf.flashplayer.util.ProfileStore;
import com.torvinor.swf.flashplayer.util.Toaster;

/** Save as: stores the current layout under the typed name and ends edit mode. */
class SaveProfileClickListener implements View.OnClickListener {
    private final FlashBrowserActivity activity;
    private final EditText editText;
    private final AlertDialog dialog;

    SaveProfileClickListener(FlashBrowserActivity activity, EditText editText, AlertDialog dialog) {
        this.activity = activity;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String name = editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toaster.showError(activity, activity.getString(R.string.profile_name_empty));
            return;
        }
        ControllerProfile profile = new ControllerProfile(name);
        // The profile refers to the controller's current pad and button list; no copy is made.
        profile.gamePad = activity.gameController.gamePad;
        profile.buttons = activity.gameController.buttons;
        // Each save inserts a new row, so saving twice under the same name gives two profiles.
        if (!ProfileStore.getInstance().addProfile(profile)) {
            Toaster.showError(activity, activity.getString(R.string.profile_save_failed));
            return;
        }
        activity.currentProfile = profile;
        dialog.dismiss();
        activity.webView.onResume();
        // setEditMode(false) also releases held keys and clears the selection.
        activity.gameController.setEditMode(false);
    }
}
