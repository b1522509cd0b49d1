package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.util.SdkLogger;

/**
 * Result of a request, called on the main thread. Subclasses call these through {@code super}
 * before reading the response; business codes inside the body are the subclasses' to read.
 */
public abstract class ICoreNetCallback<T, R extends ICoreNetRequest> {
    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
        SdkLogger.logTag("CoreNet", "success " + request.url());
    }

    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
        SdkLogger.logError("CoreNet error " + request.url() + " code=" + response.code() + " message=" + response.message());
    }
}
