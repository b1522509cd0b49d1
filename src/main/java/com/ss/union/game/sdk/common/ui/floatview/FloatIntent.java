package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;

/**
 * What to float, over which Activity, and where (x, y in pixels from the top left).
 */
public class FloatIntent {
    public final Activity activity;
    public final Class<? extends BaseFloatView> floatViewClass;
    public int x;
    public int y;

    public FloatIntent(Activity activity, Class<? extends BaseFloatView> floatViewClass) {
        this.activity = activity;
        this.floatViewClass = floatViewClass;
    }
}
