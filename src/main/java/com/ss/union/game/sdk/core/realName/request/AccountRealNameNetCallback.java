/*
 * A standalone callback for account verification that behaves the same as the anonymous callback
 * in RealNameApi.verifyAccountRealName. The raw network methods cast the request and hand off to
 * typed handlers. The handlers run the base handling and then report to an optional
 * LGRealNameCallback. Success also refreshes AccountCache and attaches reward info from
 * RealNameApi.buildRewardInfo.
 */
package com.ss.union.game.sdk.core.realName.request;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.account.AccountCache;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.mvp.RealNameApi;

import org.json.JSONObject;

/**
 * Callback for account verification. On success it saves the result in AccountCache
 * before notifying anyone.
 */
final class AccountRealNameNetCallback extends ICoreNetCallback<JSONObject, ACoreRequestPost> {
    /**
     * May be null. The cache refresh still happens, and only the notifications are skipped.
     */
    final LGRealNameCallback callback;

    AccountRealNameNetCallback(LGRealNameCallback callback) {
        this.callback = callback;
    }

    @Override // com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback
    public void onNetError(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
        handleNetError((ACoreRequestPost) iCoreNetRequest, coreNetResponse);
    }

    @Override // com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback
    public void onNetSuccess(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
        handleNetSuccess((ACoreRequestPost) iCoreNetRequest, coreNetResponse);
    }

    public void handleNetError(ACoreRequestPost aCoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost> coreNetResponse) {
        super.onNetError(aCoreRequestPost, coreNetResponse);
        if (this.callback != null) {
            this.callback.onFail(coreNetResponse.code(), coreNetResponse.message());
        }
    }

    public void handleNetSuccess(ACoreRequestPost aCoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost> coreNetResponse) {
        super.onNetSuccess(aCoreRequestPost, coreNetResponse);
        // A missing "data" object becomes the fixed 10007 failure below. Missing flags inside it
        // read as false.
        JSONObject data = coreNetResponse.data.optJSONObject("data");
        if (data != null) {
            boolean validated = data.optBoolean("has_identify_validated");
            boolean adult = data.optBoolean("is_adult");
            AccountCache.refreshRealNameInfo(validated, adult);
            if (this.callback != null) {
                // The reward info is null whenever the remote reward module is disabled.
                this.callback.onSuccess(validated, adult, RealNameApi.buildRewardInfo());
            }
            return;
        }
        if (this.callback != null) {
            this.callback.onFail(10007, "网络请求失败，请重试(100017)");
        }
    }
}
