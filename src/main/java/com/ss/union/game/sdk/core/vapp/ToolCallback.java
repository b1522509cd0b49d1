/*
 * Parses a tool answer's data into a ToolResponse of type and remaining, so subclasses supply only
 * onSuccess and onFail.
 */
package com.ss.union.game.sdk.core.vapp;

import org.json.JSONObject;

public abstract class ToolCallback extends NetCallback<VAppResponse.ToolResponse> {
    @Override
    public VAppResponse.ToolResponse parse(JSONObject data) {
        VAppResponse.ToolResponse response = new VAppResponse.ToolResponse();
        // optInt gives 0 for an absent key.
        response.type = data.optInt("type");
        response.remaining = data.optInt("remaining");
        return response;
    }
}
