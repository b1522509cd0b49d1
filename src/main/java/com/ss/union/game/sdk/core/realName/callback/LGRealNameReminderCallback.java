package com.ss.union.game.sdk.core.realName.callback;

public interface LGRealNameReminderCallback {
    /** The reminder was left, by its confirm button or by back. */
    void close();
}
