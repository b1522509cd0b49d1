/*
 * Wraps one private SharedPreferences file per name, with each write committed asynchronously
 * through apply.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the SDK, one file per name.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "lg_sdk_sp";
    private final SharedPreferences preferences;

    private SPUtils(String name) {
        preferences = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SPUtils getInstance(String name) {
        // Each call makes a new wrapper. Android returns the same SharedPreferences object for the
        // same name within a process, so the wrappers share data.
        return new SPUtils(name);
    }

    public void put(String key, int value) {
        // apply updates memory at once and writes the file in the background, so a following get
        // sees the value.
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key) {
        // A missing key reads as "".
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
