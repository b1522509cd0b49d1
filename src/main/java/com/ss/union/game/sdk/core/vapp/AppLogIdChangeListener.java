package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;

/**
 * Forwards each device id and iid update unchanged to FullScreenActivity.onAppLogIdChanged.
 */
final class AppLogIdChangeListener implements AppLogIdUpdateListener {

    AppLogIdChangeListener() {}

    @Override
    public void onIdChanged(String deviceId, String iid) {
        FullScreenActivity.onAppLogIdChanged(deviceId, iid);
    }
}
