/*
 * Base activity that shows its content edge to edge in immersive mode with slide transitions.
 * onCreate makes the status bar transparent, sets fullscreen and hides the navigation bar.
 * onResume reapplies the same window and system UI flags each time. A configuration change hides
 * the navigation bar at once and again 300 ms later. Entering slides in from the right, and finish
 * slides out to the right.
 */
package com.ss.union.game.sdk.core.vapp;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.common.util.ResourceUtils;

public class FullScreenActivity extends FragmentActivity {

    public FullScreenActivity() {}

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this exit animation replaces the default one; the enter id 0
        // means the activity revealed underneath gets no animation.
        overridePendingTransition(0, ResourceUtils.getAnimIdByName("lg_anim_slide_out_right"));
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        View decorView = getWindow().getDecorView();
        // 隐藏底部的虚拟按键
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The second pass 300 ms later on the main looper ORs the flag into whatever visibility
        // the view holds by then, so other bits set in between are kept.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }, 300);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // setStatusBarColor has no effect while the window is translucent-status, so that flag is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Status bar colour and system bar background drawing exist from API 21, so older versions
        // keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The LAYOUT flags lay content out as if the bars were absent, and IMMERSIVE_STICKY lets a
        // swipe show the bars briefly without clearing these flags.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Enter slides in from the right while the previous activity slides out to the left;
        // animation ids are looked up by resource name at run time.
        overridePendingTransition(ResourceUtils.getAnimIdByName("lg_anim_slide_in_right"), ResourceUtils.getAnimIdByName("lg_anim_slide_out_left"));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Any exception from the window calls is swallowed so that super.onResume is still
        // reached.
        try {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

        } catch (Exception ignored) {
        }
        super.onResume();

    }



}
