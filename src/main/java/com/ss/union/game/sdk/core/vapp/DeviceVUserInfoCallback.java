package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.vapp.model.BuoyItem;
import com.ss.union.game.sdk.core.vapp.model.BuoyPage;
import com.ss.union.game.sdk.core.vapp.api.callback.VAppCallback;

import org.json.JSONObject;

final class DeviceVUserInfoCallback extends VAppCallback {

    @Override
    public void onSuccess(final BuoyPage response) {
        // Only the first item of type 1 is used and later items are skipped. If no item has type
        // 1, nothing is saved.
        for (BuoyItem item : response.items) {
            if (item.type == 1) {
                VLog.d("VAppUtils", "refreshDeviceVUserInfoAsync success，广告卷数量:" + (item).adVolumeCount);
                final int adVolumeCount = item.adVolumeCount;
                FullScreenActivity.saveFloatBallTimes(adVolumeCount);
                break;
            }
        }
    }

    @Override
    public void onFail(int code, String message, JSONObject data) {
        // Failure is only logged. The saved count is left as it was.
        VLog.d("VAppUtils", "refreshDeviceVUserInfoAsync fail " + message);
    }
}
