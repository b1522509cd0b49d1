package com.ss.union.game.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.stubs.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }

    /** Lets the main thread run until every call the game made has answered. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 1000 && GameActivity.pending > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
