package com.ss.union.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.stubs.SdkServerStub;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.Callable;

/** Starts the SDK and the server stand-in, and lets the main thread run until a result lands. */
public class SdkTestSupport {
    public static final String ADULT_ID = "11010519491231002X";
    public static final String MINOR_ID = "110105201501010017";
    public static final String BAD_DATE_ID = "110105199902300015";

    public static void start() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        SdkServerStub.start(URI.create(LGUris.path("/")).getPort());
        // FileProvider caches its roots by authority; each Robolectric test has new app folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
