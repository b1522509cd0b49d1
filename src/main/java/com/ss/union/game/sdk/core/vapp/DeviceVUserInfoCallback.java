/*
 * Handles the device ad-volume query. The first tool item of type 1 has its count logged and saved
 * as today's float-ball times. A failure is only logged, so the stored times stay as they were.
 */
package com.ss.union.game.sdk.core.vapp;

import org.json.JSONObject;

final class DeviceVUserInfoCallback extends UserInfoCallback {

    @Override
    public void onSuccess(final VAppResponse.UserInfoResponse response) {
        for (VAppResponse.ToolItem item : response.items) {
            if (item.type == 1) {
                VAppLog.debug("VAppUtils", "refreshDeviceVUserInfoAsync success，广告卷数量:" + item.adVolumeCount);
                VAppUtils.saveFloatBallTimes(item.adVolumeCount);
                break;
            }
        }
    }

    @Override
    public void onFail(int code, String message, JSONObject data) {
        VAppLog.debug("VAppUtils", "refreshDeviceVUserInfoAsync fail " + message);
    }
}
