package com.ss.union.game.sdk.core.base.constant;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class LGUris {
    /** The configured server address ("server" in lg_config.json) followed by the path. */
    public static String path(String path) {
        return ConfigManager.get().optString("server") + path;
    }
}
