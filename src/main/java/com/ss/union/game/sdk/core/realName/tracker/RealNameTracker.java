/*
 * Each public method sends one AppLog event, named lg_real_name_ plus a fixed suffix, through the
 * private report helper. The events cover award submission and its result, and the display of the
 * icon and the banner. They also cover banner and icon rewards by login kind: dialog, silent or
 * default.
 */
package com.ss.union.game.sdk.core.realName.tracker;

import com.ss.union.game.sdk.core.applog.AppLogManager;

/**
 * Reports the real-name form's events, one named event each.
 */
public class RealNameTracker {
    /**
     * The prefix is added only here, so changing it renames every event. The events carry no
     * parameters.
     */
    private static void report(String event) {
        AppLogManager.getInstance().onEvent("lg_real_name_" + event);
    }

    public static void reportAwardSubmit() {
        report("award_submit");
    }

    public static void reportAwardResultSuccess() {
        report("award_result_success");
    }

    public static void reportAwardResultFail() {
        report("award_result_fail");
    }

    public static void reportIconShow() {
        report("icon_show");
    }

    public static void reportBannerShow() {
        report("banner_show");
    }

    public static void reportBannerRewardDialogLogin() {
        report("banner_reward_dialog_login");
    }

    public static void reportBannerRewardSilentLogin() {
        report("banner_reward_silent_login");
    }

    public static void reportBannerRewardDefaultLogin() {
        report("banner_reward_default_login");
    }

    public static void reportIconRewardDialogLogin() {
        report("icon_reward_dialog_login");
    }

    public static void reportIconRewardSilentLogin() {
        report("icon_reward_silent_login");
    }

    public static void reportIconRewardDefaultLogin() {
        report("icon_reward_default_login");
    }
}
