/*
 * Carries a download's id and its total and downloaded byte counts to listeners.
 */
package com.ss.union.game.sdk.common.download;

public class GameDownloadShortInfo {
    public final long id;
    public long totalBytes;
    public long currentBytes;

    GameDownloadShortInfo(long id) {
        this.id = id;
    }
}
