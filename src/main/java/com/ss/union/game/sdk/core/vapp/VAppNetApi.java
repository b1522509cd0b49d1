package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.base.config.AppIdManager;

import lib.sdk.shared.base.core.common.net.RequestFactory;
import lib.sdk.shared.base.core.common.net.http.client.request.BaseRequest;
import lib.sdk.shared.base.core.common.net.http.client.request.JsonRequest;
import lib.sdk.shared.base.core.common.net.http.client.request.RequestCallback;
import lib.sdk.shared.base.core.common.net.http.client.response.NetResponse;

import org.json.JSONObject;

public class VAppNetApi {

    /**
     * Server error codes 60001 and 60002. isKnownErrorCode is true for either one.
     */
    public static class VAppErrorCodes {

        private static int ERROR_CODE_ONE = 60001;

        private static int ERROR_CODE_TWO = 60002;

        public static boolean isKnownErrorCode(int errorCode) {
            return errorCode == ERROR_CODE_TWO || errorCode == ERROR_CODE_ONE;
        }

        public static boolean isErrorCodeTwo(int errorCode) {
            return errorCode == ERROR_CODE_TWO;
        }

        public static boolean isErrorCodeOne(int errorCode) {
            return errorCode == ERROR_CODE_ONE;
        }
    }


    /**
     * Adapts a NetCallback to the raw JSON request callback. A null callback is allowed; responses
     * are then handled by the superclass only.
     */
    public static <T> RequestCallback<JSONObject, JsonRequest> toNetCallback(final NetCallback<T> callback) {
        return new RequestCallback() {
            @Override
            public void onNetSuccess(BaseRequest request, NetResponse response) {
                this.handleSuccess((JsonRequest) request, (NetResponse) response);
            }

            @Override
            public void onNetError(BaseRequest request, NetResponse response) {
                this.handleError((JsonRequest) request, (NetResponse) response);
            }

            public void handleSuccess(JsonRequest request, NetResponse<JSONObject, JsonRequest> response) {
                super.onNetSuccess(request, response);
                // A successful HTTP response can still be a failure. Any nonzero "code" goes to
                // onFail with the message and the optional data.
                if (callback != null) {
                    // optInt returns 0 when "code" is missing, so a body without a code counts as
                    // success.
                    final int errorCode = response.body.optInt("code");
                    final String msg = response.body.optString("message");
                    if (errorCode != 0) {
                        final JSONObject data = response.body.optJSONObject("data");
                        callback.onFail(errorCode, msg, data);
                    } else {
                        final JSONObject data = response.body.optJSONObject("data");
                        // A success response with no "data" object is reported as failure 10007
                        // and parse is never called with null.
                        if (data != null) {
                            final T t = callback.parse(data);
                            callback.onSuccess(t);
                        } else {
                            callback.onFail(10007, "网络请求失败，请重试(100017)", null);
                        }
                    }
                }

            }

            public void handleError(JsonRequest request, NetResponse<JSONObject, JsonRequest> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    // Transport errors pass on the response's own code and message, with no data.
                    callback.onFail(response.getCode(), response.getMessage(), null);
                }
            }

        };
    }


    /**
     * Device requests identify the user by device_id and iid, and account requests by game_open_id
     * and game_login_token. All of them send game_app_id and a game_account_type of DEVICE or
     * ACCOUNT.
     */
    public static void fetchDeviceUserInfo(String deviceId, String iid, NetCallback<VAppResponse.UserInfoResponse> callback) {
        JsonRequest request = (JsonRequest) RequestFactory.create(VAppUrls.USER_INFO).addParam("game_account_type", "DEVICE").addParam("game_app_id", AppIdManager.lgAppID()).addParam("device_id", deviceId).addParam("iid", iid);
        request.execute(toNetCallback(callback));
    }

    public static void bindDeviceAccount(String bindToken, String deviceId, String iid, NetCallback<VAppResponse.ConsumeResponse> callback) {
        JsonRequest request = (JsonRequest) RequestFactory.create(VAppUrls.BIND).addParam("bind_token", bindToken).addParam("game_account_type", "DEVICE").addParam("game_app_id", AppIdManager.lgAppID()).addParam("device_id", deviceId).addParam("iid", iid);
        request.execute(VAppNetApi.toNetCallback(callback));
    }


    public static void fetchAccountUserInfo(String openId, String token, NetCallback<VAppResponse.UserInfoResponse> callback) {
        JsonRequest request = (JsonRequest) RequestFactory.create(VAppUrls.USER_INFO).addParam("game_account_type", "ACCOUNT").addParam("game_app_id", AppIdManager.lgAppID()).addParam("game_open_id", openId).addParam("game_login_token", token);
        request.execute(VAppNetApi.toNetCallback(callback));
    }


    public static void bindAccount(String bindToken, String openId, String token, NetCallback<VAppResponse.ConsumeResponse> callback) {
        JsonRequest request = (JsonRequest) RequestFactory.create(VAppUrls.BIND).addParam("bind_token", bindToken).addParam("game_account_type", "ACCOUNT").addParam("game_app_id", AppIdManager.lgAppID()).addParam("game_open_id", openId).addParam("game_login_token", token);
        request.execute(VAppNetApi.toNetCallback(callback));
    }


    /**
     * tag is sent as tool_id.
     */
    public static void fetchDeviceAdTool(String deviceId, String iid, String tag, NetCallback<VAppResponse.ToolResponse> callback) {
        JsonRequest request = (JsonRequest) RequestFactory.create(VAppUrls.TOOL).addParam("game_account_type", "DEVICE").addParam("game_app_id", AppIdManager.lgAppID()).addParam("device_id", deviceId).addParam("iid", iid).addParam("tool_id", tag);
        request.execute(VAppNetApi.toNetCallback(callback));
    }


    public static void fetchAccountAdTool(String openId, String token, String tag, NetCallback<VAppResponse.ToolResponse> callback) {
        JsonRequest request = (JsonRequest) RequestFactory.create(VAppUrls.TOOL).addParam("game_account_type", "ACCOUNT").addParam("game_app_id", AppIdManager.lgAppID()).addParam("game_open_id", openId).addParam("game_login_token", token).addParam("tool_id", tag);
        request.execute(VAppNetApi.toNetCallback(callback));
    }


}
