/*
 * A standalone callback for the device status check that matches the anonymous callback in
 * RealNameApi.checkDeviceRealName. After the base handling, it parses the response's "data" object
 * into a new CheckDeviceRealNameInfo for the optional caller. A missing object becomes a fixed
 * failure, and network errors pass on the response code and message. Nothing is cached.
 */
package com.ss.union.game.sdk.core.realName.request;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;

import org.json.JSONObject;

final class CheckDeviceRealNameNetCallback extends ICoreNetCallback<JSONObject, ACoreRequestPost> {
    /**
     * May be null. Then the response is neither parsed nor reported.
     */
    final CheckDeviceRealNameCallback callback;

    CheckDeviceRealNameNetCallback(CheckDeviceRealNameCallback callback) {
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
        // Checking the callback first means a missing callback skips the parsing entirely.
        if (this.callback != null) {
            JSONObject data = coreNetResponse.data.optJSONObject("data");
            if (data != null) {
                CheckDeviceRealNameInfo checkDeviceRealNameInfo = new CheckDeviceRealNameInfo();
                // Parsing happens on a fresh object each time, so callers never share one info
                // instance.
                checkDeviceRealNameInfo.parse(data);
                this.callback.onSuccess(checkDeviceRealNameInfo);
                return;
            }
            // This is reached only when "data" is absent or not a JSON object.
            this.callback.onFail(10007, "网络请求失败，请重试(100017)");
        }
    }
}
