/*
 * Implemented by the screen that hosts GController, which calls it on an edit-mode tap that was
 * not a drag.
 */
package com.torvinor.swf.flashplayer;

/** Told when an item is tapped in edit mode: true for the game pad, false for a button. */
public interface GamePadListener {
    void showEditPanel(boolean gamePad);
}
