/*
 * Reads the float-ball click URL and icon of the vapp game option through ConfigManager. The
 * section is looked up again on each call, and a missing key gives an empty string through
 * optString.
 */
package com.ss.union.game.sdk.core.base.config.service_config.config;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

/**
 * Game options, read from the "game_option" section of the config file.
 */
public class GameOptionConfig {
    public static class GameOption {
        public static class VApp {
            private static JSONObject option() {
                return ConfigManager.section("game_option", "vapp");
            }

            public static String floatBallClickUrl() {
                return option().optString("float_ball_click_url");
            }

            public static String floatBallIcon() {
                return option().optString("float_ball_icon");
            }
        }
    }
}
