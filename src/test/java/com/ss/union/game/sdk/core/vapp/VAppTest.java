/*
 * Exercises the ad-volume flow. It binds a device or a signed-in account to a token, refreshes the
 * user's remaining volumes, consumes them one by one, and maps server answers to success or error
 * callbacks. Both callback factories write into one shared list, so each network test asserts the
 * exact order of binds, uses and failures. Server state carries from one call to the next within a
 * test, so binding comes before refresh and consume. Smaller tests cover the daily float-ball
 * counter, the full-screen activity's window flags and a few error-code helpers.
 */
package com.ss.union.game.sdk.core.vapp;

import static com.ss.union.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.AccountCache;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.vapp.api.AccountApi;
import com.ss.union.game.sdk.stubs.SignInStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VAppTest {
    /**
     * Shared by both callback factories; the order of its entries is what the network tests
     * assert.
     */
    private final List<String> out = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
    }

    /**
     * Reads ad_volume_count from the bind answer's data and records it as "bound N". A failure is
     * recorded as "bind failed" with its code.
     */
    private NetCallback<VAppResponse.ConsumeResponse> bindResult() {
        return new NetCallback<VAppResponse.ConsumeResponse>() {
            public VAppResponse.ConsumeResponse parse(JSONObject data) {
                VAppResponse.ConsumeResponse response = new VAppResponse.ConsumeResponse();
                response.adVolumeCount = data.optInt("ad_volume_count");
                return response;
            }

            public void onSuccess(VAppResponse.ConsumeResponse response) {
                out.add("bound " + response.adVolumeCount);
            }

            public void onFail(int code, String message, JSONObject data) {
                out.add("bind failed " + code);
            }
        };
    }

    /**
     * Records each use's tag together with the count VAppUtils holds at that moment, so an entry
     * shows whether the use also updated the local count.
     */
    private VAppUtils.VAppResultCallback consumeResult() {
        return new VAppUtils.VAppResultCallback() {
            public void onSuccess(String tag) {
                out.add("used " + tag + ", left " + VAppUtils.getAdVolumeCount());
            }

            public void onError(int code, String msg) {
                out.add("use failed " + code);
            }
        };
    }

    @Test
    public void deviceBindRefreshAndConsumeUntilNoneIsLeft() throws Exception {
        String did = AppLogManager.getInstance().getDid();
        // Binding the device yields 3 volumes, recorded as bound 3.
        VAppNetApi.bindDeviceAccount("device-token-1", did, AppLogManager.getInstance().getIid(), bindResult());
        await(() -> out.size() == 1);
        VUserInfoRefresher.refreshDeviceVUserInfo();
        // The refresh is asynchronous: straight after the call the local count is still 0, and
        // only later becomes 3.
        assertEquals(0, VAppUtils.getAdVolumeCount());
        await(() -> VAppUtils.getAdVolumeCount() == 3);
        // Four uses against three volumes: the first three each leave one fewer, and the fourth
        // fails with 60004.
        for (int i = 0; i < 4; i++) {
            VAppUtils.requestConsumeVTool(consumeResult());
            // The bind line is already in the list, so after use i the list holds i + 2 entries.
            final int answered = i + 2;
            await(() -> out.size() == answered);
        }
        assertEquals("[bound 3, used 1, left 2, used 1, left 1, used 1, left 0, use failed 60004]", out.toString());
    }

    @Test
    public void aSignedInUserTakesTheAccountPath() throws Exception {
        VAppNetApi.bindDeviceAccount("device-token-2", AppLogManager.getInstance().getDid(), AppLogManager.getInstance().getIid(), bindResult());
        // Signing in makes the later bind, use and refresh calls take the account path.
        SignInStub.signIn("vapp-open-1");
        VAppNetApi.bindAccount("account-token-1", AccountCache.getOpenId(), AccountCache.getLoginToken(), bindResult());
        await(() -> out.size() == 2);
        // Binding the same account token a second time is refused with 60003.
        VAppNetApi.bindAccount("account-token-1", AccountCache.getOpenId(), AccountCache.getLoginToken(), bindResult());
        await(() -> out.size() == 3);
        assertEquals("[bound 3, bound 3, bind failed 60003]", out.toString());
        // Using a volume by id on the account leaves 2 of its 3.
        VAppUtils.requestConsumeVToolWithId("1", consumeResult());
        await(() -> out.size() == 4);
        assertEquals("used 1, left 2", out.get(3));
        VAppUtils.refreshVUserInfo();
        await(() -> VAppUtils.getAdVolumeCount() == 2);
        assertEquals(2, VAppUtils.getAdVolumeCount());
        // With the stored login token emptied, a use fails with 60002 at once, so the entry is
        // read without waiting.
        SPUtils.getInstance(AccountCache.SP_NAME).put(AccountCache.KEY_LOGIN_TOKEN, "");
        VAppUtils.requestConsumeVTool(consumeResult());
        assertEquals("use failed 60002", out.get(4));
        // After sign-out the refresh takes the device path again and shows the device's 3 volumes.
        SignInStub.signOut();
        VAppUtils.refreshVUserInfo();
        await(() -> VAppUtils.getAdVolumeCount() == 3);
        assertEquals(3, VAppUtils.getAdVolumeCount());
    }

    @Test
    public void aNonZeroCodeFailsWithItsDataAndABodyWithoutDataFailsWith10007() throws Exception {
        final List<JSONObject> data = new ArrayList<>();
        // ToolCallback supplies the parsing; only the outcome methods are overridden here, and the
        // fail data is kept for inspection.
        NetCallback<VAppResponse.ToolResponse> tool = new ToolCallback() {
            public void onSuccess(VAppResponse.ToolResponse response) {
                out.add("tool");
            }

            public void onFail(int code, String message, JSONObject failData) {
                out.add("fail " + code);
                data.add(failData);
            }
        };
        VAppNetApi.fetchDeviceAdTool(AppLogManager.getInstance().getDid(), AppLogManager.getInstance().getIid(), "1", tool);
        await(() -> out.size() == 1);
        // A device with no volumes gets 60004, and its fail data still carries remaining 0.
        assertEquals(0, data.get(0).getInt("remaining"));
        // Empty device and install ids are answered with 60001.
        VAppNetApi.fetchDeviceAdTool("", "", "1", tool);
        await(() -> out.size() == 2);
        // the sensitive-word path answers code 0 with no "data"
        CoreNetClient.post(LGUris.path("/game_sdk/light_game/sensitive_word/verify")).param("word", "hi").json(VAppNetApi.toNetCallback(tool));
        await(() -> out.size() == 3);
        // toNetCallback turns a code-0 body with no data into a failure with 10007.
        assertEquals("[fail 60004, fail 60001, fail 10007]", out.toString());
    }

    @Test
    public void adVolumeCallbackUpdatesTheCountOnlyForType1() {
        // Built directly with tag 7 so its handling of each tool type can be checked without a
        // network call.
        VAppUtils.AdVolumeCallback callback = new VAppUtils.AdVolumeCallback(consumeResult(), "7");
        VAppResponse.ToolResponse volume = new VAppResponse.ToolResponse();
        volume.type = 1;
        volume.remaining = 4;
        callback.onSuccess(volume);
        VAppResponse.ToolResponse other = new VAppResponse.ToolResponse();
        other.type = 2;
        other.remaining = 9;
        // Only the type 1 answer writes remaining into the local count. The type 2 answer with 9
        // still reports success with tag 7 but leaves the count at 4.
        callback.onSuccess(other);
        assertEquals("[used 7, left 4, used 7, left 4]", out.toString());
    }

    @Test
    public void todaysFloatBallCountDropsEarlierDays() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores a count under an earlier day's key; the counter keys entries by date, so this
        // stale one reads as 0 for today.
        context.getSharedPreferences("lg_float_ball_times_sp", Context.MODE_PRIVATE).edit().putInt("2020-01-01", 9).commit();
        assertEquals(0, VAppUtils.getFloatBallTimesToday());
        VAppUtils.saveFloatBallTimes(2);
        assertEquals(2, VAppUtils.getFloatBallTimesToday());
        // Saving today's count drops the older entry, leaving one key in the preferences.
        assertEquals(1, context.getSharedPreferences("lg_float_ball_times_sp", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void fullScreenActivityIsLaunchableImmersiveAndHidesNavigationAgainAfterAConfigurationChange() {
        Context context = RuntimeEnvironment.getApplication();
        // The activity is declared, so an explicit intent to it resolves.
        assertNotNull(context.getPackageManager().resolveActivity(new Intent(context, FullScreenActivity.class), 0));
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        // Opening applies the slide-in-right transition.
        assertEquals(ResourceUtils.getAnimIdByName("lg_anim_slide_in_right"), shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // Clearing the flags before a configuration change shows that the change hides the
        // navigation bar again.
        decor.setSystemUiVisibility(0);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Cleared once more, the flags come back after 300 ms of main-looper time with no other
        // event delivered.
        decor.setSystemUiVisibility(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        activity.finish();
        // Finishing applies the slide-out-right transition.
        assertEquals(ResourceUtils.getAnimIdByName("lg_anim_slide_out_right"), shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void smallHelpers() {
        TextPaint paint = new TextPaint();
        // StrokeWidthSpan makes text draw filled and stroked with the given width.
        new VUserInfoRefresher.StrokeWidthSpan(3f).updateDrawState(paint);
        assertEquals(Paint.Style.FILL_AND_STROKE, paint.getStyle());
        assertEquals(3f, paint.getStrokeWidth(), 0f);
        // Of the codes checked here, 60001 and 60002 count as known and 60003 does not.
        assertTrue(VAppNetApi.VAppErrorCodes.isKnownErrorCode(60001) && VAppNetApi.VAppErrorCodes.isKnownErrorCode(60002));
        assertFalse(VAppNetApi.VAppErrorCodes.isKnownErrorCode(60003));
        assertTrue(VAppNetApi.VAppErrorCodes.isErrorCodeOne(60001) && VAppNetApi.VAppErrorCodes.isErrorCodeTwo(60002));
        // In AccountApi's table, 60002 is both retryable and an expired token, 60001 is a device
        // error, and 10007 is not retryable.
        assertTrue(AccountApi.ErrorCodes.isRetryableError(60002) && AccountApi.ErrorCodes.isTokenExpired(60002));
        assertTrue(AccountApi.ErrorCodes.isDeviceError(60001) && !AccountApi.ErrorCodes.isRetryableError(10007));
    }
}
