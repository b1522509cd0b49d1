/*
 * Handles the clear request's network result. It takes no caller callback, so the only result a
 * user sees is a success toast. Both overrides cast the request to ACoreRequestPost and pass it to
 * typed handlers, which run the base ICoreNetCallback logic first.
 */
package com.ss.union.game.sdk.core.realName.request;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ToastUtils;

import org.json.JSONObject;

/**
 * Callback for the clear request. Errors get only base handling, with no user feedback.
 */
final class ClearRealNameNetCallback extends ICoreNetCallback<JSONObject, ACoreRequestPost> {
    /**
     * With no callback held, nothing outside this class learns whether the clear worked.
     */
    ClearRealNameNetCallback() {
    }

    @Override // com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback
    public void onNetError(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
        // The cast requires the clear request to be an ACoreRequestPost; any other request type
        // throws ClassCastException here.
        handleNetError((ACoreRequestPost) iCoreNetRequest, coreNetResponse);
    }

    @Override // com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback
    public void onNetSuccess(ICoreNetRequest iCoreNetRequest, CoreNetResponse coreNetResponse) {
        handleNetSuccess((ACoreRequestPost) iCoreNetRequest, coreNetResponse);
    }

    public void handleNetError(ACoreRequestPost aCoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost> coreNetResponse) {
        super.onNetError(aCoreRequestPost, coreNetResponse);
    }

    public void handleNetSuccess(ACoreRequestPost aCoreRequestPost, CoreNetResponse<JSONObject, ACoreRequestPost> coreNetResponse) {
        // Base success handling runs before the toast, in the same order as the other real-name
        // callbacks.
        super.onNetSuccess(aCoreRequestPost, coreNetResponse);
        // The toast is the only visible effect. No local real-name state is reset here.
        ToastUtils.getInstance().toast("删除成功");
    }
}
