package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.vapp.api.AccountApi;
import com.ss.union.game.sdk.core.vapp.api.callback.AccountCallback;

final class AccountBindIdListener implements AppLogIdUpdateListener {


    final String toolId;
    final ConsumeCallback consumeCallback;

    AccountBindIdListener(String toolId,
                                 ConsumeCallback consumeCallback) {
        this.toolId = toolId;
        this.consumeCallback = consumeCallback;
    }

    @Override
    public void onIdChanged(String deviceId, String iid) {
        // Once device id and iid are known, requests toolId by device. The result reaches
        // consumeCallback through a ConsumeResponse that carries toolId.
        AccountApi.toolByDevice(deviceId, iid, toolId, (AccountCallback) new VAppResponse.ConsumeResponse(consumeCallback, toolId));
    }
}
