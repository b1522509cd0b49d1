package com.ss.union.game.sdk.common.ui.floatview;

/**
 * Keeps a float view's settled position; -1 (or any value off screen) when there is none.
 */
public interface IFloatViewState {
    int getX();

    int getY();

    void saveX(int x);

    void saveY(int y);
}
