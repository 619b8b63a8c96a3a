/*
 * GController pairs each key-down with a key-up when the touch ends, when it is cancelled, or when
 * the mode changes.
 */
package com.torvinor.swf.flashplayer;

/** Receives the key codes the game controller presses and releases. */
public interface KeyListener {
    void sendKeyDown(int keyCode);

    void sendKeyUp(int keyCode);
}
