/*
 * Relays one sensitive-word check to two receivers: a verified code goes first to the verifier, is
 * then logged with the checked word, and is finally passed unchanged to the listener.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.core.callback.VerifyResultCallback;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

class SensitiveWordVerifyCallback implements VerifyResultCallback {

    final SensitiveWordVerifier verifier;
    final String word;
    final IOnVerifySensitiveWordsListener listener;

    SensitiveWordVerifyCallback(SensitiveWordVerifier verifier, String word, IOnVerifySensitiveWordsListener listener) {
        this.verifier = verifier;
        this.word = word;
        this.listener = listener;
    }

    @Override
    public void onVerified(int code) {
        verifier.handleResult(code);
        LogCoreUtils.logSensitiveWord("verifySensitiveWords: " + word + " result = " + code);
        listener.onResult(code);
    }

    @Override
    public void onError(int code, String message) {
        // Errors collapse to -1 for the listener, and the code and message are dropped; the
        // verifier is not told and nothing is logged.
        listener.onResult(-1);
    }
}
