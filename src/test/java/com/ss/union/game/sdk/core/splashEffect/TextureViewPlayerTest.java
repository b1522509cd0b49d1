/*
 * Robolectric tests of TextureViewPlayer's states, read through getCurrentState as plain numbers.
 * setUp registers media for the video URI with ShadowMediaPlayer, puts the player in an activity
 * and records listener calls as strings. play drives start, preparation, the surface handover and
 * the rendering-start info, so most tests begin from state 3; each test then fires info, error or
 * buffering events through the shadow and checks the state numbers and the events list.
 */
package com.ss.union.game.sdk.core.splashEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.core.splashEffect.view.MediaPlayerListener;
import com.ss.union.game.sdk.core.splashEffect.view.TextureViewPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextureViewPlayerTest {
    private static final String VIDEO = "http://127.0.0.1:18765/files/splash.mp4";
    private TextureViewPlayer player;
    private MediaPlayer mediaPlayer;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The media info gives a 1000 ms duration and a 10 ms preparation delay, so idling 20 ms
        // finishes preparation and idling 1100 ms plays to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(1000, 10));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new TextureViewPlayer(activity);
        activity.setContentView(player);
        player.setUri(VIDEO);
        // Only prepared, completion, buffering and error are recorded; seek, info and size changes
        // are ignored, which keeps the expected lists short.
        player.setMediaPlayerListener(new MediaPlayerListener() {
            public void onPrepared(MediaPlayer mp) {
                // Keeps the MediaPlayer the player created so tests can fire events on its shadow.
                mediaPlayer = mp;
                events.add("prepared");
            }

            public void onCompletion(MediaPlayer mp) {
                events.add("completion");
            }

            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                events.add("buffering " + percent);
            }

            public void onSeekComplete(MediaPlayer mp) {
            }

            public void onError(MediaPlayer mp, int what, int extra) {
                events.add("error " + what);
            }

            public void onInfo(MediaPlayer mp, int what, int extra) {
            }

            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            }
        });
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts, prepares, hands the texture's surface over and renders the first frame. */
    private void play() {
        player.start();
        // start gives 1 at once, and 2 after the 10 ms preparation.
        assertEquals(1, player.getCurrentState());
        idle(20);
        assertEquals(2, player.getCurrentState());
        // The texture view is the first child of the player's first child.
        TextureView texture = (TextureView) ((ViewGroup) player.getChildAt(0)).getChildAt(0);
        // Calling the listener directly hands over a surface; playback begins only after this, as
        // isPlaying shows.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        assertTrue(mediaPlayer.isPlaying());
        // State 3 comes only with the rendering-start info, not with playback starting.
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(3, player.getCurrentState());
    }

    @Test
    public void playsPausesRestartsCompletesAndReleases() {
        play();
        // pause from 3 gives 4, and restart from 4 returns to 3.
        player.pause();
        assertEquals(4, player.getCurrentState());
        player.restart();
        assertEquals(3, player.getCurrentState());
        // 1100 ms passes the 1000 ms duration, so completion fires and the state becomes 7;
        // restart from there starts over at 1, and release returns to 0.
        idle(1100);
        assertEquals(7, player.getCurrentState());
        player.restart();
        assertEquals(1, player.getCurrentState());
        player.release();
        assertEquals(0, player.getCurrentState());
        // No idling follows the last restart, so no second prepared is recorded.
        assertEquals("[prepared, completion]", events.toString());
    }

    @Test
    public void aReleasedPlayerStartsAgainOnlyOncePrepared() {
        play();
        player.release();
        // Every MediaPlayer created from here asserts on calls made in an invalid state, so
        // starting playback before preparation would fail the test.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        player.start();
        TextureView texture = (TextureView) ((ViewGroup) player.getChildAt(0)).getChildAt(0);
        // The surface arrives before preparation ends; playback must still begin once the 10 ms
        // delay has passed.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        idle(20);
        assertTrue(mediaPlayer.isPlaying());
        // Each of the two MediaPlayers prepares once, giving two prepared events.
        assertEquals("[prepared, prepared]", events.toString());
    }

    @Test
    public void pauseRestartAndStartOnlyActInTheirStates() {
        // After preparation but before rendering starts the state is 2, and pause, restart and
        // start all leave it there.
        player.start();
        idle(20);
        player.pause();
        assertEquals(2, player.getCurrentState());
        player.restart();
        assertEquals(2, player.getCurrentState());
        player.start();
        assertEquals(2, player.getCurrentState());
    }

    @Test
    public void bufferingWhilePlayingPausesAndResumesInItsBufferingState() {
        play();
        // Buffering start while in 3 gives 5; pause there gives 6, restart returns to 5, and
        // buffering end resumes 3.
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(5, player.getCurrentState());
        player.pause();
        assertEquals(6, player.getCurrentState());
        player.restart();
        assertEquals(5, player.getCurrentState());
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(3, player.getCurrentState());
    }

    @Test
    public void errorsMinus38AndMinValueDoNotSetError() {
        play();
        // Error -38, and an error whose extra is Integer.MIN_VALUE, reach the listener but leave
        // state 3; an error with extra -1004 sets -1.
        shadowOf(mediaPlayer).invokeErrorListener(-38, 0);
        shadowOf(mediaPlayer).invokeErrorListener(1, Integer.MIN_VALUE);
        assertEquals(3, player.getCurrentState());
        shadowOf(mediaPlayer).invokeErrorListener(1, -1004);
        assertEquals(-1, player.getCurrentState());
        // restart from the error state starts over at 1.
        player.restart();
        assertEquals(1, player.getCurrentState());
        // All three errors reach the listener, tagged by their what code.
        assertEquals("[prepared, error -38, error 1, error 1]", events.toString());
    }

    @Test
    public void bufferingAbove97IsStoredAs100() throws Exception {
        play();
        // the MediaPlayer stand-in has no call for buffering updates: reach the listener as the player set it
        Field field = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
        field.setAccessible(true);
        MediaPlayer.OnBufferingUpdateListener buffering = (MediaPlayer.OnBufferingUpdateListener) field.get(mediaPlayer);
        // 97 is kept as it is, while 98 is stored as 100; the listener still receives the raw 98.
        buffering.onBufferingUpdate(mediaPlayer, 97);
        assertEquals(97, player.getBufferPercentage());
        buffering.onBufferingUpdate(mediaPlayer, 98);
        assertEquals(100, player.getBufferPercentage());
        assertTrue(events.contains("buffering 98"));
    }
}
