package com.ss.union.game.sdk.core.vapp.buoy;

/**
 * Follows a drag of a float view: onAttach when it starts, show while it moves, hide when it ends.
 */
public interface BuoyListener<T> {
    void onAttach(T floatView);

    void show(T floatView);

    void hide(T floatView);
}
