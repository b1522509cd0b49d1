/*
 * Logs under one shared tag at debug, info and error levels; debug puts the caller's tag before
 * the message.
 */
package com.ss.union.game.sdk.core.vapp;

import android.util.Log;

public class VAppLog {
    private static final String TAG = "LGVApp";

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
