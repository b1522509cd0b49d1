package com.ss.union.game.sdk.common.net.http.base.in;

import java.util.Map;

public interface ICoreNetRequest {
    String url();

    Map<String, String> params();
}
