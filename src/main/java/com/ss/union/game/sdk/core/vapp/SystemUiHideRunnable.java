/*
 * Runnable that adds the hide-navigation flag to the given decor view's current system UI
 * visibility, keeping every other bit already set.
 */
package com.ss.union.game.sdk.core.vapp;

import android.view.View;

class SystemUiHideRunnable implements Runnable {

    final VAppLog owner;
    final View decorView;

    SystemUiHideRunnable(final VAppLog vAppLog, final View decorView) {
        this.owner = vAppLog;
        this.decorView = decorView;
    }

    @Override
    public void run() {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
