/*
 * Resolves resource names to ids through the application Context, which AppContext.init must have
 * set.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host's package.
 */
public class ResourceUtils {
    private static int getId(String name, String type) {
        Context context = AppContext.getContext();
        // getIdentifier returns 0 when no resource of that name and type exists; the id getters
        // pass that 0 on.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdByName(String name) {
        return getId(name, "layout");
    }

    public static int getIdByName(String name) {
        return getId(name, "id");
    }

    public static int getDrawableIdByName(String name) {
        return getId(name, "drawable");
    }

    public static int getAnimIdByName(String name) {
        return getId(name, "anim");
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        int id = getId(name, "bool");
        // A missing bool resource yields defaultValue.
        return id == 0 ? defaultValue : AppContext.getContext().getResources().getBoolean(id);
    }
}
