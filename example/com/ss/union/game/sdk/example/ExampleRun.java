/*
 * Runs the example game through a fixed sequence of SDK calls under Robolectric. It initialises
 * the app context, starts the server stub on the port that LGUris paths resolve to and builds
 * GameActivity. It then works through real-name checks and forms, the upgrade dialog with its
 * download, splash playback, the sensitive-word check, ad volumes, the float ball and the
 * full-screen page. Each asynchronous call goes through a GameActivity helper that raises the
 * shared GameActivity.pending counter, and its callback lowers it; settle() pumps the main looper
 * until the counter is zero, so each block's results print before the next block starts. Sign-in
 * state, bindings and granted permissions carry over from block to block, so the order matters.
 */
package com.ss.union.game.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.common.dialog.DialogShower;
import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.appupgrade.callback.AppUpgradeCallback;
import com.ss.union.game.sdk.core.base.account.AccountCache;
import com.ss.union.game.sdk.core.base.config.remote.model.RemoteConfig;
import com.ss.union.game.sdk.core.realName.fragment.AwardRealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.fragment.RealNameReminderFragment;
import com.ss.union.game.sdk.core.realName.mvp.RealNameApi;
import com.ss.union.game.sdk.core.splashEffect.view.TextureViewPlayer;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;
import com.ss.union.game.sdk.core.vapp.FullScreenActivity;
import com.ss.union.game.sdk.core.vapp.LGFloatBallUtils;
import com.ss.union.game.sdk.core.vapp.VAppNetApi;
import com.ss.union.game.sdk.core.vapp.VAppUtils;
import com.ss.union.game.sdk.core.vapp.VUserInfoRefresher;
import com.ss.union.game.sdk.core.vapp.buoy.FloatBallView;
import com.ss.union.game.sdk.stubs.SdkServerStub;
import com.ss.union.game.sdk.stubs.SignInStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the example game under Robolectric, its Android host here:
 * {@code mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The stub listens on the port parsed from the root LGUris path, so every later request
        // built from LGUris reaches it; it has to be running before pingServer.
        SdkServerStub.start(URI.create(LGUris.path("/")).getPort());
        // setup() takes the Activity through create, start and resume, so it is the resumed
        // activity that later dialogs attach to and that fragment lookups by tag search.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.pingServer();
        settle();

        // Real-name checks, with a valid and an invalid ID number
        RealNameApi.verifyDeviceRealName("11010519491231002X", "张三", game.printRealName("verifyDeviceRealName(valid)"));
        RealNameApi.verifyDeviceRealName("110105194912310021", "张三", game.printRealName("verifyDeviceRealName(invalid)"));
        // One settle covers both verify calls because each printRealName call raised pending by
        // one, so the loop waits until both callbacks have run.
        settle();
        game.checkDeviceRealName();
        // The account-level checks run after this sign-in, and the session stays in force for the
        // later blocks until signOut in the ad-volume block.
        SignInStub.signIn("example-open-id");
        RealNameApi.verifyAccountRealName("110105201501010017", "李四", game.printRealName("verifyAccountRealName(valid)"));
        RealNameApi.verifyAccountRealName("11010520150101001X", "李四", game.printRealName("verifyAccountRealName(invalid)"));
        settle();
        RealNameApi.clearRealName();
        settle();
        // clearRealName takes no callback, so its outcome is read from the latest toast that
        // Robolectric recorded.
        GameActivity.print("clearRealName -> toast " + ShadowToast.getTextOfLatestToast());

        // The award real-name form in both styles, filled and submitted; the reminder
        String[] ids = {"11010519491231002X", "110105201501010017"};
        int[] styles = {AwardRealNameFragment.STYLE_BANNER, AwardRealNameFragment.STYLE_ICON};
        // Two passes, one per style; ids[i] pairs with styles[i], so the banner style is submitted
        // with the first ID number and the icon style with the second.
        for (int i = 0; i < 2; i++) {
            RealNameFragment form = AwardRealNameFragment.newInstance(RealNameFragment.TYPE_DEVICE, true, styles[i], "钻石 x100",
                    RemoteConfig.Modules.RealNameAward.getBanner(), "diamond", game.printRealName("award form style " + styles[i]));
            new DialogShower(form).show();
            // Letting the looper run commits the fragment transaction, so getView() on the next
            // line returns the inflated page instead of null.
            settle();
            View page = form.getView();
            ((EditText) page.findViewById(ResourceUtils.getIdByName("lg_real_name_et_name"))).setText("张三");
            ((EditText) page.findViewById(ResourceUtils.getIdByName("lg_real_name_et_id_number"))).setText(ids[i]);
            ((CheckBox) page.findViewById(ResourceUtils.getIdByName("lg_real_name_cb_agreement"))).setChecked(true);
            page.findViewById(ResourceUtils.getIdByName("lg_real_name_btn_submit")).performClick();
            // This settle waits on the pending count that printRealName raised for this pass, so
            // the next pass starts only after the submit has answered.
            settle();
        }
        // The reminder's close callback is a plain lambda rather than a GameActivity helper, so
        // the count is raised by hand here and lowered inside the callback.
        GameActivity.pending++;
        RealNameReminderFragment.show("请尽快完成实名认证", () -> {
            GameActivity.print("reminder -> close()");
            GameActivity.pending--;
        });
        settle();
        Fragment reminder = game.getSupportFragmentManager().findFragmentByTag("RealNameReminderFragment");
        // The fragment is found under the tag it was added with; the confirm click is what leads
        // to the close callback that lowers pending.
        reminder.getView().findViewById(ResourceUtils.getIdByName("lg_real_name_reminder_confirm")).performClick();
        settle();

        // The upgrade dialog, normal and forced, with the in-app apk download
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUpgradeCallback upgrade = new AppUpgradeCallback() {
            public void onUpdate() {
                GameActivity.print("upgrade -> onUpdate()");
            }

            public void onCancel() {
                GameActivity.print("upgrade -> onCancel()");
            }
        };
        // The apk URL points at the server stub, so the download is fetched over a local HTTP
        // connection.
        String apk = LGUris.path("/files/game-2.0.0.apk");
        AppUpgradeFragment.showDialog("ApkUrl", "2.0.0: 新玩法", apk, "2.0.0", false, upgrade);
        settle();
        View normal = game.getSupportFragmentManager().findFragmentByTag("AppUpgradeFragment").getView();
        // The normal dialog's update button reports to upgrade.onUpdate; the forced dialog is then
        // shown with the same callback and found again under the same tag.
        normal.findViewById(ResourceUtils.getIdByName("id_lg_app_upgrade_update")).performClick();
        AppUpgradeFragment.showDialog("ApkUrl", "2.0.0: 必须更新", apk, "2.0.0", true, upgrade);
        settle();
        View forced = game.getSupportFragmentManager().findFragmentByTag("AppUpgradeFragment").getView();
        forced.findViewById(ResourceUtils.getIdByName("id_lg_app_upgrade_update_force")).performClick();
        // The download runs on its own thread, so this loop pumps the main looper up to 300 times
        // until an activity start is recorded, such as the package-installer intent that
        // GameDownloadManager posts when auto-install is on. A failed download records none, and
        // the loop stops at its bound.
        for (int i = 0; i < 300 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            settle();
        }
        settle();
        TextView size = forced.findViewById(ResourceUtils.getIdByName("id_lg_app_upgrade_progress_download_size"));
        GameActivity.print("forced upgrade download -> " + size.getText());
        // getNextStartedActivity removes the recorded intent from the queue, so it is printed
        // once.
        GameActivity.print("install -> " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The splash video (registered with Robolectric's MediaPlayer stand-in)
        String video = LGUris.path("/files/splash.mp4");
        // Registers a 500 ms duration and a 10 ms preparation delay with ShadowMediaPlayer for
        // this exact URI; a data source with no registered info would not prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(500, 10));
        TextureViewPlayer player = game.playSplash(video);
        // A short idle lets the player build its view tree before the TextureView is taken from
        // the first child of its first child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        TextureView texture = (TextureView) ((ViewGroup) player.getChildAt(0)).getChildAt(0);
        // Robolectric provides no real surface, so the surface callback is raised by hand with a
        // 320 by 180 SurfaceTexture.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // 600 ms of looper time covers the 10 ms preparation delay and the 500 ms duration, so
        // both onPrepared and onCompletion can print before release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        player.release();

        // The sensitive-word check
        game.checkWord("出售外挂");
        game.checkWord("组队打副本");
        // Each checkWord raised pending once, so this settle waits for both words' results.
        settle();

        // Ad volumes, logged out (device) and logged in (account)
        SignInStub.signOut();
        AppLogManager appLog = AppLogManager.getInstance();
        // Logged out, the bind uses the device identifiers from AppLogManager; once logged in,
        // bindAccount below uses the open id and login token from AccountCache instead.
        VAppNetApi.bindDeviceAccount("example-bind-1", appLog.getDid(), appLog.getIid(), game.printBind("bindDeviceAccount"));
        settle();
        VAppUtils.refreshVUserInfo();
        // refreshVUserInfo takes no callback that would raise pending, so settle waits on the
        // refreshed count instead.
        settle(() -> VAppUtils.getAdVolumeCount() > 0);
        GameActivity.print("refreshVUserInfo (device) -> " + VAppUtils.getAdVolumeCount() + " ad volumes");
        // Four consume requests, each settled before the next, so each printed count shows what
        // the previous consumption left.
        for (int i = 0; i < 4; i++) {
            VAppUtils.requestConsumeVTool(game.printConsume());
            settle();
        }
        SignInStub.signIn("example-open-id");
        VAppNetApi.bindAccount("example-bind-2", AccountCache.getOpenId(), AccountCache.getLoginToken(), game.printBind("bindAccount"));
        settle();
        VUserInfoRefresher.refreshAccountVUserInfo();
        settle(() -> VAppUtils.getAdVolumeCount() > 0);
        GameActivity.print("refreshAccountVUserInfo -> " + VAppUtils.getAdVolumeCount() + " ad volumes");
        VAppUtils.saveFloatBallTimes(2);
        GameActivity.print("getFloatBallTimesToday -> " + VAppUtils.getFloatBallTimesToday());

        // The float ball, tapped, dragged, in ad-volume mode (logged in: the account's volumes)
        FloatIntent intent = new FloatIntent(game, FloatBallView.class);
        // The ball is created at (100, 200) in window coordinates.
        intent.x = 100;
        intent.y = 200;
        FloatBallView ball = (FloatBallView) FloatViewManager.getInstance().create(intent);
        View root = ball.getRootView();
        // 3.5 s of looper time passes with no touch; the printed x shows where the ball has moved
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        GameActivity.print("float ball -> half hidden at x=" + ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        root.findViewById(ResourceUtils.getIdByName("lg_iv_ball")).performClick();
        root.findViewById(ResourceUtils.getIdByName("lg_iv_ball")).performClick();
        // Two clicks in a row, then settle waits until a fragment tagged BrowserFragment is
        // present or its bound runs out.
        settle(() -> game.getSupportFragmentManager().findFragmentByTag("BrowserFragment") != null);
        GameActivity.print("float ball tap -> browser open: " + (game.getSupportFragmentManager().findFragmentByTag("BrowserFragment") != null));
        long now = SystemClock.uptimeMillis();
        // All events share one down time and event time. The moves go from x=10 to x=210 in steps
        // of 20, idling 16 ms between moves, and the up lands at 210.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + 20 * i, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 210, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GameActivity.print("float ball drag -> snapped to x=" + ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        // Raised by hand, as for the reminder, because the reward callback is a plain lambda that
        // lowers the count itself.
        GameActivity.pending++;
        ball.tryShowAdVolume(game, () -> {
            GameActivity.print("ad volume used -> onReward()");
            GameActivity.pending--;
        });
        root.findViewById(ResourceUtils.getIdByName("lg_iv_ad_volume_use")).performClick();
        // Waits on the count raised above until onReward has run after the use button is clicked.
        settle();
        LGFloatBallUtils.exitAdVolumeMode();
        GameActivity.print("exitAdVolumeMode -> " + VAppUtils.getAdVolumeCount() + " ad volumes left");

        // The full-screen page
        game.startActivity(new Intent(game, FullScreenActivity.class));
        // Robolectric only records startActivity and does not launch it, so the recorded intent is
        // taken from the activity's shadow and used to build a real FullScreenActivity.
        Intent started = shadowOf(game).getNextStartedActivity();
        FullScreenActivity page = Robolectric.buildActivity(FullScreenActivity.class, started).setup().get();
        // Reads the immersive-sticky bit from the decor view's system UI flags.
        GameActivity.print("FullScreenActivity -> immersive " + ((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0));
        page.finish();
    }

    /** Lets the main thread run until every call the game made has answered. */
    static void settle() throws Exception {
        settle(() -> GameActivity.pending == 0);
    }

    /**
     * Pumps the main looper and sleeps 10 ms, up to 1000 times (about 10 s), until done returns
     * true; the sleeps give network and download threads time to post back. Then 20 more rounds
     * run whatever the last answer queued. A condition that never turns true does not fail the
     * test; the loop just ends at its bound.
     */
    static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
