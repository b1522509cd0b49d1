package com.ss.union.game.sdk.core.realName.entity;

import org.json.JSONObject;

/**
 * This device's real-name state, as the server reads it back.
 */
public class CheckDeviceRealNameInfo {
    public boolean validated;
    public boolean adult;

    public void parse(JSONObject data) {
        validated = data.optBoolean("has_identify_validated");
        adult = data.optBoolean("is_adult");
    }
}
