/*
 * Builds the three ad-volume endpoint URLs once, when the class loads, by joining fixed paths onto
 * LGUris's base.
 */
package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.base.constant.LGUris;

public class VAppUrls {
    public static final String USER_INFO = LGUris.path("/game_sdk/vapp/user_info");
    public static final String BIND = LGUris.path("/game_sdk/vapp/bind");
    public static final String TOOL = LGUris.path("/game_sdk/vapp/tool");
}
