/*
 * Returns app.app_id from the config, or "" when it is absent.
 */
package com.ss.union.game.sdk.core.base.config;

public class AppIdManager {
    public static String lgAppID() {
        return ConfigManager.section("app").optString("app_id");
    }
}
