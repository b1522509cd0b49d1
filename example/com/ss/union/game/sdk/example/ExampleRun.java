package com.ss.union.game.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.realName.mvp.RealNameApi;
import com.ss.union.game.sdk.stubs.SdkServerStub;
import com.ss.union.game.sdk.stubs.SignInStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/**
 * Runs the example game under Robolectric, its Android host here:
 * {@code mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        SdkServerStub.start(URI.create(LGUris.path("/")).getPort());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.pingServer();
        settle();

        // J1-J4: real-name checks, with a valid and an invalid ID number
        RealNameApi.verifyDeviceRealName("11010519491231002X", "张三", game.printRealName("verifyDeviceRealName(valid)"));
        RealNameApi.verifyDeviceRealName("110105194912310021", "张三", game.printRealName("verifyDeviceRealName(invalid)"));
        settle();
        game.checkDeviceRealName();
        SignInStub.signIn("example-open-id");
        RealNameApi.verifyAccountRealName("110105201501010017", "李四", game.printRealName("verifyAccountRealName(valid)"));
        RealNameApi.verifyAccountRealName("11010520150101001X", "李四", game.printRealName("verifyAccountRealName(invalid)"));
        settle();
        RealNameApi.clearRealName();
        settle();
        GameActivity.print("clearRealName -> toast " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets the main thread run until every call the game made has answered. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 1000 && GameActivity.pending > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
