package com.mimeren.player;

public interface VideoPlayerView$onTrackListener
{
    public void trackEventForce(String category, String action, String label, int value);
}
