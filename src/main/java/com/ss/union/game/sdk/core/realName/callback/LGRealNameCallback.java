package com.ss.union.game.sdk.core.realName.callback;

import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

public interface LGRealNameCallback {
    /** rewardInfo is null when the award module is off. */
    void onSuccess(boolean validated, boolean adult, LGRealNameRewardInfo rewardInfo);

    void onFail(int code, String message);
}
