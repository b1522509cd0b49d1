/*
 * Keeps the float ball's ad-volume state and refreshes it from the service. A volatile in-memory
 * count is reset to 0 before each user-info refresh. It is then set from the first tool item of
 * type 1 in the reply, or from the remaining count after a tool request. A per-day count and a
 * click count are kept through SPUtils. isLoggedIn decides between device and account credentials:
 * device requests wait for AppLog to report the device id and iid, while account requests read the
 * open id and token from AccountCache. Results reach callers through VAppResultCallback.
 */
package com.ss.union.game.sdk.core.vapp;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.AccountCache;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import com.ss.union.game.sdk.common.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class VAppUtils {

    private static final String TAG = "VAppUtils";

    private static final String SP_FLOAT_BALL_TIMES = "lg_float_ball_times_sp";

    private static final String SP_FLOAT_BALL_CLICK_COUNT = "lg_float_ball_click_count";

    /**
     * Written from network callbacks and read through getAdVolumeCount; volatile makes each write
     * visible to readers on other threads.
     */
    private static volatile int adVolumeCount = 0;

    public static boolean isFloatBallEnabled() {

        return ConfigManager.DanJuanConfig.isOpenFloatBall();
    }

    public static int getAdVolumeCount() {
        return adVolumeCount;
    }

    /** How often the float ball has entered ad-volume mode, which decides when its guide shows. */
    public static void setClickCount(int count) {
        SPUtils.getInstance().put(SP_FLOAT_BALL_CLICK_COUNT, count);
    }

    public static int getClickCount() {
        return SPUtils.getInstance().getInt(SP_FLOAT_BALL_CLICK_COUNT, 0);
    }

    /**
     * Only one day is kept: the store is cleared before today's key is written, so saving 3 leaves
     * a single key, the current date, holding 3. Any error is swallowed.
     */
    public static void saveFloatBallTimes(int times) {
        try {
            @SuppressLint("SimpleDateFormat")
            final String dateKey = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            SPUtils.getInstance(SP_FLOAT_BALL_TIMES).clear();
            SPUtils.getInstance(SP_FLOAT_BALL_TIMES).put(dateKey, times);
        } catch (Exception ignored) {
        }
    }

    /**
     * Gives 0 when nothing was saved under the current local date, such as after the day changes,
     * and also on any error.
     */
    public static int getFloatBallTimesToday() {
        int times = 0;
        try {
            final String dateKey = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            times = SPUtils.getInstance(SP_FLOAT_BALL_TIMES).getInt(dateKey, 0);
        } catch (Exception ignored) {
        }
        return times;
    }


    /**
     * Device or account refresh is chosen by login state alone; the feature switch is checked
     * inside each one.
     */
    public static void refreshVUserInfo() {
        if (!isLoggedIn()) {
            refreshDeviceVUserInfo();
        } else {
            refreshAccountVUserInfo();
        }
    }

    public static void refreshDeviceVUserInfo(){
        if (!VAppUtils.isFloatBallEnabled()) {
            VAppLog.debug(TAG, "没有开启广告卷功能，跳过");
            return;
        }
        // When logged in nothing happens. Otherwise each call registers another AppLog listener,
        // and the refresh runs when it reports the device id and iid.
        if (!isLoggedIn()) {
            AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String deviceId, String iid) {
                    refreshDeviceVUserInfoAsync(deviceId, iid);
                }
            });
        }
    }

    public static void refreshAccountVUserInfo() {
        if (!VAppUtils.isFloatBallEnabled()) {
            VAppLog.debug(TAG, "没有开启广告卷功能，跳过");
            return;
        }
        if (!isLoggedIn()) {
            VAppLog.debug(TAG, "没有账号id，返回!!!");
            return;
        }
        final String openId = AccountCache.getOpenId();
        final String token = AccountCache.getLoginToken();
        // Both values must be non-empty; otherwise the count keeps its old value and no request is
        // sent.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
            VAppLog.info("refreshAccountVUserInfo,用户信息为null： openId:" + openId + ",token empty:" + TextUtils.isEmpty(token));
            return;
        }
        // Reset before sending, so a failed reply, or one with no type-1 item, leaves the count at
        // 0.
        adVolumeCount = 0;
        VAppNetApi.fetchAccountUserInfo(openId, token, new UserInfoCallback() {
            @Override
            public void onFail(int code, String message, @Nullable JSONObject data) {
                VAppLog.debug(TAG, "refreshAccountVUserInfo fail " + message);
                VAppLog.info("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                LGFloatBallUtils.exitAdVolumeMode();
            }

            @Override
            public void onSuccess(VAppResponse.UserInfoResponse response) {
                for (VAppResponse.ToolItem item : response.items) {
                    if (item.type != 1) {
                        continue;
                    }
                    adVolumeCount = item.adVolumeCount;
                    // A type-1 count of 0 ends ad-volume mode; a reply with no type-1 item leaves
                    // the count at 0 but keeps the mode.
                    if (adVolumeCount == 0) {
                        VAppLog.info("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                        LGFloatBallUtils.exitAdVolumeMode();
                    }
                    break;
                }
            }
        });

    }

    /**
     * Uses the same reset-then-fill as the account refresh, but a failure only logs and ad-volume
     * mode is never exited here.
     */
    static void refreshDeviceVUserInfoAsync(String deviceId, String iid) {
        adVolumeCount = 0;
        VAppNetApi.fetchDeviceUserInfo(deviceId, iid, new UserInfoCallback() {
            @Override
            public void onFail(int code, String message, @Nullable JSONObject data) {
                VAppLog.debug(TAG, "refreshDeviceVUserInfoAsync fail " + message);
            }

            @Override
            public void onSuccess(VAppResponse.UserInfoResponse response) {
                for (VAppResponse.ToolItem item : response.items) {
                    if (item.type == 1) {
                        VAppLog.debug(TAG, "refreshDeviceVUserInfoAsync success，广告卷数量:" + item.adVolumeCount);
                        adVolumeCount = item.adVolumeCount;
                        break;
                    }
                }
            }
        });
    }


    /**
     * Logged in means the login config does not mark a no-user login and an open id is cached; the
     * token is not checked here.
     */
    private static boolean isLoggedIn() {
        return !ConfigManager.LoginConfig.isNoUserLogin() && !TextUtils.isEmpty(AccountCache.getOpenId());
    }

    /**
     * onSuccess receives the tag that was requested, so one callback can tell several tool ids
     * apart.
     */
    public interface VAppResultCallback {
        void onSuccess(String tag);

        void onError(int code, String msg);
    }

    /**
     * Adapts a tool reply to VAppResultCallback. A type-1 reply replaces the in-memory count with
     * its remaining value, and any success then reports the tag. Failures pass the service code
     * and message straight through.
     */
    static class AdVolumeCallback extends ToolCallback {

        private String tag;
        private VAppResultCallback resultCallback;

        AdVolumeCallback(final VAppResultCallback callback, final String tag) {
            this.resultCallback = callback;
            this.tag = tag;
        }

        @Override
        public void onFail(int code, String message, @Nullable JSONObject data) {
            resultCallback.onError(code, message);
        }

        @Override
        public void onSuccess(VAppResponse.ToolResponse response) {
            if (response.type == 1) {
                adVolumeCount = response.remaining;
                VAppLog.info("剩余广告卷数量是： " + adVolumeCount);
            }
            resultCallback.onSuccess(tag);
        }
    }

    public static void requestConsumeVTool(VAppResultCallback callback) {
        // Uses tool id "1" as the default tag.
        requestConsumeVToolWithId("1", callback);
    }

    public static void requestConsumeVToolWithId(String tag, VAppResultCallback callback) {
        if (!isLoggedIn()) {
            // Without a login, the request waits for AppLog to report the device id and iid; the
            // listener captures the tag and callback.
            AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String deviceId, String iid) {
                    VAppNetApi.fetchDeviceAdTool(deviceId, iid, tag, new AdVolumeCallback(callback, tag));
                }
            });
        } else {
            String openId = AccountCache.getOpenId();
            String token = AccountCache.getLoginToken();
            // If the open id or token is empty, no request is sent and callback gets the
            // login-state error 60002.
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                VAppNetApi.fetchAccountAdTool(openId, token, tag, new AdVolumeCallback(callback, tag));
            } else {
                VAppLog.info("requestConsumeVTool,用户信息为null： openId:" + openId + ",token empty:" + TextUtils.isEmpty(token));
                callback.onError(60002, "登录态失效");
            }
        }
    }
}
