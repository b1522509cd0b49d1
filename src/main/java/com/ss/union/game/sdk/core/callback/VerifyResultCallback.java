/*
 * Receives a verification's result code, or an error code and message.
 */
package com.ss.union.game.sdk.core.callback;

public interface VerifyResultCallback {
    void onVerified(int code);

    void onError(int code, String message);
}
