package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;

final class AccountBindIdListener implements AppLogIdUpdateListener {


    final String toolId;
    final VAppUtils.VAppResultCallback consumeCallback;

    AccountBindIdListener(String toolId,
                                 VAppUtils.VAppResultCallback consumeCallback) {
        this.toolId = toolId;
        this.consumeCallback = consumeCallback;
    }

    @Override
    public void onIdChanged(String deviceId, String iid) {
        // Once device id and iid are known, requests toolId by device. The result reaches
        // consumeCallback through an AdVolumeCallback that carries toolId.
        VAppNetApi.fetchDeviceAdTool(deviceId, iid, toolId, new VAppUtils.AdVolumeCallback(consumeCallback, toolId));
    }
}
