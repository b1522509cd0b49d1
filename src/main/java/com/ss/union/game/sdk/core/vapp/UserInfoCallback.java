/*
 * Turns a user-info answer's "items" array into one ToolItem per element, kept in array order, so
 * subclasses handle only the result callbacks.
 */
package com.ss.union.game.sdk.core.vapp;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UserInfoCallback extends NetCallback<VAppResponse.UserInfoResponse> {
    @Override
    public VAppResponse.UserInfoResponse parse(JSONObject data) {
        VAppResponse.UserInfoResponse response = new VAppResponse.UserInfoResponse();
        JSONArray items = data.optJSONArray("items");
        // The null check in the loop test means an absent "items" array leaves the list empty
        // rather than failing.
        for (int i = 0; items != null && i < items.length(); i++) {
            VAppResponse.ToolItem item = new VAppResponse.ToolItem();
            item.type = items.optJSONObject(i).optInt("type");
            item.adVolumeCount = items.optJSONObject(i).optInt("ad_volume_count");
            response.items.add(item);
        }
        return response;
    }
}
