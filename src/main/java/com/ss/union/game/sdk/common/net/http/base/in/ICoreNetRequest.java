/*
 * The one thing callbacks need from any request: its URL.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

public interface ICoreNetRequest {
    String url();
}
