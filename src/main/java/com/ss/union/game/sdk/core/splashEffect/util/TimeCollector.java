package com.ss.union.game.sdk.core.splashEffect.util;

import android.os.SystemClock;

import com.ss.union.game.sdk.core.util.SdkLogger;

/**
 * Logs how long each step of the splash effect took since the step before.
 */
public class TimeCollector {
    private static final TimeCollector EFFECT = new TimeCollector();
    private long last = SystemClock.elapsedRealtime();

    public static TimeCollector effect() {
        return EFFECT;
    }

    public synchronized void end(String label) {
        long now = SystemClock.elapsedRealtime();
        SdkLogger.logTag("TimeCollector", label + ": " + (now - last) + "ms");
        last = now;
    }
}
