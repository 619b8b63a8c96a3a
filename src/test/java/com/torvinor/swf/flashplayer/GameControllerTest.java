/*
 * Robolectric tests of the on-screen game controller drawn over the player. Touches on its buttons
 * and on its direction pad must turn into key down and up pairs sent to the page. Edit mode must
 * allow adding, moving, remapping and recolouring items, and layouts are saved as named profiles
 * through ProfileStore. RecordingPlayer extends the real activity only to log each key event
 * before passing it on, so a test can check the exact order. Edit actions go through the popup
 * windows and alert dialogs the activity opens.
 */
package com.torvinor.swf.flashplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.torvinor.swf.flashplayer.util.ProfileStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {

    /** The player as the app builds it, noting the key events it sends to the page. */
    public static class RecordingPlayer extends FlashBrowserActivity {
        /**
         * Each entry reads "down" or "up" followed by the key code, in the order the events were
         * sent.
         */
        final List<String> keys = new ArrayList<>();

        @Override
        public void sendKeyDown(int keyCode) {
            keys.add("down " + keyCode);
            super.sendKeyDown(keyCode);
        }

        @Override
        public void sendKeyUp(int keyCode) {
            keys.add("up " + keyCode);
            super.sendKeyUp(keyCode);
        }
    }

    private ActivityController<RecordingPlayer> controller;

    private RecordingPlayer start() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"));
        // setup runs the lifecycle through resume and visible, so the controller is up before any
        // touch.
        controller = Robolectric.buildActivity(RecordingPlayer.class, intent).setup();
        return controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Sends a single-pointer event at (x, y) and returns whether the controller consumed it.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A down and an up at the item's centre with no move in between; outside edit mode this sends
     * the item's key, and in edit mode it opens that item's panel.
     */
    private static void tap(View view, ControllerItem item) {
        touch(view, MotionEvent.ACTION_DOWN, item.cx, item.cy);
        touch(view, MotionEvent.ACTION_UP, item.cx, item.cy);
    }

    private static void clickPopupItem(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private static void clickItem(int listId, Object item) {
        AdapterView<?> list = ShadowAlertDialog.getLatestAlertDialog().findViewById(listId);
        // Looks up the adapter position of the given value, a key label or a colour int, and
        // clicks it with a null view; an absent value gives position -1.
        list.performItemClick(null, ((ArrayAdapter) list.getAdapter()).getPosition(item), 0);
    }

    private static AlertDialog saveAs(FlashBrowserActivity activity, String name) {
        // Enters edit mode, opens the edit menu with back, chooses Save As, types the name and
        // confirms, then returns the dialog so callers can check whether it stayed open.
        activity.clickEditGamePad(null);
        activity.onBackPressed();
        clickPopupItem(R.id.menu_save_as);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void buttonsAndPadSendTheirKeysToThePage() {
        RecordingPlayer activity = start();
        GController gController = activity.gameController;
        // A tap on the first button gives key 62 down and then up.
        tap(gController, gController.buttons.get(0));
        GamePad pad = gController.gamePad;
        // Pressing a third of the pad's size above its centre sends 19; sliding to a third to the
        // right of centre releases 19 before sending 22, and lifting releases 22.
        touch(gController, MotionEvent.ACTION_DOWN, pad.cx, pad.cy - pad.size / 3);
        touch(gController, MotionEvent.ACTION_MOVE, pad.cx + pad.size / 3, pad.cy);
        touch(gController, MotionEvent.ACTION_UP, pad.cx + pad.size / 3, pad.cy);
        assertEquals(Arrays.asList("down 62", "up 62", "down 19", "up 19", "down 22", "up 22"), activity.keys);
        assertFalse("a touch beside the controller goes to the page", touch(gController, MotionEvent.ACTION_DOWN, 160, 100));
    }

    @Test
    public void editModeAddsMovesMapsRecoloursAndSavesAs() {
        RecordingPlayer activity = start();
        GController gController = activity.gameController;
        activity.clickEditGamePad(null);
        activity.onBackPressed();
        // Add Button raises the count to five, so the starting layout holds four buttons.
        clickPopupItem(R.id.menu_add_btn);
        assertEquals(5, gController.buttons.size());

        // In edit mode a tap on the pad opens its panel, where the up key is remapped to W from
        // the key grid.
        tap(gController, gController.gamePad);
        clickPopupItem(R.id.menu_key_up);
        clickItem(R.id.key_grid, "W");
        assertEquals("W", gController.gamePad.upKey);

        TextColorItem button = gController.buttons.get(0);
        int x = button.cx;
        touch(gController, MotionEvent.ACTION_DOWN, x, button.cy);
        // Dragging a button in edit mode moves its centre by the same 40 pixels, and no key is
        // sent.
        touch(gController, MotionEvent.ACTION_MOVE, x - 40, button.cy);
        touch(gController, MotionEvent.ACTION_UP, x - 40, button.cy);
        assertEquals(x - 40, button.cx);
        tap(gController, button);
        clickPopupItem(R.id.menu_key_color);
        // Colours in the grid are matched by their int value.
        clickItem(R.id.color_grid, 0xFFFF0000);
        assertEquals(0xFFFF0000, button.color);
        // None of the edit-mode touches sent a key to the page.
        assertTrue(activity.keys.isEmpty());
        activity.onBackPressed(); // closes the button's panel

        // A blank name leaves the dialog open for another try. A valid name closes it, leaves edit
        // mode, becomes the current profile and is stored, so the first stored profile has W as
        // its up key.
        AlertDialog dialog = saveAs(activity, " ");
        assertTrue("an empty name is refused", dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText("Mine");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(gController.isEditMode());
        assertEquals("Mine", activity.currentProfile.name);
        assertEquals("W", ProfileStore.getInstance().loadProfiles(activity.getResources()).get(0).gamePad.upKey);
    }

    @Test
    public void savedProfileIsListedAfterDefaultRestoresItsLayoutAndSaveUpdatesIt() {
        RecordingPlayer activity = start();
        GController gController = activity.gameController;
        // Changed directly, outside edit mode, before the layout is saved.
        gController.gamePad.setUpKey("W");
        saveAs(activity, "Mine");

        activity.clickLoadProfile(null);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.profile_list);
        // The built-in Default comes first, followed by the saved profiles.
        assertEquals("[Default, Mine]", Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)).toString());
        list.performItemClick(null, 0, 0);
        // Choosing Default restores the arrow as the up key and clears currentProfile.
        assertEquals("↑", gController.gamePad.upKey);
        assertNull(activity.currentProfile);

        activity.clickLoadProfile(null);
        // The list found in the first dialog is clicked again; item 1 is Mine, which brings back W
        // and makes it current.
        list.performItemClick(null, 1, 0);
        assertEquals("W", gController.gamePad.upKey);
        assertEquals("Mine", activity.currentProfile.name);

        gController.gamePad.setDownKey("S");
        activity.clickEditGamePad(null);
        activity.onBackPressed();
        // Save, unlike Save As, overwrites the current profile straight away, shows the
        // profile_updated toast and stores the new down key.
        clickPopupItem(R.id.menu_save);
        assertEquals(activity.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("S", ProfileStore.getInstance().loadProfiles(activity.getResources()).get(0).gamePad.downKey);
    }
}
