/*
 * Reads the open id and login token from the lg_account preferences and writes the real-name flags
 * there; absent strings read as "".
 */
package com.ss.union.game.sdk.core.base.account;

import com.ss.union.game.sdk.common.util.SPUtils;

/**
 * The signed-in account, as the SDK's login stores it, and its real-name state.
 */
public class AccountCache {
    public static final String SP_NAME = "lg_account";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_VALIDATED = "identify_validated";
    private static final String KEY_ADULT = "is_adult";

    private static SPUtils sp() {
        return SPUtils.getInstance(SP_NAME);
    }

    public static String getOpenId() {
        return sp().getString(KEY_OPEN_ID);
    }

    public static String getLoginToken() {
        return sp().getString(KEY_LOGIN_TOKEN);
    }

    public static void refreshRealNameInfo(boolean validated, boolean adult) {
        // Two separate puts, each applied on its own.
        sp().put(KEY_VALIDATED, validated);
        sp().put(KEY_ADULT, adult);
    }

}
