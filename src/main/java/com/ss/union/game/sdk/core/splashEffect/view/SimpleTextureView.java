/*
 * Measures itself to the largest box with the video's width-to-height ratio that fits the given
 * space, and setMediaPlayer queues a relayout so the new player's size gets measured.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.TextureView;

/**
 * A TextureView that keeps the video's aspect ratio inside the space it is given.
 */
public class SimpleTextureView extends TextureView {
    private MediaPlayer mediaPlayer;

    public SimpleTextureView(Context context) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        post(new RelayoutRunnable(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        int videoWidth = 0;
        int videoHeight = 0;
        try {
            if (mediaPlayer != null) {
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
            }
        } catch (IllegalStateException released) {
            // a released player has no video size
        }
        // With no player, a released one, an unknown video size or a zero side, the size that the
        // specs give stands.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // The ratios are compared by cross-multiplying in long, so the products cannot
            // overflow: a 1920x1080 video in 1000x1000 gives 1920000 > 1080000, so height becomes
            // 1000*1080/1920 = 562.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    static class RelayoutRunnable implements Runnable {
        final SimpleTextureView view;

        RelayoutRunnable(SimpleTextureView simpleTextureView) {
            this.view = simpleTextureView;
        }

        @Override // java.lang.Runnable
        public void run() {
            this.view.requestLayout();
        }
    }
}
