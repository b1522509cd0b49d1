package com.ss.union.game.sdk.core.vapp.buoy.sector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The ad-volume sector of the float ball: toggle expands or collapses its main menu and tells
 * the listener; it opens towards the screen's centre.
 */
public class SectorFrameLayout extends FrameLayout {
    private View mainView;
    private boolean expanded;
    private SectorListener sectorListener;

    public interface SectorListener {
        void onCollapse();

        void onExpand();
    }

    public SectorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public void setSectorListener(SectorListener sectorListener) {
        this.sectorListener = sectorListener;
    }

    /** On the right side the menu opens to the left of the ad-volume icon. */
    public void setDirectionRight(boolean right) {
        setLayoutDirection(right ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public void toggle() {
        expanded = !expanded;
        mainView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (sectorListener != null) {
            if (expanded) {
                sectorListener.onExpand();
            } else {
                sectorListener.onCollapse();
            }
        }
    }

    /** Collapses without telling the listener. */
    public void reset() {
        expanded = false;
        mainView.setVisibility(View.GONE);
    }
}
