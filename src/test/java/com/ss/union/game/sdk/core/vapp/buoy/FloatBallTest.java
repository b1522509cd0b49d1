/*
 * Drives the floating ball created through FloatViewManager under Robolectric. It checks the
 * ball's window position after idling, tapping, dragging and restoring, and the ad-volume mode
 * entered through tryShowAdVolume. Positions are read from the window layout params of the ball's
 * root view. Time moves only when the main looper is idled, so each check of an edge snap or
 * auto-hide follows an explicit idle. Reward callbacks record names into a list, and device
 * volumes are bound through VAppNetApi before any use is expected to succeed. The saved position,
 * the entry count and the bound volumes carry across calls within a test, so the order of steps
 * matters.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import static com.ss.union.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.SdkTestSupport;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.AccountCache;
import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.base.config.service_config.config.GameOptionConfig;
import com.ss.union.game.sdk.core.vapp.LGFloatBallUtils;
import com.ss.union.game.sdk.core.vapp.NetCallback;
import com.ss.union.game.sdk.core.vapp.VAppNetApi;
import com.ss.union.game.sdk.core.vapp.VAppResponse;
import com.ss.union.game.sdk.core.vapp.VAppUtils;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;
import com.ss.union.game.sdk.stubs.SignInStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screen is 320 x 470 px; the ball is 48 px wide, its edges 8 px in. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private FragmentActivity activity;
    private FloatBallView ball;
    /**
     * Names of the reward callbacks in the order they fired.
     */
    private final List<String> rewards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ball = create(100, 200);
    }

    /**
     * Places the ball at the intent's x and y unless a saved position applies, and idles 10 ms so
     * its window is laid out before the params are read.
     */
    private FloatBallView create(int x, int y) {
        FloatIntent intent = new FloatIntent(activity, FloatBallView.class);
        intent.x = x;
        intent.y = y;
        FloatBallView created = (FloatBallView) FloatViewManager.getInstance().create(intent);
        idle(10);
        return created;
    }

    /**
     * The ball's window position lives in its root view's WindowManager params.
     */
    private static WindowManager.LayoutParams wlp(FloatBallView floatBall) {
        return (WindowManager.LayoutParams) floatBall.getRootView().getLayoutParams();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View find(String id) {
        return ball.getRootView().findViewById(ResourceUtils.getIdByName(id));
    }

    /** Drags from (10, 10) by (dx, dy) in ten steps and lets go. */
    private void drag(int dx, int dy) {
        View root = ball.getRootView();
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        for (int i = 1; i <= 10; i++) {
            // Each move covers a tenth of the distance, with a 16 ms idle in between, so the ball
            // follows the finger in steps.
            touch(root, MotionEvent.ACTION_MOVE, 10 + dx * i / 10f, 10 + dy * i / 10f);
            idle(16);
        }
        touch(root, MotionEvent.ACTION_UP, 10 + dx, 10 + dy);
        // The 500 ms idle lets the ball settle at an edge before positions are read.
        idle(500);
    }

    private static void touch(View root, int action, float x, float y) {
        // Down time and event time are both now, and the event is recycled right after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private LGAdVolumeRewardCallBack reward(final String name) {
        return () -> rewards.add(name);
    }

    /**
     * Binds the device to a token and waits for either answer; parse returns an empty response
     * because only completion matters here.
     */
    private void bindDeviceVolumes(String token) throws Exception {
        final List<String> bound = new ArrayList<>();
        VAppNetApi.bindDeviceAccount(token, AppLogManager.getInstance().getDid(), AppLogManager.getInstance().getIid(), new NetCallback<VAppResponse.ConsumeResponse>() {
            public VAppResponse.ConsumeResponse parse(JSONObject data) {
                return new VAppResponse.ConsumeResponse();
            }

            public void onSuccess(VAppResponse.ConsumeResponse response) {
                bound.add("ok");
            }

            public void onFail(int code, String message, JSONObject data) {
                bound.add("fail");
            }
        });
        await(() -> !bound.isEmpty());
    }

    @Test
    public void showsHalfHidesAndATapOnTheVisibleBallOpensTheConfiguredUrl() throws Exception {
        assertEquals(100, wlp(ball).x);
        assertEquals(200, wlp(ball).y);
        // After 3500 ms untouched the ball slides half out at half opacity: -24 is half its 48 px
        // width past the left edge.
        idle(3500);
        assertEquals(-24, wlp(ball).x);
        assertEquals(0.5f, wlp(ball).alpha, 0f);
        // A tap on the half-hidden ball only brings it back to the 8 px edge and opens nothing.
        find("lg_iv_ball").performClick();
        idle(500);
        assertEquals(8, wlp(ball).x);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BrowserFragment"));
        // A tap on the fully visible ball opens the configured float-ball url in a browser
        // fragment that fills the activity window.
        find("lg_iv_ball").performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("BrowserFragment") != null);
        Fragment browser = activity.getSupportFragmentManager().findFragmentByTag("BrowserFragment");
        WebView page = browser.getView().findViewById(ResourceUtils.getIdByName("lg_browser_web_view"));
        assertEquals(GameOptionConfig.GameOption.VApp.floatBallClickUrl(), shadowOf(page).getLastLoadedUrl());
        View root = browser.getView().getRootView();
        View screen = activity.getWindow().getDecorView();
        assertEquals(screen.getWidth(), root.getWidth());
        assertEquals(screen.getHeight(), root.getHeight());
    }

    @Test
    public void aDragSnapsToTheNearerEdgeAndTheSettledPositionIsKept() {
        // From (100, 200), a drag of (200, 100) ends at x 300, y 300. That is past the middle, so
        // the ball snaps right to 320 - 48 - 8 = 264 and keeps y 300.
        drag(200, 100);
        assertEquals(264, wlp(ball).x);
        assertEquals(300, wlp(ball).y);
        ball.onDestroyed();
        // The new ball ignores the intent's (50, 50) and restores the saved 264, 300.
        FloatBallView again = create(50, 50);
        assertEquals(264, wlp(again).x);
        assertEquals(300, wlp(again).y);
    }

    @Test
    public void restoreSnapsByHalfTheWidthAndFallsBackToTheIntentWhenYIsOffScreen() {
        ball.onDestroyed();
        SPUtils sp = SPUtils.getInstance();
        // The saved x decides the side: 137 snaps right to 264 and 136 snaps left to 8. This fits
        // a centre of x + 24 compared against 160, half the 320 px width.
        sp.put("key_float_ball_y", 100);
        sp.put("key_float_ball_x", 137);
        FloatBallView right = create(50, 50);
        assertEquals(264, wlp(right).x);
        right.onDestroyed();
        sp.put("key_float_ball_x", 136);
        FloatBallView left = create(50, 50);
        assertEquals(8, wlp(left).x);
        left.onDestroyed();
        // A saved y of 470 equals the screen height, so it counts as off screen and the intent's
        // 50, 60 are used instead.
        sp.put("key_float_ball_y", 470);
        FloatBallView fallback = create(50, 60);
        assertEquals(50, wlp(fallback).x);
        assertEquals(60, wlp(fallback).y);
    }

    @Test
    public void droppingTheBallOnTheBuoyRemovesIt() {
        // Dragging 190 px straight down drops the ball onto the removal buoy, so its root leaves
        // the window and the manager no longer holds a ball.
        drag(0, 190);
        assertNull(ball.getRootView().getParent());
        assertNull(FloatBallManager.getInstance().getFloatBall());
    }

    @Test
    public void adModeUsesAVolumeAndRewardsOncePerEntryThenExits() throws Exception {
        // Binding and refreshing the device gives 3 volumes before ad mode is entered.
        bindDeviceVolumes("ball-token-1");
        VAppUtils.refreshDeviceVUserInfo();
        await(() -> VAppUtils.getAdVolumeCount() == 3);
        ball.tryShowAdVolume(activity, reward("first"));
        // Entering ad mode expands the sector menu.
        assertEquals(FloatBallView.FloatMode.AD_EXPAND_MODE, ball.mode);
        assertEquals(View.VISIBLE, find("lg_v_sector_main_menu").getVisibility());
        // Each use consumes one volume, but the reward callback fires only for the first use
        // within an entry.
        find("lg_iv_ad_volume_use").performClick();
        await(() -> VAppUtils.getAdVolumeCount() == 2);
        find("lg_iv_ad_volume_use").performClick();
        await(() -> VAppUtils.getAdVolumeCount() == 1);
        assertEquals("[first]", rewards.toString());
        // Leaving ad mode restores the plain ball: after 150 ms it is visible, the sector is
        // hidden and the window is still attached.
        LGFloatBallUtils.exitAdVolumeMode();
        assertEquals(FloatBallView.FloatMode.NORMAL, ball.mode);
        idle(150);
        assertEquals(View.VISIBLE, find("lg_iv_ball").getVisibility());
        assertEquals(View.GONE, find("lg_v_sector_layout").getVisibility());
        assertNotNull(ball.getRootView().getParent());
        // A new entry takes a new callback, so the next use rewards "second".
        ball.tryShowAdVolume(activity, reward("second"));
        find("lg_iv_ad_volume_use").performClick();
        await(() -> rewards.size() == 2);
        assertEquals("[first, second]", rewards.toString());
    }

    @Test
    public void enteringTwiceKeepsTheFirstCallbackAndAFailedUseIsToasted() throws Exception {
        ball.tryShowAdVolume(activity, reward("first"));
        // Entering again while already in ad mode keeps the first callback.
        ball.tryShowAdVolume(activity, reward("second"));
        find("lg_iv_ad_volume_use").performClick();
        // With no volumes bound, the use fails and is shown as a toast saying no ad volume is
        // available.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("消耗广告卷失败：没有可用的广告卷", ShadowToast.getTextOfLatestToast());
        // After binding, the same button succeeds and rewards through the first callback.
        bindDeviceVolumes("ball-token-2");
        find("lg_iv_ad_volume_use").performClick();
        await(() -> !rewards.isEmpty());
        assertEquals("[first]", rewards.toString());
    }

    @Test
    public void theSectorTogglesAndCollapsesByItselfAfterThreeSeconds() {
        ball.tryShowAdVolume(activity, reward("r"));
        View state = find("lg_iv_ad_volume_state");
        // The state button toggles between collapsed and expanded, hiding or showing the main
        // menu.
        state.performClick();
        assertEquals(FloatBallView.FloatMode.AD_COLLAPSE_MODE, ball.mode);
        assertEquals(View.GONE, find("lg_v_sector_main_menu").getVisibility());
        state.performClick();
        assertEquals(FloatBallView.FloatMode.AD_EXPAND_MODE, ball.mode);
        assertEquals(View.VISIBLE, find("lg_v_sector_main_menu").getVisibility());
        // Left expanded for 3100 ms, just past three seconds, the sector collapses by itself.
        idle(3100);
        assertEquals(FloatBallView.FloatMode.AD_COLLAPSE_MODE, ball.mode);
        assertEquals(View.GONE, find("lg_v_sector_main_menu").getVisibility());
    }

    @Test
    public void destroyingTheExpandedBallRemovesItsUseTips() {
        ball.tryShowAdVolume(activity, reward("r"));
        // Collapsing and expanding again shows the use tips, which sit in a window of their own.
        find("lg_iv_ad_volume_state").performClick();
        find("lg_iv_ad_volume_state").performClick();
        assertTrue(useTipsShown());
        ball.onDestroyed();
        assertFalse(useTipsShown());
    }

    /**
     * Searches every view the shadow window manager holds for the use-tips layout, since the tips
     * live outside the ball's own window.
     */
    private boolean useTipsShown() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            if (window.findViewById(ResourceUtils.getIdByName("lg_v_use_ad_tips_ll")) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theThirdEntryStartsCollapsed() {
        // The first two entries each start expanded; exiting and idling 150 ms returns the ball to
        // normal between them.
        for (int entry = 1; entry <= 2; entry++) {
            ball.tryShowAdVolume(activity, reward("r"));
            assertEquals(FloatBallView.FloatMode.AD_EXPAND_MODE, ball.mode);
            ball.exitAdMode();
            idle(150);
        }
        ball.tryShowAdVolume(activity, reward("r"));
        // The third entry starts collapsed, and its window stays detached until 150 ms later. The
        // click counter then reads 3, one per entry.
        assertEquals(FloatBallView.FloatMode.AD_COLLAPSE_MODE, ball.mode);
        assertEquals(View.GONE, find("lg_v_sector_main_menu").getVisibility());
        assertNull(ball.getRootView().getParent());
        idle(150);
        assertNotNull(ball.getRootView().getParent());
        assertEquals(3, VAppUtils.getClickCount());
    }

    @Test
    public void anAccountFailureOrNoVolumeLeavesAdModeButTheDeviceRefreshDoesNot() throws Exception {
        ball.tryShowAdVolume(activity, reward("r"));
        VAppUtils.refreshDeviceVUserInfo();
        await(() -> false);
        // A device refresh leaves ad mode in place.
        assertEquals(FloatBallView.FloatMode.AD_EXPAND_MODE, ball.mode);
        SignInStub.signIn("ball-open-1");
        // After sign-in, an account refresh ends ad mode, and so does one made with a login token
        // the server rejects.
        VAppUtils.refreshAccountVUserInfo();
        await(() -> ball.mode == FloatBallView.FloatMode.NORMAL);
        assertEquals(FloatBallView.FloatMode.NORMAL, ball.mode);
        idle(150);
        ball.tryShowAdVolume(activity, reward("r"));
        SPUtils.getInstance(AccountCache.SP_NAME).put(AccountCache.KEY_LOGIN_TOKEN, "expired");
        VAppUtils.refreshAccountVUserInfo();
        await(() -> ball.mode == FloatBallView.FloatMode.NORMAL);
        assertEquals(FloatBallView.FloatMode.NORMAL, ball.mode);
    }
}
