package com.ss.union.game.sdk.core.splashEffect.view;

import android.view.View;

/**
 * A video player of the splash effect.
 */
public interface VideoPlayer {
    void setUri(String uri);

    void setAssetName(String assetName);

    void setMediaPlayerListener(MediaPlayerListener listener);

    void start();

    void pause();

    View getView();
}
