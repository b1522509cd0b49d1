/*
 * Turns raw touches into drags of the owning float view and forwards configuration changes to
 * registered listeners. Once a move passes the touch slop, onInterceptTouchEvent returns true and
 * takes the gesture from the children. Every later move then reports the finger's step to onMove.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a float view's window. A touch that moves past the touch slop becomes a drag:
 * onDown, onMove (with the step since the last move) and onUp of its float view. A touch that
 * does not move stays with the children, as a click.
 */
public class FloatRootView extends FrameLayout {
    private final BaseFloatView owner;
    private final List<IConfigurationChangedListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean slideEnabled = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public FloatRootView(Context context, BaseFloatView owner) {
        super(context);
        this.owner = owner;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void registerUIChangedListener(IConfigurationChangedListener listener) {
        listeners.add(listener);
    }

    public void unRegisterUIChangedListener(IConfigurationChangedListener listener) {
        listeners.remove(listener);
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Iterates over a copy so a listener may unregister itself during the call.
        for (IConfigurationChangedListener listener : new ArrayList<>(listeners)) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Always true, so a touch that no child takes still reaches this view for the rest of the
        // gesture.
        return true;
    }

    /** Returns whether the touch is a drag. */
    private boolean track(MotionEvent event) {
        // Raw screen coordinates, because the window itself moves under the finger and local
        // coordinates would shift with it.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With slide disabled no drag starts, and touches stay with the children.
                if (!dragging && slideEnabled && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                    // Starting from the down point makes the first step include the slop distance:
                    // with slop 16, a down at x 100 and a move to 120, onMove gets dx 20.
                    lastX = downX;
                    lastY = downY;
                    owner.onDown((int) downX, (int) downY);
                }
                if (dragging) {
                    owner.onMove((int) x, (int) y, (int) (x - lastX), (int) (y - lastY));
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Cleared before onUp, and returning true consumes the event that ends a drag.
                    dragging = false;
                    owner.onUp((int) x, (int) y);
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }
}
