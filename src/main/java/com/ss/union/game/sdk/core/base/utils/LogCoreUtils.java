/*
 * Writes upgrade and sensitive-word debug messages through SdkLogger, each under its own tag
 * suffix.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.core.util.SdkLogger;

public class LogCoreUtils {
    public static void logUpgrade(String msg) {
        SdkLogger.logTag("Upgrade", msg);
    }

    public static void logSensitiveWord(String msg) {
        SdkLogger.logTag("SensitiveWord", msg);
    }
}
