package com.ss.union.game.sdk.core.base.config;

import android.content.Context;

import com.ss.union.game.sdk.common.util.AppContext;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's config, read once from assets/lg_config.json. Nothing fetches remote config, so its
 * values sit in the same file.
 */
public class ConfigManager {
    private static final String CONFIG_FILE = "lg_config.json";
    private static JSONObject config = new JSONObject();

    public static void load(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            config = new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    /** The whole config; a section is {@code get().optJSONObject(name)}. */
    public static JSONObject get() {
        return config;
    }

    static JSONObject section(String name) {
        JSONObject section = config.optJSONObject(name);
        return section == null ? new JSONObject() : section;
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
            return section("dan_juan").optBoolean("open_float_ball");
        }
    }
}
