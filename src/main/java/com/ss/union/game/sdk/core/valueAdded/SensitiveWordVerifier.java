/*
 * Posts the word and the app ID to the sensitive-word verify path on the configured server. The
 * result goes to a SensitiveWordVerifyCallback built from this verifier, the word and the
 * listener. A successful response passes the body's integer code to onVerified. A network error
 * passes the response's code and message to onError. handleResult only logs the code.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;
import com.ss.union.game.sdk.core.callback.VerifyResultCallback;

import org.json.JSONObject;

/**
 * Checks a word against the server's sensitive-word list.
 */
public class SensitiveWordVerifier {
    public void verifySensitiveWords(String word, IOnVerifySensitiveWordsListener listener) {
        // The callback is built before the request and captured by the anonymous network callback,
        // so both result paths reach it.
        final VerifyResultCallback callback = new SensitiveWordVerifyCallback(this, word, listener);
        CoreNetClient.post(LGUris.path("/game_sdk/light_game/sensitive_word/verify")).param("app_id", AppIdManager.lgAppID()).param("word", word).json(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                super.onNetSuccess(request, response);
                // optInt gives 0 when the body has no code key, so such a body reaches onVerified
                // as code 0.
                callback.onVerified(((JSONObject) response.data).optInt("code"));
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                super.onNetError(request, response);
                callback.onError(response.code(), response.message());
            }
        });
    }

    void handleResult(int code) {
        LogCoreUtils.logSensitiveWord("handleResult code = " + code);
    }
}
