package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.vapp.buoy.FloatBallManager;
import com.ss.union.game.sdk.core.vapp.buoy.FloatBallView;

public class LGFloatBallUtils {
    /** Takes the attached float ball out of ad-volume mode; with none attached, does nothing. */
    public static void exitAdVolumeMode() {
        FloatBallView floatBall = FloatBallManager.getInstance().getFloatBall();
        if (floatBall != null) {
            floatBall.exitAdMode();
        }
    }
}
