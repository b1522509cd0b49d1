/*
 * Wraps the server calls for the real-name feature: a device check, a device verification, an
 * account verification and a clear request, each a CoreNetClient POST with a JSON callback. Each
 * callback follows the same path. The raw onNetError or onNetSuccess casts the request and hands
 * it to a typed handler. That handler runs the base class handling first, then reads the "data"
 * object and reports to the caller. The device calls authenticate with a token signed here. The
 * account and clear calls send the cached open id and login token instead. buildRewardInfo
 * attaches reward details from the remote config to each successful verification.
 */
package com.ss.union.game.sdk.core.realName.mvp;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.AccountCache;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.remote.model.RemoteConfig;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.SignUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;

import org.json.JSONObject;

public class RealNameApi {
    /**
     * These paths are resolved through LGUris.path once, when the class is loaded. Only the two
     * device endpoints carry a locally signed token.
     */
    public static final String CLEAN_URL = LGUris.path("/game_sdk/light_game/identify_clean");
    public static final String DEVICE_INFO_URL = LGUris.path("/game_sdk/light_game/identify_validate_info/device");
    public static final String DEVICE_VALIDATE_URL = LGUris.path("/game_sdk/light_game/identify_validate/device");
    public static final String VALIDATE_URL = LGUris.path("/game_sdk/light_game/identify_validate");

    // Signs the identity data together with app id, device id, package name and timestamp.
    private static String buildToken(String identifyCode, String identifyName, long timestamp) {
        // The field order matters: the name comes before the code, the reverse of the request
        // parameters. The same literal wraps both ends. Any change to the order or the timestamp
        // gives a different signature from the one sent.
        return SignUtils.sign("light_game_sdk" + identifyName + identifyCode + AppIdManager.lgAppID() + AppLogManager.getInstance().getDid() + ConfigManager.PackageConfig.getPackageName() + timestamp + "light_game_sdk");
    }

    /**
     * Sends no body parameters. The outcome comes only through the callback, which may be null, in
     * which case the response is ignored after the base handling.
     */
    public static void checkDeviceRealName(final CheckDeviceRealNameCallback checkDeviceRealNameCallback) {
        CoreNetClient.post(DEVICE_INFO_URL).json(new ICoreNetCallback() {
            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                // The base class handling runs before the caller hears of the error, and the
                // caller gets the response's own code and message.
                super.onNetError(request, response);
                if (checkDeviceRealNameCallback != null) {
                    checkDeviceRealNameCallback.onFail(response.code(), response.message());
                }
            }

            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (checkDeviceRealNameCallback != null) {
                    // A success response without a "data" object is turned into a failure with the
                    // fixed code 10007 and a fixed message.
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                        CheckDeviceRealNameInfo checkDeviceRealNameInfo = new CheckDeviceRealNameInfo();
                        checkDeviceRealNameInfo.parse(data);
                        checkDeviceRealNameCallback.onSuccess(checkDeviceRealNameInfo);
                        return;
                    }
                    checkDeviceRealNameCallback.onFail(10007, "网络请求失败，请重试(100017)");
                }
            }

            // The typed handlers take ACoreRequestPost, so this cast assumes every request
            // reaching the callback is a POST request object.
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }
        });
    }

    /**
     * Fire-and-forget: there is no caller callback. Success only shows a toast, and an error gets
     * only the base handling.
     */
    public static void clearRealName() {
        CoreNetClient.post(CLEAN_URL).param("app_id", AppIdManager.lgAppID()).param("open_id", AccountCache.getOpenId()).param("token", AccountCache.getLoginToken()).json(new ICoreNetCallback() {
            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
            }

            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                // The toast appears for any success response; the body is not inspected.
                ToastUtils.getInstance().toast("删除成功");
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }
        });
    }

    /**
     * Builds a new object on every call, copying each reward field from the RealNameAward remote
     * module. It returns null when that module is disabled, so callers receive a nullable reward.
     */
    public static LGRealNameRewardInfo buildRewardInfo() {
        LGRealNameRewardInfo rewardInfo;
        if (RemoteConfig.Modules.RealNameAward.isEnabled()) {
            rewardInfo = new LGRealNameRewardInfo();
            rewardInfo.awardEnable = true;
            rewardInfo.awardName = RemoteConfig.Modules.RealNameAward.getName();
            rewardInfo.awardIcon = RemoteConfig.Modules.RealNameAward.getIcon();
            rewardInfo.awardBanner = RemoteConfig.Modules.RealNameAward.getBanner();
            rewardInfo.awardNameForBanner = RemoteConfig.Modules.RealNameAward.getNameForBanner();
            rewardInfo.awardCustomInfo = RemoteConfig.Modules.RealNameAward.getCustomInfo();
        } else {
            rewardInfo = null;
        }
        return rewardInfo;
    }

    /**
     * The user_id parameter carries the cached open id, paired with the cached login token.
     */
    public static void verifyAccountRealName(String identifyCode, String identifyName, final LGRealNameCallback callback) {
        CoreNetClient.post(VALIDATE_URL).param("app_id", AppIdManager.lgAppID()).param("identify_code", identifyCode).param("identify_name", identifyName).param("user_id", AccountCache.getOpenId()).param("token", AccountCache.getLoginToken()).json(new ICoreNetCallback() {
            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onFail(response.code(), response.message());
                }
            }

            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                // Unlike the device paths, the data is read and the cache refreshed even when the
                // callback is null.
                JSONObject data = response.data.optJSONObject("data");
                if (data != null) {
                    // optBoolean yields false for a missing key, so a body of
                    // {"has_identify_validated":true} gives validated true and adult false.
                    boolean validated = data.optBoolean("has_identify_validated");
                    boolean adult = data.optBoolean("is_adult");
                    // The account cache is updated before the caller is notified, so a callback
                    // that reads AccountCache already sees the new values.
                    AccountCache.refreshRealNameInfo(validated, adult);
                    if (callback != null) {
                        callback.onSuccess(validated, adult, buildRewardInfo());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFail(10007, "网络请求失败，请重试(100017)");
                }
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }
        });
    }

    /**
     * Needs no login state. It authenticates with a token built from the identity, the device and
     * the timestamp.
     */
    public static void verifyDeviceRealName(String identifyCode, String identifyName, final LGRealNameCallback callback) {
        // The timestamp is in whole seconds: 1700000000123 ms becomes 1700000000.
        long timestamp = System.currentTimeMillis() / 1000;
        // The same timestamp is sent as a parameter and folded into the token, so the two always
        // agree. Here the parameters list the code before the name.
        CoreNetClient.post(DEVICE_VALIDATE_URL).param("app_id", AppIdManager.lgAppID()).param("identify_code", identifyCode).param("identify_name", identifyName).param("timestamp", "" + timestamp).param("token", buildToken(identifyCode, identifyName, timestamp)).json(new ICoreNetCallback() {
            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onFail(response.code(), response.message());
                }
            }

            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                // With a null callback nothing is read. This path writes no cache;
                // RealNamePresenter does that on success.
                if (callback != null) {
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                        callback.onSuccess(data.optBoolean("has_identify_validated"), data.optBoolean("is_adult"), buildRewardInfo());
                    } else {
                        callback.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }
        });
    }
}
