/*
 * Persists the float ball's window position as two integers in the SDK's shared-preference store
 * and reads them back for the base float view. An axis that was never saved reads as NO_POSITION
 * (-1).
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.SPUtils;

class FloatBallStateStore implements IFloatViewState {

    public static final int NO_POSITION = -1;
    private static final String KEY_X = "key_float_ball_x";
    private static final String KEY_Y = "key_float_ball_y";

    public void saveX(int x) {
        SPUtils.getInstance().put(KEY_X, x);
    }

    public void saveY(int y) {
        SPUtils.getInstance().put(KEY_Y, y);
    }

    @Override
    public int getX() {
        return SPUtils.getInstance().getInt(KEY_X, NO_POSITION);
    }

    @Override
    public int getY() {
        return SPUtils.getInstance().getInt(KEY_Y, NO_POSITION);
    }

}
