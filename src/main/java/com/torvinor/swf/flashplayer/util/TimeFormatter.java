/*
 * Tells whether an epoch-millisecond time has already passed.
 */
package com.torvinor.swf.flashplayer.util;

public class TimeFormatter {
    /** True once the given time (milliseconds since the epoch) has come. */
    public static boolean isDue(long time) {
        // A time equal to now already counts as due.
        return System.currentTimeMillis() >= time;
    }
}
