/*
 * Runs an overlay float ball in the game activity that docks to the left or right screen edge and
 * opens a configured web page on click. It can also switch into an ad-voucher mode with an
 * expandable sector menu. Setup runs attachIntent, then onWindowLayoutParamsCreated to restore the
 * saved position, then setContent to inflate and wire the views, and onViewCreated to schedule the
 * first half-hide. Touch callbacks drag the window and animate it back to the nearest edge,
 * telling a BuoyController tracker of each press, move and release. tryShowAdVolume and exitAdMode
 * switch the mode field, and most paths share wlp, mUiHandler and the mode, autoHideEnabled and
 * adSectorShown flags, clearing pending handler work before changing state.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.IConfigurationChangedListener;
import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.browser.BrowserFragment;
import com.ss.union.game.sdk.core.base.config.service_config.config.GameOptionConfig;
import com.ss.union.game.sdk.core.vapp.VAppLog;
import com.ss.union.game.sdk.core.vapp.VAppStats;
import com.ss.union.game.sdk.core.vapp.VAppUtils;
import com.ss.union.game.sdk.core.vapp.buoy.sector.SectorFrameLayout;
import com.ss.union.game.sdk.core.vapp.buoy.sector.SectorFrameLayout.SectorListener;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;

public class FloatBallView extends BaseFloatView implements
        IConfigurationChangedListener {

    /**
     * Receives onAttach, show and hide as the ball is pressed, dragged and released; it is created
     * in attachIntent and nulled in onDestroyed.
     */
    private BuoyListener<FloatBallView> tracker;
    SectorFrameLayout sectorLayout = null;
    ImageView adVolumeStateIcon = null;
    private View adVolumeUseView = null;
    private ImageView adVolumeVappIcon = null;
    private ImageView ballIcon = null;
    private boolean autoOrientationRotate = false; // 是否自动旋转悬浮窗
    /**
     * Posted from onViewCreated; it clears its own reference after running so onDown, which checks
     * for null, stops trying to cancel a task that has already fired.
     */
    private Runnable hideHalfRunnable = new Runnable() {
        @Override
        public void run() {
            hideHalf(0);
            hideHalfRunnable = null;
        }
    };
    /**
     * Set by tryShowAdVolume and invoked at most once after a successful voucher consume;
     * exitAdMode drops it.
     */
    LGAdVolumeRewardCallBack rewardCallback;

    /**
     * NORMAL shows the plain ball; both AD_ values count as ad mode for edge bounds, clicks and
     * rotation.
     */
    FloatMode mode = FloatMode.NORMAL;
    /**
     * True only when the 3-second auto-collapse closed the sector, which makes onCollapse
     * half-hide at once instead of after a delay.
     */
    boolean adSectorShown = false;
    /**
     * When false, both red dots are hidden; it is cleared whenever the sector is opened by hand or
     * auto-collapsed.
     */
    private boolean autoHideEnabled = true;
    /**
     * Persistent count of ad-mode entries, loaded in setContent and bumped on each enterAdMode; it
     * decides whether the sector opens as a guide.
     */
    private int clickCount = 0;

    @Override
    protected void attachIntent(FloatIntent intent) {
        super.attachIntent(intent);
        lastConfiguration = intent.activity.getResources()
                .getConfiguration();
        FloatBallManager.getInstance().attach(this);
        tracker = new BuoyController(mAct);
        mRoot.registerUIChangedListener(this);
        loadAutoRotateConfig();
    }

    private void loadAutoRotateConfig() {
        autoOrientationRotate = ResourceUtils.getBoolean(
                "lg_dan_juan_float_ball_auto_orientation_rotate", false);
    }

    @Override
    protected void onWindowLayoutParamsCreated() {
        super.onWindowLayoutParamsCreated();
        restorePosition();
        setNotFocusable();
    }

    @Override
    protected IFloatViewState createFloatViewStateManager() {
        return new FloatBallStateStore();
    }

    /**
     * Strict bounds reject the NO_POSITION value of -1 and a saved y of 0, so a first run falls
     * through to the intent position.
     */
    private boolean isInScreenHeight(int lastY) {
        return lastY > 0 && lastY < mScreenHeight;
    }

    /**
     * Prefers the stored position and docks it to the side its centre is closer to; with a
     * 1080-pixel screen and a 120-pixel ball the split is 1080/2 - 60 = 480, so a saved x of 500
     * docks right. Otherwise the intent's x and y are used only when both lie strictly inside the
     * screen, and if not, wlp keeps what the base class set.
     */
    private void restorePosition() {
        int lastX = FloatBallStateStore.NO_POSITION, lastY = FloatBallStateStore.NO_POSITION;
        if (mFloatViewState != null) {
            lastX = mFloatViewState.getX();
            lastY = mFloatViewState.getY();
        }

        VAppLog.debug(getTag(), "restoreXYState mSaveLastX: " + lastX
                + ",mSaveLastY: " + lastY);
        if (isInScreenHeight(lastY)) {// 合理区域内
            wlp.x = lastX;
            wlp.y = lastY;
            // 吸附到左边或者右边
            if (wlp.x > mScreenWidth / 2 - mRoot.getMeasuredWidth() / 2) {
                wlp.x = getRightEdgeX();
            } else {
                wlp.x = getLeftEdgeX();
            }
            // The min and max keep x within the two edge positions computed from the current
            // screen width.
            wlp.x = Math.min(getRightEdgeX(), wlp.x);
            wlp.x = Math.max(getLeftEdgeX(), wlp.x);
        } else { // 不合理重定位
            if (mFloatIntent != null) {
                boolean isXInRight = mFloatIntent.x > 0
                        && mFloatIntent.x < getScreenWidth(mAct);
                boolean isYInRight = mFloatIntent.y > 0
                        && mFloatIntent.y < getScreenHeight(mAct);
                if (isXInRight && isYInRight) {
                    wlp.x = mFloatIntent.x;
                    wlp.y = mFloatIntent.y;
                }
            }
        }

    }

    /**
     * Right dock position in normal mode: an 8dp gap from the right edge, using the measured ball
     * width.
     */
    protected int getRightEdgeX() {
        return mScreenWidth - mRoot.getMeasuredWidth() - dp2px(8);
    }

    protected int getLeftEdgeX() {
        return dp2px(8);
    }

    @Override
    protected void setContent() {
        View view = LayoutInflater.from(mAct).inflate(
                ResourceUtils.getLayoutIdByName("lg_v_floatball_layout"),
                mRoot, false);
        mRoot.addView(view);

        initViews();

        initClickCount();
    }


    protected void initViews() {
        // Each id is resolved by name at runtime and is expected to exist in
        // lg_v_floatball_layout.
        sectorLayout = mRoot.findViewById(ResourceUtils
                .getIdByName("lg_v_sector_layout"));
        adVolumeStateIcon = mRoot.findViewById(ResourceUtils
                .getIdByName("lg_iv_ad_volume_state"));
        View mainView = mRoot.findViewById(ResourceUtils
                .getIdByName("lg_v_sector_main_menu"));
        sectorLayout.setMainView(mainView);

        ballIcon = mRoot.findViewById(ResourceUtils
                .getIdByName("lg_iv_ball"));

        adVolumeUseView = mRoot.findViewById(ResourceUtils
                .getIdByName("lg_iv_ad_volume_use"));

        adVolumeVappIcon = mRoot.findViewById(ResourceUtils
                .getIdByName("lg_iv_ad_volume_vapp"));

        ballIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click while the ball lies outside the current edge bounds only pulls it back
                // in and re-arms the delayed half-hide; only a click within bounds is counted and
                // opens the page.
                wlp.alpha = 1.0f;
                if (isBeyondEdge()) {
                    snapToNearestEdge();
                    hideHalfAfterDelayTime();
                    return;
                }
                VAppStats.onFloatBallClick();
                openFloatBallUrl();
            }

        });

        loadFloatBallIcon(ballIcon);
    }


    protected void initClickCount() {
        clickCount = loadClickCount();
    }

    private void openFloatBallUrl() {
        // Any failure while opening the browser is printed and dropped, so a click does not
        // propagate the exception.
        try {
            BrowserFragment.show(GameOptionConfig.GameOption.VApp.floatBallClickUrl(),
                    "", true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // First half-hide after the default delay; onDown cancels it if the player touches the
        // ball first.
        mUiHandler.postDelayed(hideHalfRunnable, getDefaultHideDelayTime());
    }

    @Override
    public void onDown(int x, int y) {
        VAppLog.debug(getTag(), "onDown   x: " + wlp.x + ",y: " + wlp.y);
        if (hideHalfRunnable != null) {
            mUiHandler.removeCallbacks(hideHalfRunnable);
        }

        wlp.alpha = 1F;
        snapToNearestEdge();
        super.onDown(x, y);
        tracker.onAttach(this);
    }

    @Override
    public void onMove(int x, int y, int tx, int ty) {
        VAppLog.debug(getTag(), "onMove   x: " + wlp.x + ",y: " + wlp.y);
        super.onMove(x, y, tx, ty);
        // Clearing FLAG_LAYOUT_NO_LIMITS while dragging keeps the window inside the screen; onUp
        // sets it again so the docked ball may extend past the edge.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        tracker.show(this);
    }

    /**
     * Ad mode docks wider: the right position is 106dp in from the right edge and the left one is
     * 48dp off-screen. Normal mode keeps an 8dp gap using the laid-out width.
     */
    private int getAdModeRightX() {
        return isAdMode() ? mScreenWidth - dp2px(106) : mScreenWidth
                - mRoot.getWidth() - dp2px(8);
    }

    private int getAdModeLeftX() {
        return isAdMode() ? -dp2px(48)
                : dp2px(8);
    }

    /**
     * Both click handlers use this to tell a ball pushed past its dock bounds from one resting at
     * them.
     */
    private boolean isBeyondEdge() {
        return wlp.x < getAdModeLeftX() || wlp.x > getAdModeRightX();
    }

    /**
     * Clamps x into the bounds from the two methods above and pushes a window update only when x
     * actually changed.
     */
    private void snapToNearestEdge() {
        boolean updated = false;
        if (wlp.x < getAdModeLeftX()) {
            updated = true;
            wlp.x = getAdModeLeftX();
        } else if (wlp.x > getAdModeRightX()) {
            updated = true;
            wlp.x = getAdModeRightX();
        }
        if (updated) {
            updateView();
        }
    }

    /**
     * Only clears FLAG_FULLSCREEN and sets FLAG_LAYOUT_IN_SCREEN; no focus flag is touched.
     */
    private void setNotFocusable() {
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    @Override
    public void onUp(int x, int y) {
        super.onUp(x, y);
        VAppLog.debug(getTag(), "onUp   x: " + wlp.x + ",y: " + wlp.y);

        wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        setNotFocusable();

        // The side is picked from x alone, without the ball width: on a 1080-pixel screen x = 541
        // animates right and x = 540 animates left. When the slide ends, the red dots follow the
        // new side and the delayed half-hide is re-armed.
        if (wlp.x > mScreenWidth / 2) {
            animateX(getAdModeRightX()).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateRedDots();
                    hideHalfAfterDelayTime();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            animateX(getAdModeLeftX()).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateRedDots();
                    hideHalfAfterDelayTime();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // The tracker is told of the release at once, while the slide is still running.
        tracker.hide(this);
    }

    private void updateArrowDirection() {
        // Tells the sector layout which side the ball is docked on, using the same test as
        // isOnRightSide.
        if (isOnRightSide()) {
            sectorLayout.setDirectionRight(true);
        } else {
            sectorLayout.setDirectionRight(false);
        }
    }

    private boolean isOnRightSide() {
        // Compares the window's left x with half the screen width, so a ball straddling the middle
        // is judged by its left edge.
        return wlp.x > mScreenWidth / 2;
    }

    private void refreshSector() {
        sectorLayout.toggle();
    }

    private void showBallIcon() {
        sectorLayout.setVisibility(View.VISIBLE);
        ballIcon.setVisibility(View.GONE);
        refreshSector();
    }

    private void loadFloatBallIcon(ImageView target) {
        // Uses the configured remote icon only when one is set, with the bundled background
        // drawable as placeholder and on error; otherwise the layout's own image stays.
        String floatBallIcon = GameOptionConfig.GameOption.VApp.floatBallIcon();
        if (!TextUtils.isEmpty(floatBallIcon)) {
            Glide.with(mAct).load(floatBallIcon)
                    .placeholder(
                            ResourceUtils
                                    .getDrawableIdByName("lg_v_float_ball_bg"))
                    .error(ResourceUtils
                            .getDrawableIdByName("lg_v_float_ball_bg"))
                    .centerInside().into(target);
        }
    }

    private int getTipsLeftX() {
        return mScreenWidth - dp2px(103);
    }

    private int getTipsRightX() {
        return mScreenWidth - dp2px(103);
    }

    private boolean shouldShowGuide() {
        // Because the count is bumped before this check, entries that reach counts 1 and 2 open
        // the sector as a guide. From count 3 on, ad mode starts collapsed; for example, from a
        // stored 0 the third entry collapses.
        return clickCount <= 2;
    }

    private void updateRedDots() {
        View leftRedDot = sectorLayout.findViewById(ResourceUtils
                .getIdByName("lg_red_dot_left"));
        View rightRedDot = sectorLayout.findViewById(ResourceUtils
                .getIdByName("lg_red_dot_right"));

        // Shows the dot on the side facing the screen centre: docked right shows the left dot and
        // docked left shows the right dot. Both are hidden while autoHideEnabled is false.
        if (!autoHideEnabled) {
            leftRedDot.setVisibility(View.GONE);
            rightRedDot.setVisibility(View.GONE);
            return;
        }

        if (isOnRightSide()) {
            leftRedDot.setVisibility(View.VISIBLE);
            rightRedDot.setVisibility(View.GONE);
        } else {
            leftRedDot.setVisibility(View.GONE);
            rightRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void saveClickCount() {
        // Pre-increment, so the stored value already includes the current entry.
        VAppUtils.setClickCount(++clickCount);
    }

    private int loadClickCount() {
        return VAppUtils.getClickCount();
    }

    public void enterAdMode() {
        wlp.alpha = 1.0f;
        saveClickCount();
        updateArrowDirection();
        releaseAnimator();
        // All pending handler work, including the first half-hide and any auto-collapse, is
        // dropped before the mode changes.
        mUiHandler.removeCallbacksAndMessages(null);

        mode = FloatMode.AD_EXPAND_MODE;

        ballIcon.setVisibility(View.GONE);

        sectorLayout.setVisibility(View.VISIBLE);

        adVolumeStateIcon.setImageResource(ResourceUtils
                .getDrawableIdByName("lg_v_float_ad_mode_volume_open"));
        // The guide path opens the sector and turns auto-hide off. Otherwise the window is
        // detached, shown collapsed without background, and reattached by the delayed task below.
        if (shouldShowGuide()) {
            mode = FloatMode.AD_EXPAND_MODE;
            autoHideEnabled = false;
            sectorLayout.toggle();
        } else {
            mode = FloatMode.AD_COLLAPSE_MODE;
            detachView();
            sectorLayout.setBackground(null);
            autoHideEnabled = true;
        }
        updateRedDots();

        // canExpand and canCollapse let each callback act only once per alternation, so a repeated
        // expand or collapse event is ignored.
        sectorLayout.setSectorListener(new SectorListener() {
            private boolean canExpand = true;
            private boolean canCollapse = true;

            @Override
            public void onCollapse() {

                if (!canCollapse) {
                    return;
                }

                mode = FloatMode.AD_COLLAPSE_MODE;

                mRoot.setSlideEnabled(true);

                canExpand = true;
                canCollapse = false;

                adVolumeStateIcon.setImageResource(ResourceUtils
                        .getDrawableIdByName("lg_v_float_ad_mode_volume_open"));
                sectorLayout.setBackground(null);

                // An auto-collapse half-hides immediately, while a collapse the player caused
                // waits for the normal delay; the flag is then reset for the next cycle.
                if (adSectorShown) {
                    hideHalf(0);
                } else {
                    hideHalfAfterDelayTime();
                }
                adSectorShown = false;
            }

            @Override
            public void onExpand() {
                if (!canExpand) {
                    return;
                }
                // Expanding shows the tips window, locks dragging and schedules expandModeRunnable
                // to close the sector after 3 seconds, replacing any earlier one.
                showUseTips();
                mode = FloatMode.AD_EXPAND_MODE;

                mRoot.setSlideEnabled(false);

                canExpand = false;
                canCollapse = true;

                adVolumeStateIcon.setImageResource(ResourceUtils
                        .getDrawableIdByName("lg_v_float_ad_mode_volume_close"));
                sectorLayout.setBackgroundResource(ResourceUtils
                        .getDrawableIdByName("lg_v_float_ad_mode_bg"));

                releaseAnimator();
                mUiHandler.removeCallbacks(expandModeRunnable);
                // 3s 自动收起
                mUiHandler.postDelayed(expandModeRunnable, 3000);

            }
        });

        adVolumeStateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored in normal mode; as with the ball click, a press while outside the bounds
                // only pulls the ball back in.
                if (isAdMode()) {
                    wlp.alpha = 1.0f;
                    if (isBeyondEdge()) {
                        snapToNearestEdge();
                        hideHalfAfterDelayTime();
                        return;
                    }
                    removeUseTips();
                    autoHideEnabled = false;
                    updateRedDots();
                    // With adSectorShown cleared and every pending callback removed, a collapse
                    // caused by this toggle uses the delayed hide, and a queued auto-collapse
                    // cannot toggle the sector again.
                    adSectorShown = false;
                    mUiHandler.removeCallbacksAndMessages(null);
                    snapToNearestEdge();
                    updateArrowDirection();
                    sectorLayout
                            .setBackgroundResource(ResourceUtils
                                    .getDrawableIdByName("lg_v_float_ad_mode_bg"));
                    sectorLayout.toggle();
                    // mode is rewritten by the sector listener callbacks, so this check reads
                    // whatever state they left after the toggle.
                    if (mode == FloatMode.AD_EXPAND_MODE) {
                        VAppStats.onAdVolumeExpandClick();
                    }
                }
            }

        });

        // Docks to the ad-mode edge on the ball's side and lifts it 58dp, which exitAdMode undoes.
        // On the left side, -48dp plus the 56dp added on exit gives back the normal 8dp gap.
        wlp.x = wlp.x > mScreenWidth / 2 ? getAdModeRightX()
                : getAdModeLeftX();
        wlp.y -= dp2px(58);

        // If the collapse path detached the window, it is reattached after 100 ms. Expand mode
        // then auto-collapses after 3 seconds, while collapse mode hides the dots and half-hides
        // after 3 seconds.
        if (mRoot.isAttachedToWindow()) {
            updateView();
        } else {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachView();
                    if (mode == FloatMode.AD_EXPAND_MODE) {
                        mUiHandler.postDelayed(expandModeRunnable, 3000);
                    } else {
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                autoHideEnabled = false;
                                updateRedDots();
                                hideHalf(0);
                            }
                        }, 3000);
                    }
                }
            }, 100);
        }

        // Consumes a voucher; on success the reward callback runs once and is cleared, so a second
        // success gives nothing, and on error the code and message are logged and toasted.
        adVolumeUseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VAppUtils.requestConsumeVTool(new VAppUtils.VAppResultCallback() {

                    @Override
                    public void onSuccess(String s) {
                        if (rewardCallback != null) {
                            VAppLog.debug(getTag(), "回调cp广告卷消耗成功，cp需要在此回调发放奖励");
                            rewardCallback.onReward();
                            rewardCallback = null;
                        }
                    }

                    @Override
                    public void onError(int n, String s) {
                        VAppLog.error(getTag() + " 消耗广告卷失败:err=" + n + ",msg=" + s);
                        ToastUtils.getInstance().toast("消耗广告卷失败：" + s);
                    }
                });
            }
        });

        // The ad-mode icon gets the same remote image and opens the same page as the normal ball.
        loadFloatBallIcon(adVolumeVappIcon);
        adVolumeVappIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VAppStats.onVappIconClick();
                openFloatBallUrl();
            }

        });
    }

    @Override
    public void onDestroyed() {
        // The tips live in their own window and the listener is held by mRoot, so both are
        // released before the base teardown. Afterwards the manager forgets this ball and the
        // tracker is dropped.
        removeUseTips();
        mRoot.unRegisterUIChangedListener(this);
        super.onDestroyed();
        FloatBallManager.getInstance().detach();
        tracker = null;
    }

    private boolean isAdMode() {
        return mode == FloatMode.AD_COLLAPSE_MODE
                || mode == FloatMode.AD_EXPAND_MODE;
    }

    /**
     * Auto-collapse task posted 3 seconds after the sector opens. It marks the close as automatic,
     * hides the red dots, re-docks the ball and toggles the sector, so onCollapse half-hides at
     * once.
     */
    Runnable expandModeRunnable = new Runnable() {
        @Override
        public void run() {
            removeUseTips();
            adSectorShown = true;
            autoHideEnabled = false;
            updateRedDots();
            snapToNearestEdge();
            updateArrowDirection();
            sectorLayout.toggle();
        }
    };

    /**
     * Seeded in attachIntent and replaced only when the orientation differs.
     */
    private Configuration lastConfiguration;


    private View tipsView = null;

    /**
     * Removes any earlier tips first so only one is shown, then adds a separate 180x48dp
     * application window just above the use button. For example, at density 3 with the button at x
     * 900, width 150 and top 600, the right-side case gives x = 900 + 150 - 540 = 510 and y = 600
     * - 144 - 15 = 441. Failures are printed and ignored.
     */
    final void showUseTips() {
        try {
            removeUseTips();
            tipsView = LayoutInflater.from(mAct).inflate(ResourceUtils.getLayoutIdByName("lg_v_floatball_ad_use_tips"), null);
            View tipsLl = tipsView.findViewById(ResourceUtils.getIdByName("lg_v_use_ad_tips_ll"));
            if (isOnRightSide()) {
                tipsLl.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_v_ad_use_tips_bg_right"));
                tipsLl.setPadding(0, 0, 0, 0);
            }
            int width = dp2px(180);
            int height = dp2px(48);

            int[] xy = new int[2];
            adVolumeUseView.getLocationOnScreen(xy);
            int x = xy[0];
            int y = xy[1];
            if (isOnRightSide()) {
                x = x + adVolumeUseView.getWidth() - width;
            }
            y = y - height;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.x = x;
            params.y = y - dp2px(5);
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = width;
            params.height = height;
            params.format = PixelFormat.RGBA_8888;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            WindowManager windowManager = (WindowManager) mAct.getSystemService(Activity.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.addView(tipsView, params);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void removeUseTips() {
        // Does nothing when no tips are shown; removal errors are swallowed.
        try {
            WindowManager windowManager = (WindowManager) mAct.getSystemService(Activity.WINDOW_SERVICE);
            if (windowManager != null && tipsView != null) {
                windowManager.removeView(tipsView);
                tipsView = null;
            }
        } catch (Throwable t) {
        }
    }

    enum FloatMode {
        NORMAL, AD_EXPAND_MODE, AD_COLLAPSE_MODE
    }

    /**
     * Entry point for a reward scene. If ad mode is already active, the call returns and keeps the
     * earlier callback; otherwise the callback is stored before enterAdMode wires the consume
     * button.
     */
    public void tryShowAdVolume(Context context, LGAdVolumeRewardCallBack callback) {

        VAppLog.debug(getTag(), "tryShowAdVolumeInRewardVideoScene ");
        if (isAdMode()) {
            VAppLog.debug(getTag(), "已经是广告模式了");
            return;
        }
        rewardCallback = callback;
        enterAdMode();
    }


    private void enableSlide() {
        // Restores the dragging that onExpand turned off and resets the sector layout.
        mRoot.setSlideEnabled(true);
        sectorLayout.reset();
    }

    /**
     * No-op outside ad mode. It clears tips, animation and queued tasks, hides both views, shifts
     * the window 56dp right and 58dp down, and detaches it. After 100 ms it shows the plain ball
     * again and half-hides it 3 seconds later.
     */
    public void exitAdMode() {
        if (!isAdMode()) {
            return;
        }
        removeUseTips();
        releaseAnimator();
        enableSlide();
        mUiHandler.removeCallbacksAndMessages(null);

        mode = FloatMode.NORMAL;
        sectorLayout.setVisibility(View.GONE);
        ballIcon.setVisibility(View.GONE);

        wlp.x += dp2px(56);
        wlp.y += dp2px(58);
        detachView();
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ballIcon.setVisibility(View.VISIBLE);
                attachView();
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideHalf(0);
                    }
                }, 3000);
            }
        }, 100);
        // Dropping the callback means a consume that succeeds after exit gives no reward.
        rewardCallback = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (!autoOrientationRotate) {
            VAppLog.info("悬浮球不会自动旋转，返回");
            return;
        }
        VAppLog.info("悬浮球开始自动旋转");

        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScreenWidth = getScreenWidth(mAct);
                mScreenHeight = getScreenHeight(mAct);
                wlp.x = isAdMode() ? mScreenWidth - dp2px(106) : mScreenWidth
                        - mRoot.getMeasuredWidth() - dp2px(8);
                wlp.y = mScreenHeight / 3 - mRoot.getMeasuredHeight() / 2;
                wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                updateView();
                hideHalfAfterDelayTime();
            }
        }, 200);

        if (lastConfiguration.orientation != newConfig.orientation) {
            this.lastConfiguration = newConfig;
        }

    }

}
