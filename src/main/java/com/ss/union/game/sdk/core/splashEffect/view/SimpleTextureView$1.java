package com.ss.union.game.sdk.core.splashEffect.view;

/**
 * Runnable that asks the held view to be laid out again.
 */
class SimpleTextureView$1 implements Runnable {
    final SimpleTextureView view;

    SimpleTextureView$1(SimpleTextureView simpleTextureView) {
        this.view = simpleTextureView;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Only schedules a new measure and layout pass; nothing happens immediately.
        this.view.requestLayout();
    }
}
