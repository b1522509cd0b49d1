package com.ss.union.game.sdk.core.vapp.buoy;

import android.view.LayoutInflater;
import android.view.View;

import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * The drop zone at the bottom of the screen that shows while the float ball is dragged; dropping
 * the ball on it removes the ball. It is selected while the ball overlaps it.
 */
public class BuoyFloatView extends BaseFloatView {
    private View buoy;

    @Override
    protected void setContent() {
        buoy = LayoutInflater.from(mAct).inflate(ResourceUtils.getLayoutIdByName("lg_v_buoy_layout"), mRoot, false);
        mRoot.addView(buoy);
        mRoot.setSlideEnabled(false);
    }

    @Override
    protected void onWindowLayoutParamsCreated() {
        super.onWindowLayoutParamsCreated();
        // centred, 40 dp above the bottom edge
        wlp.x = (mScreenWidth - mRoot.getMeasuredWidth()) / 2;
        wlp.y = mScreenHeight - mRoot.getMeasuredHeight() - dp2px(40);
    }

    public void onOverlap() {
        buoy.setSelected(true);
    }

    public void onSeparate() {
        buoy.setSelected(false);
    }
}
