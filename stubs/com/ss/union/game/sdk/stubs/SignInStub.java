/*
 * STAND-IN: the SDK's sign-in is not rebuilt. This stores an open id and a login token where
 * AccountCache reads them, as the SDK's login would; the token is the one the server stand-in
 * accepts for that open id.
 */
package com.ss.union.game.sdk.stubs;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.account.AccountCache;

public class SignInStub {
    public static void signIn(String openId) {
        SPUtils sp = SPUtils.getInstance(AccountCache.SP_NAME);
        sp.put(AccountCache.KEY_OPEN_ID, openId);
        sp.put(AccountCache.KEY_LOGIN_TOKEN, SdkServerStub.loginToken(openId));
    }

    public static void signOut() {
        SPUtils.getInstance(AccountCache.SP_NAME).clear();
    }
}
