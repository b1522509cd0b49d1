/*
 * Plays a splash-effect video with a MediaPlayer that draws onto a TextureView inside a black
 * FrameLayout container. The source is set with setUri or setAssetName, then start() from the IDLE
 * state creates the player, attaches the texture view, requests transient audio focus and begins
 * an asynchronous prepare. Playback begins only once both the prepared callback and the
 * surface-available callback have fired: whichever arrives second calls setSurface and start. The
 * MediaPlayer callbacks update currentState and forward events to the MediaPlayerListener, while
 * pause() and restart() move between the playing and paused states. release(), which also runs
 * when the view leaves the window, frees everything and returns to IDLE so that a later start()
 * builds a fresh player.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ss.union.game.sdk.core.splashEffect.util.TimeCollector;
import com.ss.union.game.sdk.core.util.SdkLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 开屏特效视频播放器
 */
public class TextureViewPlayer extends FrameLayout implements VideoPlayer {

    /**
     * currentState normally goes IDLE, then PREPARING in prepareMediaPlayer, then PREPARED in
     * onPrepared, then PLAYING on the first rendered frame, then PAUSED or a BUFFERING variant,
     * then COMPLETED or ERROR; releaseResources sets it back to IDLE.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_BUFFERING_PLAYING = 5;
    private static final int STATE_BUFFERING_PAUSED = 6;
    private static final int STATE_COMPLETED = 7;

    private Context context;
    //媒体播放器
    private MediaPlayer mediaPlayer;

    /**
     * Set in onPrepared and cleared in releaseResources. The surface callback checks this flag
     * rather than currentState, because the info listener may already have moved currentState past
     * PREPARED.
     */
    private boolean prepared;
    /**
     * Non-null only while audio focus is held: requestAudioFocus asks for focus only when this is
     * null, and abandonAudioFocus nulls it. setVolume therefore has an effect only between a
     * request and an abandon.
     */
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    /**
     * 画面视图
     */
    private SimpleTextureView textureView;
    /**
     * 表面
     */
    private Surface surface;
    /**
     * 画面纹理
     */
    private SurfaceTexture surfaceTexture;
    /**
     * 地址
     */
    private String uri;
    /**
     * 请求头
     */
    private Map<String, String> headers;
    int currentState = STATE_IDLE;
    /**
     * 容器
     */
    private FrameLayout container;
    /**
     * 监听
     */
    private MediaPlayerListener mediaPlayerListener;
    /**
     * 缓冲区百分比
     */
    private int bufferPercentage;
    private int lastStopValue = 1001;
    /**
     * assets 中的文件名
     */
    private String assetName;

    public TextureViewPlayer(Context context) {
        this(context, null);
    }

