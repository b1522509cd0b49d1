/*
 * Holds one request's outcome: data is null on failure, and code is either the HTTP status or one
 * of ACoreRequestPost's negative error codes.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

public class CoreNetResponse<T, R> {
    public final T data;
    public final R request;
    private final int code;
    private final String message;

    public CoreNetResponse(R request, T data, int code, String message) {
        this.request = request;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
