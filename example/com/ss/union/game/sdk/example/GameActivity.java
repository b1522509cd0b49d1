package com.ss.union.game.sdk.example;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.AppContext;
import com.ss.union.game.sdk.core.base.constant.LGUris;

import org.json.JSONObject;

/**
 * The host's part: a game Activity that starts the SDK and calls its jobs, printing what each call
 * got back.
 */
public class GameActivity extends FragmentActivity {
    static int pending;

    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.init(getApplication());
        print("SDK started with the Application " + getApplication().getClass().getSimpleName());
    }

    void pingServer() {
        pending++;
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
}