    public TextureViewPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the container is built here; the player and texture view are created lazily by start().
     */
    public TextureViewPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initContainer();
    }

    /**
     * 初始化容器
     */
    private void initContainer() {
        // The black background shows wherever the texture view has drawn nothing, for example
        // before the first frame arrives.
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(container, containerParams);
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void requestAudioFocus() {
        // Repeated requests without an abandon in between do nothing, but each pause nulls the
        // manager, so each resume asks for focus again. The result is only logged, and playback
        // goes ahead even if focus is denied.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later the request object is kept in a field, because
                    // abandonAudioFocusRequest must receive the same object.
                    audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build();
                    int ret = audioManager.requestAudioFocus(audioFocusRequest);
                    SdkLogger.logTag("VideoPlayer", ">= O request audio result ==" + ret);
                } else {
                    int ret = audioManager.requestAudioFocus(null,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    SdkLogger.logTag("VideoPlayer", "request audio result ==" + ret);
                }
            }
        }
    }

    /**
     * 初始化媒体播放器
     */
    private void initMediaPlayer() {
        // The existing player is reused; after releaseResources nulls it, the next start() creates
        // a new one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initTextureView() {
        // The listener is installed only when the view is first created; later calls only reattach
        // the existing view.
        if (textureView == null) {
            textureView = new SimpleTextureView(context);

            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    // The first texture is kept. When a new texture appears later, the saved one
                    // is set back on the view so that the existing Surface, which wraps it, still
                    // targets what is displayed.
                    if (surfaceTexture == null) {
                        surfaceTexture = texture;
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            textureView.setSurfaceTexture(surfaceTexture);
                        }
                    }
                    // One Surface is created per saved texture, and releaseResources clears both
                    // together.
                    if (surface == null) {
                        surface = new Surface(surfaceTexture);
                    }
                    TimeCollector.effect().end("获取画布");
                    // Handles the order where preparation finished before the surface existed;
                    // onPrepared handles the opposite order.
                    if (mediaPlayer != null && prepared) {
                        mediaPlayer.setSurface(surface);
                        mediaPlayer.start();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                // 已保存纹理时不让系统释放，以便重新挂载时复用
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return surfaceTexture == null;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
            textureView.setMediaPlayer(mediaPlayer);
        }

        // The view is removed before it is added, so start() or restart() never adds it twice,
        // since a view that already has a parent cannot be added again. Index 0 keeps it beneath
        // any other children of the container.
        container.removeView(textureView);
        LayoutParams textureParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.addView(textureView, 0, textureParams);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void prepareMediaPlayer() {
        // The screen stays on from preparation onward; onCompletion turns it off.
        container.setKeepScreenOn(true);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        try {
            // A non-empty asset name takes priority, and in that case the uri is ignored.
            if (!TextUtils.isEmpty(assetName)) {
                AssetFileDescriptor afd = context.getAssets().openFd(assetName);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(uri));
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, and its outcome arrives in preparedListener or
            // errorListener. The state is set only after the data source is accepted, so an
            // IOException leaves the previous state, such as IDLE, and the call can be retried.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            SdkLogger.log("STATE_PREPARING");
        } catch (IOException e) {
            e.printStackTrace();
            SdkLogger.logError("打开播放器发生错误" + e.getMessage());
        }
    }

    /**
     * 对准备好的媒体进行监听
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            TimeCollector.effect().end("视频解析好了");
            // PREPARED here does not mean playing; PLAYING is set only when the info listener
            // reports the first rendered frame.
            currentState = STATE_PREPARED;
            SdkLogger.log("onPrepared ——> STATE_PREPARED");
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onPrepared(mp);
            }

            prepared = true;
            // If no surface exists yet, playback is deferred to onSurfaceTextureAvailable, which
            // sees prepared == true.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
                mediaPlayer.start();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_COMPLETED;
            SdkLogger.log("onCompletion ——> STATE_COMPLETED");
            container.setKeepScreenOn(false);
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onCompletion(mp);
            }
        }
    };

    /**
     * 缓冲listener
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        // Any percentage above 97 is stored as 100, so 98 reads as 100 while 97 stays 97. The
        // rounding affects only getBufferPercentage; the listener receives the raw percentage.
        final int bufferThreshold = 97;

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
            if (percent > bufferThreshold) {
                bufferPercentage = 100;
            }
            SdkLogger.log("onBufferingUpdate ——> " + percent);
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onSeekComplete(mp);
            }
        }
    };

    /**
     * 错误时listener
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // -38 与 Integer.MIN_VALUE 不视为播放错误
            if (what != -38
                    && what != Integer.MIN_VALUE
                    && extra != -38
                    && extra != Integer.MIN_VALUE) {
                // The state becomes ERROR only for codes outside the excluded ones, which lets
                // restart() reset the player and prepare again; the excluded codes leave the state
                // unchanged. Returning true marks the error as handled, so MediaPlayer does not go
                // on to call the completion listener.
                currentState = STATE_ERROR;
            }
            SdkLogger.log("onError ——> STATE_ERROR ————" + " what：" + what + ", extra: " + extra);
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                currentState = STATE_PLAYING;
                SdkLogger.log("onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING");
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Buffering that starts while paused keeps the paused variant; from any other
                // state, including PREPARED, the state becomes BUFFERING_PLAYING.
                if (currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED) {
                    currentState = STATE_BUFFERING_PAUSED;
                    SdkLogger.log("onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
                } else {
                    currentState = STATE_BUFFERING_PLAYING;
                    SdkLogger.log("onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // When buffering ends, each buffering state returns to its non-buffering
                // counterpart; other states are left unchanged.
                if (currentState == STATE_BUFFERING_PLAYING) {
                    currentState = STATE_PLAYING;
                    SdkLogger.log("onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
                }
                if (currentState == STATE_BUFFERING_PAUSED) {
                    currentState = STATE_PAUSED;
                    SdkLogger.log("onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED");
                }
            }else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
                SdkLogger.log("视频不能seekTo，为直播视频");
            } else {
                SdkLogger.log("onInfo ——> what：" + what);
            }
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onInfo(mp, what, extra);
            }
            // Returning true reports every info event as handled, after it has been forwarded to
            // the listener.
            return true;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    /**
     * Before API 26, focus is abandoned with a null listener, matching the null listener passed
     * when it was requested. Nulling the manager lets the next requestAudioFocus ask again.
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocus(null);
            } else {
                if (audioFocusRequest != null) {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest);
                }
            }
            audioManager = null;
        }
    }

    @Override
    public void setUri(String path) {
        // An empty header map is passed. The stored source is read only by the next
        // prepareMediaPlayer, so calling this during playback does not change the current video.
        setDataSource(path, new HashMap<String, String>());
    }

    /**
     * 不会跳转，仅开始播放
     */
    public void seekTo(long msec) {
        // A negative value is only logged. Every call then falls through to start(), which acts
        // only in the IDLE state.
        if (msec < 0) {
            SdkLogger.log("设置开始播放的播放位置不能小于0");
        }
        start();
    }


    /**
     * 设置视频地址
     *
     * @param uri     url
     * @param headers 标头
     */
    public final void setDataSource(String uri, Map<String, String> headers) {
        // An empty or null uri is only logged and is still stored.
        if (uri == null || uri.length() == 0) {
            SdkLogger.log("设置的视频链接不能为空");
        }
        this.uri = uri;
        this.headers = headers;

    }

    /**
     * 获得缓冲百分比
     *
     * @return 缓冲百分比
     */
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * 获得当前位置
     *
     * @return 当前位置
     */
    public long getCurrentPosition() {
        // Returns 0 before start() and after release, when there is no player.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 获取当前状态
     *
     * @return int
     */
    public int getCurrentState() {
        return currentState;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    //开始播放
    @Override
    public void start() {
        // start() is the only way out of IDLE. Calling it while preparing, playing or in any other
        // state only logs. After releaseResources the state is IDLE again, so start() rebuilds
        // everything.
        if (currentState == STATE_IDLE) {
            initMediaPlayer();
            initTextureView();
            requestAudioFocus();
            prepareMediaPlayer();
        } else {
            SdkLogger.log("VideoPlayer只有在mCurrentState == STATE_IDLE时才能调用start方法.");
        }
    }

    //暂停
    @Override
    public void pause() {
        // Only PLAYING and BUFFERING_PLAYING actually pause the player, but audio focus is
        // abandoned in every state.
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
            SdkLogger.log("STATE_PAUSED");
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            currentState = STATE_BUFFERING_PAUSED;
            SdkLogger.log("STATE_BUFFERING_PAUSED");
        }
        abandonAudioFocus();
    }

    //恢复播放，播放完成或出错后重新准备
    public void restart() {
        // Resuming from either paused state requests focus again, because pause() dropped it.
        if (currentState == STATE_PAUSED) {
            requestAudioFocus();
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            SdkLogger.log("STATE_PLAYING");
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            requestAudioFocus();
            mediaPlayer.start();
            currentState = STATE_BUFFERING_PLAYING;
            SdkLogger.log("STATE_BUFFERING_PLAYING");
        } else if (currentState == STATE_COMPLETED || currentState == STATE_ERROR) {
            // reset returns the player to an idle state so that prepareMediaPlayer can set the
            // source again. When the surface still exists, onPrepared restarts playback on its
            // own.
            mediaPlayer.reset();
            prepareMediaPlayer();
        } else {
            SdkLogger.log("VideoPlayer在mCurrentState == " + currentState + "时不能调用restart()方法.");
        }
    }

    public void release() {
        lastStopValue = 1001;
        // Frees the player and surfaces, then asks the runtime for a garbage collection.
        releaseResources();
        //回收内存
        Runtime.getRuntime().gc();

    }

    public void releaseResources() {
        // Steps run in this order: abandon focus, stop and free the player, detach the view, then
        // free the Surface and its texture. Nulling surfaceTexture also makes
        // onSurfaceTextureDestroyed return true, so textures after that are released by the view
        // itself.
        abandonAudioFocus();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (container != null) {
            container.removeView(textureView);
        }
        if (surface != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                surface.release();
            }
            surface = null;
        }
        if (surfaceTexture != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                surfaceTexture.release();
            }
            surfaceTexture = null;
        }
        // Back to IDLE and unprepared so a later start() builds a new player and prepares again.
        currentState = STATE_IDLE;
        prepared = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SdkLogger.log("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SdkLogger.log("onDetachedFromWindow");
        // Leaving the window releases everything and sets the state to IDLE. The uri and asset
        // name stay set, so a re-added player needs only another start().
        release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed with no action, so it does not propagate while this view
        // handles key events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.mediaPlayerListener = listener;
    }

    public void setVolume(int volume) {
        // Sets the absolute index of the system-wide music stream, not just this player's volume.
        // Flags of 0 show no volume UI. It does nothing unless audio focus is currently held.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public View getView() {
        // Returns itself so that code holding only the VideoPlayer interface can add the player to
        // a layout.
        return this;
    }

    @Override
    public void setAssetName(String assetName) {
        // At the next prepare, a non-empty asset name takes priority over the uri.
        this.assetName = assetName;
    }
}
