/*
 * Writes to the Android log under the LGSdk tag, at debug or error level. logTag adds a hyphen and
 * a subtag, for example LGSdk-Upgrade.
 */
package com.ss.union.game.sdk.core.util;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "LGSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logTag(String tag, String msg) {
        Log.d(TAG + "-" + tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
