/*
 * Implemented by GamePad; each setter takes a key-grid name that GController.keyCode later
 * converts.
 */
package com.torvinor.swf.flashplayer;

/** A controller item whose four directions are mapped to keys. */
public interface KeyMappable {
    void setUpKey(String key);

    void setDownKey(String key);

    void setLeftKey(String key);

    void setRightKey(String key);
}
