/*
 * Acts as the host game Activity for the example run. Each method starts one SDK call, or hands
 * out a callback for one, and prints what the callback receives. Every helper raises the static
 * pending counter when it starts the call or creates the callback, and the callback lowers it on
 * success or failure; ExampleRun.settle waits on that counter. A callback returned by
 * printRealName, printBind or printConsume must therefore go to exactly one call that answers
 * once; one that is never used leaves the count high, and settle then runs to its bound.
 */
package com.ss.union.game.sdk.example;

import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.mvp.RealNameApi;
import com.ss.union.game.sdk.core.splashEffect.view.MediaPlayerListener;
import com.ss.union.game.sdk.core.splashEffect.view.TextureViewPlayer;
import com.ss.union.game.sdk.core.valueAdded.IOnVerifySensitiveWordsListener;
import com.ss.union.game.sdk.core.valueAdded.SensitiveWordVerifier;
import com.ss.union.game.sdk.core.vapp.NetCallback;
import com.ss.union.game.sdk.core.vapp.VAppResponse;
import com.ss.union.game.sdk.core.vapp.VAppUtils;

import org.json.JSONObject;

/**
 * The host's part: a game Activity that starts the SDK and calls its jobs, printing what each call
 * got back.
 */
public class GameActivity extends FragmentActivity {
    /**
     * Number of calls started but not yet answered; it is shared with ExampleRun, which raises it
     * by hand for callbacks that no helper here creates.
     */
    static int pending;

    static void print(String line) {
        // Every line carries the same prefix, so the run's output can be picked out of the test
        // log.
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises AppContext with the Application again, so it is set even when the Activity
        // is created without ExampleRun's earlier init.
        AppContext.init(getApplication());
        print("SDK started with the Application " + getApplication().getClass().getSimpleName());
    }

    void pingServer() {
        // The count is raised before the post is sent, so an answer that comes during a settle is
        // already counted.
        pending++;
        // Posts to the device identity path on the server built from LGUris; only reaching the
        // server matters here, and the reply body is printed as it came.
        CoreNetClient.post(LGUris.path("/game_sdk/light_game/identify_validate_info/device")).json(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                print("the stand-in server answered: " + response.data);
                pending--;
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                print("the server did not answer: " + response.code() + " " + response.message());
                pending--;
            }
        });
    }

    LGRealNameCallback printRealName(final String call) {
        // Raised when the callback is created, not when it is used, so the caller must pass it to
        // a call that will answer.
        pending++;
        return new LGRealNameCallback() {
            public void onSuccess(boolean validated, boolean adult, LGRealNameRewardInfo rewardInfo) {
                // rewardInfo is null when no award came back, and it prints as null.
                print(call + " -> validated=" + validated + " adult=" + adult + " award=" + (rewardInfo == null ? null : rewardInfo.awardName));
                pending--;
            }

            public void onFail(int code, String message) {
                print(call + " -> failed " + code + " " + message);
                pending--;
            }
        };
    }

    void checkDeviceRealName() {
        pending++;
        RealNameApi.checkDeviceRealName(new CheckDeviceRealNameCallback() {
            public void onSuccess(CheckDeviceRealNameInfo info) {
                print("checkDeviceRealName -> validated=" + info.validated + " adult=" + info.adult);
                pending--;
            }

            public void onFail(int code, String message) {
                print("checkDeviceRealName -> failed " + code + " " + message);
                pending--;
            }
        });
    }

    TextureViewPlayer playSplash(String video) {
        // The player replaces the whole content view, so ExampleRun can reach its TextureView
        // through the player's children.
        TextureViewPlayer player = new TextureViewPlayer(this);
        setContentView(player);
        player.setUri(video);
        player.setMediaPlayerListener(new MediaPlayerListener() {
            public void onPrepared(MediaPlayer mp) {
                print("splash -> prepared, " + mp.getDuration() + " ms");
            }

            public void onCompletion(MediaPlayer mp) {
                print("splash -> completed");
            }

            // Buffering, seek, info and size events are not printed.
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }

            public void onSeekComplete(MediaPlayer mp) {
            }

            public void onError(MediaPlayer mp, int what, int extra) {
                print("splash -> error " + what);
            }

            public void onInfo(MediaPlayer mp, int what, int extra) {
            }

            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            }
        });
        player.start();
        return player;
    }

    void checkWord(final String word) {
        pending++;
        // A new verifier for each word; the result code is printed as received.
        new SensitiveWordVerifier().verifySensitiveWords(word, new IOnVerifySensitiveWordsListener() {
            public void onResult(int code) {
                print("verifySensitiveWords(" + word + ") -> " + code);
                pending--;
            }
        });
    }

    NetCallback<VAppResponse.ConsumeResponse> printBind(final String call) {
        pending++;
        return new NetCallback<VAppResponse.ConsumeResponse>() {
            // Builds the response from the type and ad_volume_count fields; optInt gives 0 for an
            // absent field.
            public VAppResponse.ConsumeResponse parse(JSONObject data) {
                VAppResponse.ConsumeResponse response = new VAppResponse.ConsumeResponse();
                response.type = data.optInt("type");
                response.adVolumeCount = data.optInt("ad_volume_count");
                return response;
            }

            // Prints the count from the bind's response, not from VAppUtils.
            public void onSuccess(VAppResponse.ConsumeResponse response) {
                print(call + " -> ad volumes " + response.adVolumeCount);
                pending--;
            }

            public void onFail(int code, String message, JSONObject data) {
                print(call + " -> failed " + code + " " + message);
                pending--;
            }
        };
    }

    VAppUtils.VAppResultCallback printConsume() {
        pending++;
        return new VAppUtils.VAppResultCallback() {
            public void onSuccess(String tag) {
                // The count is read after the consume, so it shows what is left.
                print("requestConsumeVTool -> used tool " + tag + ", " + VAppUtils.getAdVolumeCount() + " left");
                pending--;
            }

            public void onError(int code, String msg) {
                print("requestConsumeVTool -> failed " + code + " " + msg);
                pending--;
            }
        };
    }
}
