package com.ss.union.game.sdk.core.realName.entity;

/**
 * The real-name award, as the remote config's RealNameAward module gives it.
 */
public class LGRealNameRewardInfo {
    public boolean awardEnable;
    public String awardName;
    public String awardIcon;
    public String awardBanner;
    public String awardNameForBanner;
    public String awardCustomInfo;
}
