package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;

/**
 * Entry to the SDK's HTTP client: {@code CoreNetClient.post(url).param(k, v).json(callback)}.
 */
public class CoreNetClient {
    public static ACoreRequestPost post(String url) {
        return new ACoreRequestPost(url);
    }
}
