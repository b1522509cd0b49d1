/*
 * Builds the POST requests for the ad-volume service and turns their JSON replies into NetCallback
 * calls. Each request method posts to a VAppUrls endpoint with the game app id and one set of
 * credentials, tagged by game_account_type. Device requests send the device id and iid, while
 * account requests send the open id and login token; tool requests also send tool_id.
 * toNetCallback adapts the outcome: a reply with code 0 and a data object is parsed and delivered
 * to onSuccess. Every other reply, and any transport error, goes to onFail.
 */
package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.base.config.AppIdManager;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

public class VAppNetApi {

    public static class VAppErrorCodes {

        private static int DEVICE_ERROR_CODE = 60001;

        /**
         * 60002 is also the code VAppUtils reports on its own when the cached open id or login
         * token is empty.
         */
        private static int TOKEN_ERROR_CODE = 60002;

        /**
         * True only for 60001 or 60002; any other code, including 0, gives false.
         */
        public static boolean isKnownErrorCode(int errorCode) {
            return errorCode == TOKEN_ERROR_CODE || errorCode == DEVICE_ERROR_CODE;
        }

        public static boolean isErrorCodeTwo(int errorCode) {
            return errorCode == TOKEN_ERROR_CODE;
        }

        public static boolean isErrorCodeOne(int errorCode) {
            return errorCode == DEVICE_ERROR_CODE;
        }
    }


    /**
     * With a null callback the request still runs and super's handling still happens, but the
     * decoded result is dropped.
     */
    public static <T> ICoreNetCallback<JSONObject, ACoreRequestPost> toNetCallback(final NetCallback<T> callback) {
        return new ICoreNetCallback() {
            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                // The raw-typed overrides cast the request to ACoreRequestPost and forward to the
                // typed helpers below.
                this.handleSuccess((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                this.handleError((ACoreRequestPost) request, response);
            }

            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (callback != null) {
                    // optInt yields 0 when "code" is absent, so such a body counts as success. For
                    // example, {"code":0,"data":{...}} is parsed, while
                    // {"code":60002,"message":"..."} goes to onFail with its data object or null.
                    final int errorCode = response.data.optInt("code");
                    final String msg = response.data.optString("message");
                    if (errorCode != 0) {
                        final JSONObject data = response.data.optJSONObject("data");
                        callback.onFail(errorCode, msg, data);
                    } else {
                        final JSONObject data = response.data.optJSONObject("data");
                        if (data != null) {
                            // An exception thrown by parse or onSuccess is not caught here.
                            final T t = callback.parse(data);
                            callback.onSuccess(t);
                        } else {
                            // A code of 0 without a data object is reported as failure 10007 with
                            // a fixed message.
                            callback.onFail(10007, "网络请求失败，请重试(100017)", null);
                        }
                    }
                }

            }

            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    // Transport failures pass the response's own code and message, and no data.
                    callback.onFail(response.code(), response.message(), null);
                }
            }

        };
    }


    /**
     * Device id and iid reach this call from the AppLog id-update listeners registered in
     * VAppUtils.
     */
    public static void fetchDeviceUserInfo(String deviceId, String iid, NetCallback<VAppResponse.UserInfoResponse> callback) {
        CoreNetClient.post(VAppUrls.USER_INFO).param("game_account_type", "DEVICE").param("game_app_id", AppIdManager.lgAppID()).param("device_id", deviceId).param("iid", iid).json(toNetCallback(callback));
    }

    public static void bindDeviceAccount(String bindToken, String deviceId, String iid, NetCallback<VAppResponse.ConsumeResponse> callback) {
        CoreNetClient.post(VAppUrls.BIND).param("bind_token", bindToken).param("game_account_type", "DEVICE").param("game_app_id", AppIdManager.lgAppID()).param("device_id", deviceId).param("iid", iid).json(toNetCallback(callback));
    }


    /**
     * Account calls identify the user by open id and login token taken from AccountCache.
     */
    public static void fetchAccountUserInfo(String openId, String token, NetCallback<VAppResponse.UserInfoResponse> callback) {
        CoreNetClient.post(VAppUrls.USER_INFO).param("game_account_type", "ACCOUNT").param("game_app_id", AppIdManager.lgAppID()).param("game_open_id", openId).param("game_login_token", token).json(toNetCallback(callback));
    }


    public static void bindAccount(String bindToken, String openId, String token, NetCallback<VAppResponse.ConsumeResponse> callback) {
        CoreNetClient.post(VAppUrls.BIND).param("bind_token", bindToken).param("game_account_type", "ACCOUNT").param("game_app_id", AppIdManager.lgAppID()).param("game_open_id", openId).param("game_login_token", token).json(toNetCallback(callback));
    }


    /**
     * tag is sent as tool_id; requestConsumeVTool passes "1".
     */
    public static void fetchDeviceAdTool(String deviceId, String iid, String tag, NetCallback<VAppResponse.ToolResponse> callback) {
        CoreNetClient.post(VAppUrls.TOOL).param("game_account_type", "DEVICE").param("game_app_id", AppIdManager.lgAppID()).param("device_id", deviceId).param("iid", iid).param("tool_id", tag).json(toNetCallback(callback));
    }


    public static void fetchAccountAdTool(String openId, String token, String tag, NetCallback<VAppResponse.ToolResponse> callback) {
        CoreNetClient.post(VAppUrls.TOOL).param("game_account_type", "ACCOUNT").param("game_app_id", AppIdManager.lgAppID()).param("game_open_id", openId).param("game_login_token", token).param("tool_id", tag).json(toNetCallback(callback));
    }


}
