package com.ss.union.game.sdk.core.vapp.callback;

public interface LGAdVolumeRewardCallBack {
    /** An ad volume was used: the game grants the ad's reward. */
    void onReward();
}
