/*
 * Handles the account ad-volume query. The first tool item of type 1 has its count saved as
 * today's float-ball times, and ad-volume mode is exited when VAppUtils' in-memory count is 0.
 * Later items are ignored, and any failure also exits that mode.
 */
package com.ss.union.game.sdk.core.vapp;

import org.json.JSONObject;

final class AccountVUserInfoCallback extends UserInfoCallback {

    @Override
    public void onSuccess(VAppResponse.UserInfoResponse response) {
        for (VAppResponse.ToolItem item : response.items) {
            if (item.type != 1) {
                continue;
            }
            VAppUtils.saveFloatBallTimes(item.adVolumeCount);
            if (VAppUtils.getAdVolumeCount() == 0) {
                VAppLog.info("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                LGFloatBallUtils.exitAdVolumeMode();
            }
            break;
        }
    }

    @Override
    public void onFail(int code, String message, JSONObject data) {
        VAppLog.debug("VAppUtils", "refreshAccountVUserInfo fail " + message);
        VAppLog.info("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
        LGFloatBallUtils.exitAdVolumeMode();
    }
}
