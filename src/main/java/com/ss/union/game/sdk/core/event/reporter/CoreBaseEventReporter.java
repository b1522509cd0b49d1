/*
 * Sends one fixed AppLogManager event for each real-name reward success, banner or icon; the
 * events carry no parameters.
 */
package com.ss.union.game.sdk.core.event.reporter;

import com.ss.union.game.sdk.core.applog.AppLogManager;

public class CoreBaseEventReporter {
    public static void reportRealNameBannerRewardSuccess() {
        AppLogManager.getInstance().onEvent("lg_real_name_banner_reward_success");
    }

    public static void reportRealNameIconRewardSuccess() {
        AppLogManager.getInstance().onEvent("lg_real_name_icon_reward_success");
    }
}
