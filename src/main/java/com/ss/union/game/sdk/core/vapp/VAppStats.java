/*
 * Each static method sends one fixed event name through the shared AppLogManager with no
 * parameters, so a caller only picks the method for the user action.
 */
package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.applog.AppLogManager;

/**
 * Reports the float ball's events, one named event each.
 */
public class VAppStats {
    public static void onFloatBallClick() {
        AppLogManager.getInstance().onEvent("lg_v_float_ball_click");
    }

    /**
     * Despite the buoy name, this reports the float ball's removal event.
     */
    public static void onBuoyRemoved() {
        AppLogManager.getInstance().onEvent("lg_v_float_ball_removed");
    }

    public static void onAdVolumeExpandClick() {
        AppLogManager.getInstance().onEvent("lg_v_ad_volume_expand_click");
    }

    public static void onVappIconClick() {
        AppLogManager.getInstance().onEvent("lg_v_vapp_icon_click");
    }
}
