package com.selviro.cue.other;

import android.os.SystemClock;

/**
 * Tells a second call within a short time of the previous one.
 */
public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;

    private static long sLastTime;

    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean isDouble = now - sLastTime < INTERVAL;
        sLastTime = now;
        return isDouble;
    }
}
