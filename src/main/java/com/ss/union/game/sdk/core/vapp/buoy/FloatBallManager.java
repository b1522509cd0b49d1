/*
 * A process-wide singleton keeps at most one float ball; package-private attach and detach set and
 * clear it, a later attach simply replaces the earlier one, and getFloatBall returns null between
 * them.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

/**
 * Holds the float ball that is attached now, if any.
 */
public class FloatBallManager {
    private static final FloatBallManager INSTANCE = new FloatBallManager();
    private FloatBallView floatBall;

    public static FloatBallManager getInstance() {
        return INSTANCE;
    }

    void attach(FloatBallView floatBall) {
        this.floatBall = floatBall;
    }

    void detach() {
        this.floatBall = null;
    }

    public FloatBallView getFloatBall() {
        return floatBall;
    }
}
