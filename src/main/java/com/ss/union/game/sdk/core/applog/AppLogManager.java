package com.ss.union.game.sdk.core.applog;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.util.SdkLogger;

import java.util.UUID;

/**
 * Stand-in for the analytics SDK's device registration: a device id and an install id are made
 * once per install and kept, and listeners hear them as soon as they are known. Events go to a
 * plain log; the analytics service is not rebuilt.
 */
public class AppLogManager {
    private static final String SP_NAME = "lg_app_log";
    private static final String KEY_DID = "device_id";
    private static final String KEY_IID = "install_id";
    private static final AppLogManager INSTANCE = new AppLogManager();

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    private String id(String key) {
        SPUtils sp = SPUtils.getInstance(SP_NAME);
        String id = sp.getString(key);
        if (id.isEmpty()) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            sp.put(key, id);
        }
        return id;
    }

    public synchronized String getDid() {
        return id(KEY_DID);
    }

    public synchronized String getIid() {
        return id(KEY_IID);
    }

    /** The ids are made at once, so the listener hears them during this call. */
    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
        listener.onIdChanged(getDid(), getIid());
    }

    public void onEvent(String name) {
        SdkLogger.logTag("AppLogEvent", name);
    }
}
