/*
 * A standalone callback for device verification that matches the anonymous callback in
 * RealNameApi.verifyDeviceRealName. After the base handling, it reads the validated and adult
 * flags from "data" and passes them to an optional LGRealNameCallback with reward info from
 * RealNameApi.buildRewardInfo. Unlike the account callback, it stores nothing in a cache.
 */
package com.ss.union.game.sdk.core.realName.request;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.mvp.RealNameApi;

import org.json.JSONObject;

final class DeviceRealNameNetCallback extends ICoreNetCallback<JSONObject, ACoreRequestPost> {
    /**
     * May be null. Then only the base handling runs.
     */
    final LGRealNameCallback callback;

    DeviceRealNameNetCallback(LGRealNameCallback callback) {
        this.callback = callback;
    }

    @Override // com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback
    public void onNetError(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
        // The cast assumes the request is an ACoreRequestPost.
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
        if (this.callback != null) {
            JSONObject data = coreNetResponse.data.optJSONObject("data");
            if (data != null) {
                // optBoolean turns a missing or non-boolean flag into false. The reward info is
                // null when the remote reward module is disabled.
                this.callback.onSuccess(data.optBoolean("has_identify_validated"), data.optBoolean("is_adult"), RealNameApi.buildRewardInfo());
            } else {
                // A missing "data" object is reported as the fixed code 10007 with a fixed
                // message.
                this.callback.onFail(10007, "网络请求失败，请重试(100017)");
            }
        }
    }
}
