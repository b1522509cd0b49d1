package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;

/**
 * Forwards each device id and iid update unchanged to VAppUtils.refreshDeviceVUserInfoAsync.
 */
final class AppLogIdChangeListener implements AppLogIdUpdateListener {

    AppLogIdChangeListener() {}

    @Override
    public void onIdChanged(String deviceId, String iid) {
        VAppUtils.refreshDeviceVUserInfoAsync(deviceId, iid);
    }
}
