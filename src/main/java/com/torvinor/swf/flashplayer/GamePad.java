/*
 * The directional controller item: four key names, one per direction, plus a visibility flag;
 * GController turns the name returned by keyAt into a key code.
 */
package com.torvinor.swf.flashplayer;

public class GamePad extends ControllerItem implements KeyMappable {
    public String upKey;
    public String downKey;
    public String leftKey;
    public String rightKey;
    public boolean visible = true;

    @Override
    public void setUpKey(String key) {
        upKey = key;
    }

    @Override
    public void setDownKey(String key) {
        downKey = key;
    }

    @Override
    public void setLeftKey(String key) {
        leftKey = key;
    }

    @Override
    public void setRightKey(String key) {
        rightKey = key;
    }

    /** The key of the direction from the pad's centre to the point. */
    String keyAt(float x, float y) {
        float dx = x - cx;
        float dy = y - cy;
        // The larger offset picks the axis, and a tie goes vertical: (+30, -10) gives rightKey,
        // (+10, -10) gives upKey, and the exact centre gives downKey.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? leftKey : rightKey;
        }
        return dy < 0 ? upKey : downKey;
    }
}
