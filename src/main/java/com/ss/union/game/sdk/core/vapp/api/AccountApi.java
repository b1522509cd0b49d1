/*
 * Sends POST requests for a virtual-app account service: binding a token, fetching a distributed
 * tool token, and querying bound tokens. Each operation identifies the player either by device
 * (device_id plus iid) or by account (open id plus login token), and always adds the game app id
 * from AppIdManager. Every request hands its JSON reply to newCallback, which turns the envelope's
 * code, message and data into onFail or parse-then-onSuccess calls on the caller's NetCallback.
 * ErrorCodes lets callers classify the failure codes passed to onFail.
 */
package com.ss.union.game.sdk.core.vapp.api;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.vapp.NetCallback;
import com.ss.union.game.sdk.core.vapp.VAppResponse;
import com.ss.union.game.sdk.core.vapp.VAppUrls;

import org.json.JSONObject;

public class AccountApi {

    /**
     * 通过设备标识的方式绑定token
     */
    public static void bindByDevice(String bindToken, String deviceID, String iID, NetCallback<VAppResponse.ConsumeResponse> callback) {
        // The game_account_type value tells the server which identity fields to read: DEVICE goes
        // with device_id and iid, while the ACCOUNT variants send game_open_id and
        // game_login_token instead.
        CoreNetClient.post(VAppUrls.BIND)
                .param("bind_token", bindToken)
                .param("game_account_type", "DEVICE")
                .param("game_app_id", AppIdManager.lgAppID())
                .param("device_id", deviceID)
                .param("iid", iID)
                .json(newCallback(callback));
    }

    /**
     * 通过账号标识的方式绑定token
     */
    public static void bindByAccount(String bindToken, String openID, String loginToken, NetCallback<VAppResponse.ConsumeResponse> callback) {
        CoreNetClient.post(VAppUrls.BIND)
                .param("bind_token", bindToken)
                .param("game_account_type", "ACCOUNT")
                .param("game_app_id", AppIdManager.lgAppID())
                .param("game_open_id", openID)
                .param("game_login_token", loginToken)
                .json(newCallback(callback));
    }

    /**
     * 通过设备标识获取分发的token
     */
    public static void toolByDevice(String deviceID, String iID, String toolID, NetCallback<VAppResponse.ToolResponse> callback) {
        // Uses the same identity scheme as binding, plus tool_id naming what is requested; the
        // reply's data object is parsed by the caller into a ToolResponse.
        CoreNetClient.post(VAppUrls.TOOL)
                .param("game_account_type", "DEVICE")
                .param("game_app_id", AppIdManager.lgAppID())
                .param("device_id", deviceID)
                .param("iid", iID)
                .param("tool_id", toolID)
                .json(newCallback(callback));
    }

    /**
     * 通过账号标识获取分发的token
     */
    public static void toolByAccount(String openID, String loginToken, String toolID, NetCallback<VAppResponse.ToolResponse> callback) {
        CoreNetClient.post(VAppUrls.TOOL)
                .param("game_account_type", "ACCOUNT")
                .param("game_app_id", AppIdManager.lgAppID())
                .param("game_open_id", openID)
                .param("game_login_token", loginToken)
                .param("tool_id", toolID)
                .json(newCallback(callback));
    }

    /**
     * 通过设备标识获取已绑定的token
     */
    public static void queryByDevice(String deviceID, String iID, NetCallback<VAppResponse.UserInfoResponse> callback) {
        // Sends only identity fields, so it reads existing bindings without changing them.
        CoreNetClient.post(VAppUrls.USER_INFO)
                .param("game_account_type", "DEVICE")
                .param("game_app_id", AppIdManager.lgAppID())
                .param("device_id", deviceID)
                .param("iid", iID)
                .json(newCallback(callback));
    }

    /**
     * 通过账号标识获取已绑定的token
     */
    public static void queryByAccount(String openID, String loginToken, NetCallback<VAppResponse.UserInfoResponse> callback) {
        CoreNetClient.post(VAppUrls.USER_INFO)
                .param("game_account_type", "ACCOUNT")
                .param("game_app_id", AppIdManager.lgAppID())
                .param("game_open_id", openID)
                .param("game_login_token", loginToken)
                .json(newCallback(callback));
    }


    /**
     * 通用网络请求底层回调
     */
    public static <T> ICoreNetCallback<JSONObject, ACoreRequestPost> newCallback(final NetCallback<T> callback) {
        // Adapts the untyped network callback to a typed NetCallback; the callback may be null, in
        // which case only the inherited handling runs.
        return new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                // The raw request and response are cast to the POST and JSON types every caller in
                // this class builds.
                handleError((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);

            }

            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                // Inherited handling runs first; a transport failure reports the network
                // response's own code and message, with no data object.
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onFail(response.code(), response.message(), null);
                }
            }

            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (callback == null)
                    return;
                // optInt yields 0 when "code" is absent, so a reply without a code is handled like
                // a success and depends only on whether "data" is present.
                int code = response.data.optInt("code");
                String message = response.data.optString("message");
                // For example, {"code":60002,"message":"m","data":{...}} leads to onFail(60002,
                // "m", that data object), which ErrorCodes.isTokenExpired recognises.
                if (code != 0) {
                    JSONObject data = response.data.optJSONObject("data");
                    callback.onFail(code, message, data);
                } else {
                    JSONObject data = response.data.optJSONObject("data"); // 网络请求成功，解析data
                    // 解析data，对应到实体中。
                    if (data != null) {
                        T t = callback.parse(data);
                        callback.onSuccess(t);
                    } else {
                        // Code 0 without a data object is still reported as a failure, so
                        // onSuccess is never called without something to parse.
                        callback.onFail(10007, "网络请求失败，请重试(100017)", null);
                    }

                }
            }
        };
    }

    /**
     * Groups the server codes that callers check to decide whether a failed call is worth
     * retrying.
     */
    public static class ErrorCodes{
        // 错误码变量
        private static int TOKEN_ERROR_CODE = 60002;
        private static int DEVICE_ERROR_CODE = 60001;

        // 是否为以上两种错误码之一
        public static boolean isRetryableError(int code) {
            // Only 60002 (token) and 60001 (device) match; every other code, including 0, returns
            // false.
            return code == TOKEN_ERROR_CODE || code == DEVICE_ERROR_CODE;
        }

        public static boolean isTokenExpired(int code) {
            return code == TOKEN_ERROR_CODE;
        }

        public static boolean isDeviceError(int code) {
            return code == DEVICE_ERROR_CODE;
        }
    }
}
