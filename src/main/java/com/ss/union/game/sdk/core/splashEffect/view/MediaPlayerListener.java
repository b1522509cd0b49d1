/*
 * Groups MediaPlayer's prepare, completion, buffering, seek, error, info and size-change callbacks
 * into one interface. Each method receives the MediaPlayer that raised the event.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.media.MediaPlayer;

/**
 * The MediaPlayer's events, handed on by the video player.
 */
public interface MediaPlayerListener {
    void onPrepared(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onSeekComplete(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);

    void onInfo(MediaPlayer mp, int what, int extra);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);
}
