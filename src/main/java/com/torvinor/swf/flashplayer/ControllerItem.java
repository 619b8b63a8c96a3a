/*
 * Base of the pad and the buttons, with the circular hit test used both for touches and for edit
 * selection.
 */
package com.torvinor.swf.flashplayer;

/** A round item of the game controller: its centre and its diameter, in pixels. */
public class ControllerItem {
    public int cx;
    public int cy;
    public int size;

    boolean contains(float x, float y) {
        float dx = x - cx;
        float dy = y - cy;
        // A point is inside when its squared distance is at most radius squared, where the radius
        // is size/2: for size 100, a point 30 right and 40 up gives 2500 ≤ 2500, so it is inside.
        return dx * dx + dy * dy <= size * size / 4f;
    }
}
