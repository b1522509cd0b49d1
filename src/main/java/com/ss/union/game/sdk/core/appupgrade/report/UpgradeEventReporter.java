/*
 * Logs fixed upgrade event names through AppLogManager.onEvent. reportDialogShow picks the forced
 * or normal name from isForce, and each click method logs its own name.
 */
package com.ss.union.game.sdk.core.appupgrade.report;

import com.ss.union.game.sdk.core.applog.AppLogManager;

public class UpgradeEventReporter {
    public static void reportDialogShow(boolean isForce) {
        AppLogManager.getInstance().onEvent(isForce ? "lg_upgrade_force_dialog_show" : "lg_upgrade_dialog_show");
    }

    public static void reportCancelClick() {
        AppLogManager.getInstance().onEvent("lg_upgrade_cancel_click");
    }

    public static void reportUpdateClick() {
        AppLogManager.getInstance().onEvent("lg_upgrade_update_click");
    }

    public static void reportForceUpdateClick() {
        AppLogManager.getInstance().onEvent("lg_upgrade_force_update_click");
    }
}
