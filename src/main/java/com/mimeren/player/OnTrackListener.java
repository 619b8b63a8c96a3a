/*
 * Callback that receives one tracking event as a category, an action, a label and an int value.
 */
package com.mimeren.player;

public interface OnTrackListener
{
    public void trackEventForce(String category, String action, String label, int value);
}
