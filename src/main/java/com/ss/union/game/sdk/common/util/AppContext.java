/*
 * Stores the application Context, tracks the latest created or resumed Activity through lifecycle
 * callbacks, and loads the config once per application.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * The SDK's start: the host hands its Application to {@link #init(Application)}. Keeps the
 * application Context, tracks the resumed Activity (for dialogs, toasts and float views) and loads
 * the config.
 */
public class AppContext {
    private static Context context;
    private static Activity topActivity;

    public static void init(Application application) {
        // A repeated init with the same application returns here, so the callbacks are not
        // registered twice and the config is not reloaded.
        if (context == application.getApplicationContext()) {
            return;
        }
        context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                // Pausing does not clear this, so it can hold an Activity that is no longer in
                // front until another resumes or it is destroyed.
                topActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed Activity is the tracked one, so destroying an
                // older Activity leaves the newer one in place.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
        // ConfigManager.load throws IllegalStateException when the asset cannot be read, and init
        // passes that on.
        ConfigManager.load(context);
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }
}
