/*
 * Declares the callbacks a download listener receives; GameDownloadManager calls start, active,
 * failed and finished, always on the main thread, and never calls the others.
 */
package com.ss.union.game.sdk.common.download;

/** A download's progress, told on the main thread. */
public interface GameDownloadStatusChangeListener {
    void onIdle();

    void onDownloadStart();

    void onDownloadActive(GameDownloadShortInfo downloadShortInfo, int percent);

    void onDownloadPaused(GameDownloadShortInfo downloadShortInfo, int percent);

    void onDownloadFailed(GameDownloadShortInfo downloadShortInfo);

    void onDownloadFinished(GameDownloadShortInfo downloadShortInfo);

    void onInstalled(GameDownloadShortInfo downloadShortInfo);
}
