package com.ss.union.game.sdk.core.vapp;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Result of an ad-volume request: parse turns the body's "data" into T; a non-zero "code" or a
 * transport error goes to onFail.
 */
public abstract class NetCallback<T> {
    public abstract T parse(JSONObject data);

    public abstract void onSuccess(T response);

    public abstract void onFail(int code, String message, @Nullable JSONObject data);
}
