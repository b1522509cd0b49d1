/*
 * Stores the device real-name flags, verified and reward granted, as booleans in the lg_real_name
 * SPUtils store. Each setter opens that store by name and writes one key.
 */
package com.ss.union.game.sdk.core.realName.cache;

import com.ss.union.game.sdk.common.util.SPUtils;

public class RealNameCache {
    /**
     * The flags of the last device real-name result, kept in SPUtils.
     */
    public static class RealNameFlagStore {
        private static final String SP_NAME = "lg_real_name";

        public static void setVerified(boolean verified) {
            SPUtils.getInstance(SP_NAME).put("verified", verified);
        }

        public static void setRewardGranted(boolean granted) {
            SPUtils.getInstance(SP_NAME).put("reward_granted", granted);
        }
    }
}
