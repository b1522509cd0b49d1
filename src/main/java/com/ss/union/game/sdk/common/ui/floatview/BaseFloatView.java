/*
 * Keeps a view in its own application window and moves that window by rewriting the shared layout
 * params wlp and pushing them to the WindowManager. FloatRootView reports drags through onDown,
 * onMove and onUp, and onMove shifts wlp by each step. hideHalf and animateX slide wlp.x and save
 * the position through the state store when the slide ends. onDown stops a running slide first.
 * onDestroyed stops it as well, drops any pending hide, removes the window and unregisters the
 * view from FloatViewManager.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ss.union.game.sdk.common.util.UIUtils;

/**
 * A view that floats in its own window over an Activity (an application window: no overlay
 * permission). FloatViewManager creates it: attachIntent, setContent, the window's layout params
 * (onWindowLayoutParamsCreated may change them), attachView, onViewCreated. Drags move it; the
 * position that an animation settles on is saved in its IFloatViewState.
 */
public abstract class BaseFloatView {
    private static final long DEFAULT_HIDE_DELAY = 3000;
    private static final float HALF_HIDDEN_ALPHA = 0.5f;
    protected Activity mAct;
    protected FloatIntent mFloatIntent;
    protected IFloatViewState mFloatViewState;
    protected FloatRootView mRoot;
    protected WindowManager.LayoutParams wlp;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private ValueAnimator animator;
    /**
     * Posted by hideHalf with a delay; it calls hideHalf(0), which slides at once.
     */
    private final Runnable hideHalfTask = new Runnable() {
        @Override
        public void run() {
            hideHalf(0);
        }
    };

    /** Fills {@link #mRoot} with the content. */
    protected abstract void setContent();

    final void create(FloatIntent intent) {
        attachIntent(intent);
        setContent();
        // Measures before the window exists, so hideHalf has a measured width to fall back on
        // while getWidth is still 0.
        mRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        wlp = new WindowManager.LayoutParams();
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.format = PixelFormat.RGBA_8888;
        // Not focusable leaves key input with the Activity below. No layout limits lets the window
        // sit partly off screen, which hideHalf needs.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // With START|TOP gravity, x and y count in pixels from the top-left corner.
        wlp.gravity = Gravity.START | Gravity.TOP;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.x = intent.x;
        wlp.y = intent.y;
        onWindowLayoutParamsCreated();
        attachView();
        onViewCreated();
    }

    protected void attachIntent(FloatIntent intent) {
        mFloatIntent = intent;
        mAct = intent.activity;
        mScreenWidth = getScreenWidth(mAct);
        mScreenHeight = getScreenHeight(mAct);
        mRoot = new FloatRootView(mAct, this);
        // Created after mRoot and mAct are set, so an override can use them.
        mFloatViewState = createFloatViewStateManager();
    }

    /** The store of the settled position; null keeps none. */
    protected IFloatViewState createFloatViewStateManager() {
        return null;
    }

    protected void onWindowLayoutParamsCreated() {
    }

    protected void onViewCreated() {
    }

    public void onDown(int x, int y) {
        releaseAnimator();
    }

    public void onMove(int x, int y, int dx, int dy) {
        // dx and dy are the step since the previous move, so adding them keeps the window under
        // the finger.
        wlp.x += dx;
        wlp.y += dy;
        updateView();
    }

    public void onUp(int x, int y) {
    }

    protected long getDefaultHideDelayTime() {
        return DEFAULT_HIDE_DELAY;
    }

    /** After delayMillis, slides the view half past the screen edge it is nearer to. */
    protected void hideHalf(long delayMillis) {
        // Only the latest request counts: a pending hide is dropped before a new one is posted or
        // run.
        mUiHandler.removeCallbacks(hideHalfTask);
        if (delayMillis > 0) {
            mUiHandler.postDelayed(hideHalfTask, delayMillis);
            return;
        }
        // Example: screen width 1080 and view width 100. At x 600 the centre, 650, lies right of
        // 540, so the view slides to 1030 and half of it is past the right edge. At x 100 it
        // slides to -50.
        int width = mRoot.getWidth() > 0 ? mRoot.getWidth() : mRoot.getMeasuredWidth();
        // Half alpha takes effect with the first animation frame's updateView.
        wlp.alpha = HALF_HIDDEN_ALPHA;
        animateX(wlp.x + width / 2 > mScreenWidth / 2 ? mScreenWidth - width / 2 : -width / 2);
    }

    protected void hideHalfAfterDelayTime() {
        hideHalf(getDefaultHideDelayTime());
    }

    /** Slides the window to x; the position it settles on is saved. */
    protected Animator animateX(int x) {
        // A slide already in progress is cut off without saving its midway x.
        releaseAnimator();
        animator = ValueAnimator.ofInt(wlp.x, x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wlp.x = (Integer) animation.getAnimatedValue();
                updateView();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Saves only when a slide runs to its end, because releaseAnimator removes this
                // listener before cancelling.
                if (mFloatViewState != null) {
                    mFloatViewState.saveX(wlp.x);
                    mFloatViewState.saveY(wlp.y);
                }
            }
        });
        animator.start();
        return animator;
    }

    /** Stops the running animation without telling its listeners. */
    protected void releaseAnimator() {
        if (animator != null) {
            // Listeners are removed first because cancel would otherwise fire onAnimationEnd and
            // save the interrupted position.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void updateView() {
        // Skips a view that is not in the window manager, such as one after detachView, where
        // updateViewLayout would throw.
        if (mRoot.getParent() != null) {
            windowManager().updateViewLayout(mRoot, wlp);
        }
    }

    protected void attachView() {
        if (mRoot.getParent() == null) {
            windowManager().addView(mRoot, wlp);
        }
    }

    protected void detachView() {
        if (mRoot.getParent() != null) {
            windowManager().removeViewImmediate(mRoot);
        }
    }

    public void onDestroyed() {
        releaseAnimator();
        // Drops a pending hideHalfTask so it cannot slide a removed window.
        mUiHandler.removeCallbacksAndMessages(null);
        detachView();
        FloatViewManager.getInstance().remove(this);
    }

    protected int dp2px(float dp) {
        return UIUtils.dp2px(dp);
    }

    protected int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    public View getRootView() {
        return mRoot;
    }
}
