/*
 * Holds the parsed config JSON in one static field and answers lookups by section path. Until load
 * runs, the config is an empty object, so each getter returns its default: "", false or an empty
 * section.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;

import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.common.util.IOUtils;

import org.json.JSONObject;


/**
 * The SDK's config, read once from assets/lg_config.json. Nothing fetches remote config, so its
 * values sit in the same file.
 */
public class ConfigManager {
    private static final String CONFIG_FILE = "lg_config.json";
    private static JSONObject config = new JSONObject();

    public static void load(Context context) {
        try {
            // Any read or parse failure becomes IllegalStateException, and the previous config
            // stays in place.
            config = new JSONObject(IOUtils.readUtf8(context.getAssets().open(CONFIG_FILE)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    /** The whole config. */
    public static JSONObject get() {
        return config;
    }

    /** The section at the path of names, such as ("remote", "real_name_award"); empty when absent. */
    public static JSONObject section(String... path) {
        // Example: ("remote", "real_name_award") reaches config.remote.real_name_award. If remote
        // is missing or is not an object, the walk stops and returns a new empty object. With no
        // names it returns the whole config.
        JSONObject section = config;
        for (String name : path) {
            section = section.optJSONObject(name);
            if (section == null) {
                return new JSONObject();
            }
        }
        return section;
    }

    public static class PackageConfig {
        public static String getPackageName() {
            return AppContext.getContext().getPackageName();
        }
    }

    public static class AppConfig {
        public static String appName() {
            return section("app").optString("app_name");
        }
    }

    public static class LoginConfig {
        private static String loginType() {
            return section("login").optString("login_type");
        }

        public static boolean isDialogLogin() {
            // A missing or unknown login_type makes all three checks false.
            return "dialog".equals(loginType());
        }

        public static boolean isSilentLogin() {
            return "silent".equals(loginType());
        }

        public static boolean isNoUserLogin() {
            return "no_user".equals(loginType());
        }
    }

    public static class DanJuanConfig {
        public static boolean isOpenFloatBall() {
            // False when open_float_ball is absent.
            return section("dan_juan").optBoolean("open_float_ball");
        }
    }
}
