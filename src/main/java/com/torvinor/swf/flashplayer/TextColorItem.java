/*
 * Button item drawn filled with its color at half opacity, with its label centred as white text at
 * a third of its size.
 */
package com.torvinor.swf.flashplayer;

/** A game button: the key it presses is named by its label. */
public class TextColorItem extends ControllerItem {
    public String label;
    public int color;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
