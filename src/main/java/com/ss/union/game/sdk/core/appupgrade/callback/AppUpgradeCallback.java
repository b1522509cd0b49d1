/*
 * A listener with two no-argument events, update and cancel.
 */
package com.ss.union.game.sdk.core.appupgrade.callback;

public interface AppUpgradeCallback {
    void onUpdate();

    void onCancel();
}
