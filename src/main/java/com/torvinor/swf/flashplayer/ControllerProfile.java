/*
 * Named layout that pairs a game pad with its buttons, as written to and read back from
 * ProfileStore.
 */
package com.torvinor.swf.flashplayer;

import java.util.List;

/** A saved controller layout; the Default profile has no layout of its own. */
public class ControllerProfile {
    /**
     * Stays -1 until ProfileStore stores the profile and sets the row id.
     */
    public long id = -1;
    public String name;
    public GamePad gamePad;
    public List<TextColorItem> buttons;

    public ControllerProfile(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
