package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.vapp.model.BuoyItem;
import com.ss.union.game.sdk.core.vapp.model.BuoyPage;
import com.ss.union.game.sdk.core.vapp.api.callback.VAppCallback;

import org.json.JSONObject;

final class AccountVUserInfoCallback extends VAppCallback {

    @Override
    public void onSuccess(BuoyPage response) {
        // Uses only the first type 1 item. After its count is saved, reading back 0 takes the
        // float ball out of ad volume mode.
        for (BuoyItem item : response.items) {
            if (item.type != 1) {
                continue;
            }
            final int adVolumeCount = item.adVolumeCount;
            FullScreenActivity.saveFloatBallTimes(adVolumeCount);
            if (FullScreenActivity.getAdVolumeCount() == 0) {
                VLog.d("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                LGFloatBallUtils.exitAdVolumeMode();
            }
            break;
        }
    }

    @Override
    public void onFail(int code, String message, JSONObject data) {
        VLog.d("VAppUtils", "refreshAccountVUserInfo fail " + message);
        VLog.d("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
        LGFloatBallUtils.exitAdVolumeMode();
    }
}
