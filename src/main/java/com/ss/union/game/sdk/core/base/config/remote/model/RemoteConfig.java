/*
 * Reads the real-name award settings of the remote section through ConfigManager, one getter per
 * key. Each getter calls ConfigManager.section again, so nothing is cached here. A missing key
 * gives false or an empty string, as org.json's opt methods return.
 */
package com.ss.union.game.sdk.core.base.config.remote.model;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

/**
 * Remote switches of the SDK's modules, read from the "remote" section of the config file.
 */
public class RemoteConfig {
    public static class Modules {
        public static class RealNameAward {
            /**
             * This is the one lookup all six getters share; none of them holds its own copy of the
             * section.
             */
            private static JSONObject module() {
                return ConfigManager.section("remote", "real_name_award");
            }

            public static boolean isEnabled() {
                return module().optBoolean("enabled");
            }

            public static String getName() {
                return module().optString("name");
            }

            public static String getIcon() {
                return module().optString("icon");
            }

            public static String getBanner() {
                return module().optString("banner");
            }

            public static String getNameForBanner() {
                return module().optString("name_for_banner");
            }

            public static String getCustomInfo() {
                return module().optString("custom_info");
            }
        }
    }
}
