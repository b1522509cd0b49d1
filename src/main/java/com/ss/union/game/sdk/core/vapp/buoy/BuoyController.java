/*
 * Drives a drop-target buoy that appears while a floating ball is dragged. show creates the buoy
 * through FloatViewManager the first time it is called in a drag, then on each call switches the
 * buoy between its overlap and separate states by comparing the two views' on-screen rectangles.
 * hide then destroys the ball if it lies over the buoy, records the removal in VAppStats, destroys
 * the buoy and clears the shown flag. The buoy instance is shared between these calls.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.vapp.VAppStats;

/**
 * @description: 浮球控制器
 **/
class BuoyController implements BuoyListener<FloatBallView> {

    /**
     * Activity实例
     */
    private Activity activity;
    /**
     * 浮球View实例
     */

    private BuoyFloatView buoyView;

    /**
     * 是否已经显示
     */
    private boolean shown = false;

    public BuoyController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(FloatBallView floatView) {

    }

    /**
     * @description: 构造浮球视图
     */
    BuoyFloatView createBuoyView(Activity activity) {
        FloatIntent intent = new FloatIntent(activity, BuoyFloatView.class);
        return (BuoyFloatView) FloatViewManager.getInstance().create(intent);
    }

    @Override
    public void show(FloatBallView floatView) {
        // The buoy is created only once per drag, so repeated show calls while the ball moves
        // reuse it.
        if (!shown) {
            buoyView = createBuoyView(activity);
            shown = true;
        }
        if (isOverlapping(floatView, buoyView)) {
            buoyView.onOverlap();
        } else {
            buoyView.onSeparate();
        }
    }

    @Override
    public void hide(FloatBallView floatView) {
        // hide without an earlier show does nothing, since there is no buoy to compare against or
        // destroy.
        if (!shown) return;
        // 拖拽隐藏浮球的时候回调销毁方法
        if (isOverlapping(floatView, buoyView)) {
            floatView.onDestroyed();
            VAppStats.onBuoyRemoved();
        }
        if (buoyView != null) {
            buoyView.onDestroyed();
        }
        // Clearing the flag makes the next show build a fresh buoy, because the old one was
        // destroyed above.
        shown = false;
    }

    private boolean isOverlapping(FloatBallView floatView, BuoyFloatView buoyView) {
        if (floatView.getRootView() == null || buoyView.getRootView() == null) return false;
        return intersects(floatView.getRootView(), buoyView.getRootView());
    }

    private boolean intersects(View one, View two) {
        // 获取当前View在屏幕上的坐标和尺寸
        int[] loc = new int[2];
        one.getLocationOnScreen(loc);
        // Any view whose x or y on screen is exactly 0 is treated as not yet drawn and never
        // counts as overlapping.
        if (loc[0] == 0 || loc[1] == 0) return false; // 还没有绘制
        // For example, a 50x50 ball at (100,200) gives Rect(100,200,150,250); a buoy at (120,230)
        // sized 80x80 gives Rect(120,230,200,310), so they intersect.
        Rect rectOne = new Rect(loc[0], loc[1], loc[0] + one.getMeasuredWidth(), loc[1] + one.getMeasuredHeight());

        // 获取传递进来的View在屏幕上的坐标和尺寸
        two.getLocationOnScreen(loc);
        if (loc[0] == 0 || loc[1] == 0) return false; // 还没有绘制
        Rect rectTwo = new Rect(loc[0], loc[1], loc[0] + two.getMeasuredWidth(), loc[1] + two.getMeasuredHeight());
        // 两个区域相交即视为进入监测区域
        return rectOne.intersect(rectTwo);
    }
}
